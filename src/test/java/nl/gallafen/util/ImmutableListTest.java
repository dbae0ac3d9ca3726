package nl.gallafen.util;

import static org.junit.Assert.assertEquals;

import java.util.Comparator;

import org.junit.Test;

/**
 * The order operations of the immutable lists, which the route and path finders use to order
 * their steps.
 */
public class ImmutableListTest {

    @Test
    public void reversedListRunsBackwards() {
        ImmutableList list = ImmutableList.of(1, 2, 3, 4, 5, 6, 7, 8, 9);

        assertEquals(ImmutableList.of(9, 8, 7, 6, 5, 4, 3, 2, 1), list.reversed());
    }

    @Test
    public void sortedDescendingPutsTheLargestFirst() {
        Comparator order = Comparator.naturalOrder();

        assertEquals(ImmutableList.of(3, 2, 1), ImmutableList.of(2, 3, 1).sortedDescending(order));
        assertEquals(ImmutableList.of(2, 1), ImmutableList.of(1, 2).sortedDescending(order));
    }

    @Test
    public void copyAndTransformKeepTheOrder() {
        ImmutableList list = ImmutableList.of(1, 2, 3);

        assertEquals(list, list.copy());
        assertEquals(ImmutableList.of(10, 20, 30), list.transform(x -> (Integer) x * 10));
    }
}
