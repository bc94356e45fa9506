package pt.fenbevio.grid.core;

import i.d0;

public class HttpClientProvider {

    /**
     * volatile so that a thread skipping the lock still sees a fully constructed instance.
     */
    private static volatile HttpClientProvider instance;
    private final d0 client;

    private static final Object lock = new Object();

    /**
     * One client is built here and shared by every caller of getClient.
     */
    private HttpClientProvider() {
        client = createClient();
    }

    private d0 createClient() {
        d0.b_2 builder = new d0.b_2();
        return builder.a();
    }

    /**
     * Double-checked: the lock is taken only while instance is still null.
     */
    public static HttpClientProvider getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new HttpClientProvider();
                }
            }
        }
        return instance;
    }

    public d0 getClient() {
        return client;
    }
}
