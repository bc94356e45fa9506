/*
 * Fans log calls out to every planted Tree through one forwarding Tree that loops over the current
 * forestAsArray. Both the static e method and the Tree returned by tag reach trees only through
 * that forwarder. The array is read without locking, so any code that changes the forest must
 * assign a whole new array rather than edit the existing one in place. tag writes its string into
 * each planted tree's per-thread slot before the caller makes the actual logging call on the
 * returned forwarder.
 */
package timber.log;

public final class Timber {

    /**
     * Shared empty default, so logging calls do nothing until trees are planted.
     */
    private static final Tree[] TREE_ARRAY_EMPTY = { };

    /**
     * Volatile so every thread sees the latest array assigned here.
     */
    static volatile Tree[] forestAsArray = TREE_ARRAY_EMPTY;

    /** Forwards every call to all planted trees. */
    private static final Tree TREE_OF_SOULS = new Tree() {
        @Override public void d(String message, Object... args) {
            // The for-each reads the array once, so a replacement during a call does not affect
            // that call.
            for (Tree tree : Timber.forestAsArray) {
                tree.d(message, args);
            }
        }
        @Override public void e(String message, Object... args) {
            for (Tree tree : Timber.forestAsArray) {
                tree.e(message, args);
            }
        }
        @Override public void e(Throwable t, String message, Object... args) {
            for (Tree tree : Timber.forestAsArray) {
                tree.e(t, message, args);
            }
        }
        @Override public void i(String message, Object... args) {
            for (Tree tree : Timber.forestAsArray) {
                tree.i(message, args);
            }
        }
        @Override public void w(String message, Object... args) {
            for (Tree tree : Timber.forestAsArray) {
                tree.w(message, args);
            }
        }
    };

    /**
     * This goes to method e on each planted tree.
     */
    public static void e(String message, Object... args) {
        TREE_OF_SOULS.e(message, args);
    }

    /** Set a one-time tag for use on the next logging call. */
    public static Tree tag(String tag) {
        // The tag is per thread, so only calls from this same thread see it. With no planted
        // trees the tag is dropped.
        for (Tree tree : forestAsArray) {
            tree.explicitTag.set(tag);
        }
        // Returning the forwarder allows chaining, as in tag(x).d(...), so the logging call
        // reaches the same trees that just received the tag.
        return TREE_OF_SOULS;
    }

    public static abstract class Tree {
        /**
         * One slot per thread for each tree, so two threads tagging the same tree at once do not
         * overwrite each other's tag.
         */
        final ThreadLocal<String> explicitTag = new ThreadLocal<String>();

        public abstract void d(String message, Object... args);

        public abstract void e(String message, Object... args);

        public abstract void e(Throwable t, String message, Object... args);

        public abstract void i(String message, Object... args);

        public abstract void w(String message, Object... args);
    }
}
