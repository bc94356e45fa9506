/*
 * Lazily builds one OkHttpClient with default settings and returns that same instance to every
 * caller, so all requests share its connection pool and threads.
 */
package pt.fenbevio.grid.core;

import okhttp3.OkHttpClient;

public class HttpClientProvider {

    private static volatile HttpClientProvider instance;
    private final OkHttpClient client;

    private static final Object lock = new Object();

    private HttpClientProvider() {
        client = createClient();
    }

    private OkHttpClient createClient() {
        return new OkHttpClient.Builder().build();
    }

    public static HttpClientProvider getInstance() {
        // Double-checked locking: the volatile field lets the unlocked read see a fully built
        // instance, and the second check inside the lock stops two threads from each creating one.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new HttpClientProvider();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }
}
