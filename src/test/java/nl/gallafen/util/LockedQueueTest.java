package nl.gallafen.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/**
 * The locked queue follows the blocking queue contract.
 */
public class LockedQueueTest {

    @Test
    public void retainingNothingEmptiesTheQueue() {
        LockedQueue queue = new LockedQueue();
        queue.offer("a");
        queue.offer("b");

        assertTrue(queue.retainAll(Collections.emptyList()));
        assertEquals(0, queue.size());
    }

    @Test
    public void addingSeveralWakesEveryTaker() throws InterruptedException {
        LockedQueue queue = new LockedQueue();
        Thread first = new Thread(queue::take);
        Thread second = new Thread(queue::take);
        first.setDaemon(true);
        second.setDaemon(true);
        first.start();
        second.start();
        while (first.getState() != Thread.State.WAITING || second.getState() != Thread.State.WAITING) {
            Thread.sleep(10);
        }

        queue.addAll(Arrays.asList("a", "b"));
        first.join(2000);
        second.join(2000);

        assertFalse(first.isAlive());
        assertFalse(second.isAlive());
        assertEquals(0, queue.size());
    }

    @Test
    public void retainingNothingAfterPollKeepsLaterOffers() {
        LockedQueue queue = new LockedQueue();
        queue.offer("a");
        queue.offer("b");
        queue.poll();

        assertTrue(queue.retainAll(Collections.singletonList("x")));
        queue.offer("c");
        assertEquals("c", queue.peek());
    }
}
