/*
 * Firebase value object read by ChatManager.countUnread; the no-arg constructor and bean accessors
 * let getValue fill seen and timestamp from each thread node.
 */
package pt.fenbevio.grid.data.firebase;

/**
 * A conversation in a user's list, stored under threads/&lt;owner&gt;/&lt;counterpart&gt;. The timestamp is
 * the negated time of the last message, so ordering by it ascending lists the newest first.
 */
public class ChatThread {

    private boolean seen;
    private long timestamp;

    /**
     * Keys missing from a node keep the Java defaults, false and 0.
     */
    public ChatThread() {
    }

    public boolean isSeen() {
        return seen;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
