package n.a;

import java.util.ArrayList;

public final class a_2 {

    /**
     * Shared empty default, so logging calls do nothing until instances are registered.
     */
    private static final b_2[] a = { };

    static {
        new ArrayList<b_2>();
    }

    /**
     * Volatile so every thread sees the latest array assigned here.
     */
    static volatile b_2[] b = a;

    /** Forwards every call to all registered instances. */
    private static final b_2 c = new b_2() {
        @Override public void a(String message, Object... args) {
            // The for-each reads the array once, so a replacement during a call does not affect
            // that call.
            for (b_2 tree : a_2.b) {
                tree.a(message, args);
            }
        }
        @Override public void b(String message, Object... args) {
            for (b_2 tree : a_2.b) {
                tree.b(message, args);
            }
        }
        @Override public void c(Throwable t, String message, Object... args) {
            for (b_2 tree : a_2.b) {
                tree.c(t, message, args);
            }
        }
        @Override public void d(String message, Object... args) {
            for (b_2 tree : a_2.b) {
                tree.d(message, args);
            }
        }
        @Override public void e(String message, Object... args) {
            for (b_2 tree : a_2.b) {
                tree.e(message, args);
            }
        }
    };

    /**
     * This goes to method b on each registered instance.
     */
    public static void a(String message, Object... args) {
        c.b(message, args);
    }

    /** Set a one-time tag for use on the next logging call. */
    public static b_2 b(String tag) {
        // The tag is per thread, so only calls from this same thread see it. With no registered
        // instances the tag is dropped.
        for (b_2 tree : b) {
            tree.a.set(tag);
        }
        return c;
    }

    public static abstract class b_2 {
        final ThreadLocal<String> a = new ThreadLocal<String>();

        public abstract void a(String message, Object... args);

        public abstract void b(String message, Object... args);

        public abstract void c(Throwable t, String message, Object... args);

        public abstract void d(String message, Object... args);

        public abstract void e(String message, Object... args);
    }
}
