/*
 * A single callback through which an implementer receives a string to pass to a view.
 */
package globe.trotter.interfaces;

public interface ViewCommunicator {

    public void passDataToView(String debug);

}
