package nl.gallafen.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;

/**
 * The blocking queue follows the collection contract.
 */
public class SynchronizedQueueTest {

    @Test
    public void retainingNothingEmptiesTheQueue() {
        SynchronizedQueue queue = new SynchronizedQueue();
        queue.offer("a");
        queue.offer("b");

        assertTrue(queue.retainAll(Collections.emptyList()));
        assertEquals(0, queue.size());
    }
}
