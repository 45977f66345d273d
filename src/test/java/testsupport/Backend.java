package testsupport;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import backend.StubBackend;

/**
 * The stub backend on the port the app's settings name, started once per test JVM. Each Robolectric
 * sandbox loads this class anew, so a sandbox stops the previous sandbox's backend before starting
 * its own (through a Runnable kept in the system properties, a type every sandbox shares).
 */
public final class Backend {

    public static final String CMS_URL = "http://localhost:18080/cms/";
    public static final String API_URL = "http://localhost:18080/api/";

    private static final String STOPPER = "testsupport.backend.stop";
    private static StubBackend backend;

    public static synchronized StubBackend get() {
        if (backend == null) {
            Object previous = System.getProperties().remove(STOPPER);
            if (previous != null) {
                ((Runnable) previous).run();
            }
            backend = StubBackend.start(StubBackend.DEFAULT_PORT);
            Runnable stop = backend::stop;
            System.getProperties().put(STOPPER, stop);
        }
        return backend;
    }

    /** Takes the backend down (the next get() starts it again). */
    public static synchronized void stop() {
        get().stop();
        System.getProperties().remove(STOPPER);
        backend = null;
    }

    /** What the backend (or the app's own file server) serves at that address, as Android's DownloadManager gets it. */
    public static byte[] fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    private Backend() {
    }
}
