package globe.trotter.gesture.overlay;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
