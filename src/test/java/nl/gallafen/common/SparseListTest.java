package nl.gallafen.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;
import java.util.Iterator;

import org.junit.Test;

/**
 * The route search walks a SparseList and clears the elements it has used, also ones ahead of it.
 */
public class SparseListTest {

    @Test
    public void valueRemovedAheadOfTheIteratorIsSkipped() {
        SparseList list = new SparseList(Arrays.asList("a", "b", "c"));
        Iterator it = list.iterator();
        assertEquals("a", it.next());
        list.remove("b");
        assertEquals("c", it.next());
        assertFalse(it.hasNext());
    }
}
