/*
 * Two no-argument callbacks that implementers use to show or hide an image.
 */
package globe.trotter.interfaces;

public interface FeedbackCommunicator {

    public void showImage();

    public void hideImage();

}
