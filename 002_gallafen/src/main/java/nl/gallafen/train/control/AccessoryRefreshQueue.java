/*
 * Keeps refreshable packets in a queue and hands them back one per poll, in turn, so that each is
 * resent a bounded number of times. offer admits only packets whose category is refreshable, and
 * insert either appends a new entry or replaces the entry with the same key and moves it to the
 * back. poll gives out the front entry only once the entry reports itself due for the interval. It
 * then rotates that entry to the back while its sent count is below repeat, and drops it after
 * that. The array and size are shared state, changed only inside the synchronized poll and insert.
 */
package nl.gallafen.train.control;

import nl.gallafen.util.ValueParser;

public final class AccessoryRefreshQueue {

    public static AccessoryRefreshQueue create() {
        return new AccessoryRefreshQueue(defaultInterval, defaultRepeat);
    }

    private AccessoryRefreshQueue(final int interval, final int repeat) {
        this.interval = interval;
        this.repeat = repeat;
        queue = new QueueEntry[4];
        size = 0;
    }

    public int getInterval() {
        return interval;
    }

    public int getRepeat() {
        return repeat;
    }

    public synchronized GeneratorMessage poll() {
        final int count = size;
        if (count == 0) {
            return null;
        }
        final QueueEntry item = queue[0];
        // The front entry gates the whole queue: while it is not due, later entries are not looked
        // at, even if they are due.
        if (!item.isDue(interval)) {
            return null;
        }
        // Shift every later entry one slot forward, so that the last slot is free for the rotated
        // entry or becomes the slot that is cleared.
        for (int idx = 1; idx < count; ++idx) {
            queue[idx - 1] = queue[idx];
        }
        // Keep the entry at the back until it has been sent often enough
        if (item.getSentCount() < repeat) {
            queue[count - 1] = item;
        } else {
            // Nulling the freed slot after the size drops keeps slots from size onward empty. With
            // repeat 2, an entry reporting a sent count of 2 lands here and leaves the queue.
            queue[--size] = null;
        }
        return unwrap(item);
    }

    private GeneratorMessage unwrap(final QueueEntry item) {
        return item.getPacket();
    }

    /**
     * This method is not synchronized itself; the lock is taken in insert.
     */
    public void offer(final Packet2 packet) {
        if (packet.getCategory().isRefreshable()) {
            insert(new QueueEntry(packet));
        }
    }

    private synchronized void insert(final QueueEntry item) {
        final int key = item.getKey();
        final int count = size;
        // An entry with the same key is replaced and moved to the back
        for (int idx = 0; idx < count; ++idx) {
            if (queue[idx].getKey() == key) {
                for (int jdx = idx + 1; jdx < count; ++jdx) {
                    queue[jdx - 1] = queue[jdx];
                }
                queue[count - 1] = item;
                return;
            }
        }
        // When the array is full it is doubled (4 to 8, then 16), copying the entries in order.
        if (count == queue.length) {
            final QueueEntry[] replacement = new QueueEntry[count << 1];
            for (int idx = 0; idx < count; ++idx) {
                replacement[idx] = queue[idx];
            }
            queue = replacement;
        }
        queue[size++] = item;
    }

    /**
     * Both defaults are read once, when the class loads, from system properties, with 25 and 2
     * passed as the fallbacks; create uses them for every queue.
     */
    private static final int defaultInterval = ValueParser.parseInt(System.getProperty("accessory.refresh.interval"), 25);
    private static final int defaultRepeat = ValueParser.parseInt(System.getProperty("accessory.refresh.repeat"), 2);

    private final int interval;
    private final int repeat;
    private QueueEntry[] queue;
    private int size;
}
