/*
 * Turns datagram batches that arrive out of order, with sequence numbers that wrap at maxSequence,
 * back into in-order delivery to a MessageHandler. Batches ahead of the expected sequence wait in
 * a queue of consecutive sequences that starts at baseSequence. They are flushed once the gap
 * before them closes or the queue reaches maxQueue. A negative baseSequence marks the reorderer as
 * inactive, and resetSequence makes it active again. Every method that changes state is
 * synchronized, and delivery happens while that lock is held.
 */
package nl.gallafen.train.accessory.net;

import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.bytes.ByteData;
import nl.gallafen.util.CircularArrayDeque;
import nl.gallafen.util.ImmutableList;

public final class DatagramReorderer {

    public DatagramReorderer(int p_maxSequence, int p_maxQueue, MessageHandler p_datagrams) {
        handler = p_datagrams;
        maxSequence = p_maxSequence;
        maxQueue = p_maxQueue;
        queue = CircularArrayDeque.withCapacity(p_maxQueue);
    }

    private void deliverBatch(DatagramBatch p_batch) {
        deliverAll(p_batch.getDatagrams());
    }

    private void deliverAll(ImmutableList l_datagrams) {
        l_datagrams.forEach((Consumer<ByteData>) handler::handleMessage);
    }

    /**
     * Makes the reorderer active and expects p_sequence next. Any non-negative baseSequence counts
     * as active, so 0 serves here.
     */
    public synchronized void resetSequence(int p_sequence) {
        nextSequence = p_sequence;
        baseSequence = 0;
        queue.clear();
    }

    /**
     * accept drops everything until resetSequence is called again.
     */
    public synchronized void deactivate() {
        queue.clear();
        baseSequence = -1;
    }

    /**
     * Example with maxSequence 256 and nextSequence 10. Batch 12 starts the queue at base 12.
     * Batch 11 equals base minus one, so it is put at the front and base becomes 11. Batch 10 is
     * delivered and nextSequence becomes 11, which equals base, so 11 and 12 are flushed and
     * nextSequence becomes 13.
     */
    public synchronized void accept(int p_sequence, ImmutableList datagrams) {
        if (baseSequence < 0) {
            return;
        }
        if (p_sequence == nextSequence) {
            nextSequence = (nextSequence + 1) % maxSequence;
            deliverAll(datagrams);
            if (queue.size() > 0) {
                // Flushing only when the expected sequence reaches base keeps the queued batches
                // behind any gap that is still open.
                if (nextSequence == baseSequence) {
                    flushQueue();
                }
            }
        } else if (isInWindow(p_sequence, nextSequence)) {
            final int l_queueSize = queue.size();
            if (l_queueSize == 0) {
                baseSequence = p_sequence;
                queue.add(DatagramBatch.create(p_sequence, datagrams));
            } else {
                // This branch handles a sequence that lies between nextSequence and the queue's
                // base.
                if (isInWindow(baseSequence, p_sequence)) {
                    final int l_next;
                    if ((l_next = ((p_sequence + 1) % maxSequence)) == baseSequence) {
                        // Putting the batch at the front only when it sits directly before base
                        // keeps the queue's sequences consecutive, which flushQueue relies on.
                        queue.addFirst(DatagramBatch.create(p_sequence, datagrams));
                        baseSequence = p_sequence;
                        flushIfFull();
                    } else {
                        // A batch that is further ahead of base is delivered at once, nextSequence
                        // moves past it, and the queued batches stay in place.
                        deliverAll(datagrams);
                        nextSequence = l_next;
                    }
                } else {
                    // l_last is the sequence that would directly follow the last queued batch.
                    final int l_last = (baseSequence + l_queueSize) % maxSequence;
                    if (p_sequence == l_last) {
                        queue.add(DatagramBatch.create(p_sequence, datagrams));
                        flushIfFull();
                    } else {
                        // A sequence beyond the end of the queue flushes the old run first and
                        // then starts a new run at p_sequence.
                        if (isInWindow(p_sequence, l_last)) {
                            flushQueue();
                            baseSequence = p_sequence;
                            queue.add(DatagramBatch.create(p_sequence, datagrams));
                        } else if (LOG.isLoggable(Level.CONFIG)) {
                            LOG.config("Datagramn already in queue: " + p_sequence);
                        }
                    }
                }
            }
        } else if (LOG.isLoggable(Level.CONFIG)) {
            LOG.config("Old datagram discarded: " + p_sequence);
        }
    }

    // true if p_sequence lies ahead of p_bound within half the circular sequence range
    private final boolean isInWindow(int p_sequence, int p_bound) {
        // With maxSequence 256, isInWindow(2, 250) computes floorMod(-248, 256) = 8, which returns
        // true across the wrap. A difference of 128 or more returns false.
        final int l_diff = Math.floorMod(p_sequence - p_bound, maxSequence);
        return l_diff > 0 && l_diff < maxSequence >> 1;
    }

    private void flushIfFull() {
        // At maxQueue the batches are delivered even though the gap before base is still open, and
        // nextSequence jumps past them.
        if (queue.size() >= maxQueue) {
            flushQueue();
        }
    }

    private void flushQueue() {
        queue.forEach((Consumer<DatagramBatch>) this::deliverBatch);
        // The queue holds consecutive sequences starting at base, so the first missing number is
        // base plus the queue size, modulo maxSequence.
        nextSequence = (baseSequence + queue.size()) % maxSequence;
        queue.clear();
    }

    private final static Logger LOG = Logger.getLogger(DatagramReorderer.class.getName());
    private final MessageHandler handler;
    private final int maxSequence;
    private final int maxQueue;
    /**
     * Starts at 0, and baseSequence also starts at 0, so the reorderer is active from construction
     * and expects sequence 0.
     */
    private int nextSequence;
    private int baseSequence;
    private final CircularArrayDeque queue;

}
