package nl.gallafen.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.Iterator;
import java.util.NoSuchElementException;

import org.junit.Test;

/**
 * The deque behind the table models and route paths: elements come back typed, from the end
 * they were asked for.
 */
public class CircularArrayDequeTest {

    @Test
    public void removesFromBothEndsAndByIndex() {
        CircularArrayDeque<String> deque = CircularArrayDeque.create();
        deque.addLast("b");
        deque.addLast("c");
        deque.addFirst("a");
        deque.add("d");

        assertEquals("a", deque.get(0));
        String last = deque.removeLast();
        String first = deque.removeFirst();
        String middle = deque.remove(1);
        assertEquals("d", last);
        assertEquals("a", first);
        assertEquals("c", middle);
        assertEquals(1, deque.size());
        assertEquals("b", deque.peekLast());

        assertEquals("b", deque.pollFirst());
        assertNull(deque.pollFirst());
        try {
            deque.removeFirst();
            fail("an empty deque has no first element");
        } catch (NoSuchElementException expected) {
            // empty
        }
    }

    @Test
    public void iteratesInDequeOrderAfterGrowingAtTheHead() {
        CircularArrayDeque<Integer> deque = CircularArrayDeque.create();
        // More than the default capacity, all added at the front.
        for (int i = 0; i < 25; i++) {
            deque.addFirst(i);
        }

        StringBuilder forward = new StringBuilder();
        deque.forEach(i -> forward.append(i.intValue()).append(' '));
        int expected = 24;
        for (Integer i : deque) {
            assertEquals(expected--, i.intValue());
        }
        Iterator<Integer> back = deque.descendingIterator();
        assertEquals(0, back.next().intValue());
        assertEquals(1, back.next().intValue());

        assertEquals(25, deque.size());
        assertEquals(24, deque.getFirst().intValue());
        assertEquals(0, deque.getLast().intValue());
        assertEquals("24 23 22 ", forward.substring(0, 9));
    }

    @Test
    public void removeIfRemovesTheMatchingElements() {
        CircularArrayDeque<String> deque = CircularArrayDeque.create();
        deque.add("a");
        deque.add("bb");
        deque.add("c");

        assertEquals(true, deque.removeIf(s -> ((String) s).length() > 1));
        assertEquals(2, deque.size());
        assertEquals("a", deque.get(0));
        assertEquals("c", deque.get(1));
    }
}
