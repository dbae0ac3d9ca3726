package nl.gallafen.train.control4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class ListenerSetTest {

    /** Records every entry handed to a callback, whichever of the two it is. */
    private static final class Recording extends ListenerSet {
        final List<Object> calls = new ArrayList<>();

        Recording() {
            super("owner");
        }

        @Override
        public void onRemoved(Object third, Object owner) {
            calls.add(third);
        }

        @Override
        public void onAdded(Object third, Object owner) {
            calls.add(third);
        }
    }

    private static Set<Object> setOf(Object... items) {
        Set<Object> set = new HashSet<>();
        for (Object item : items) {
            set.add(item);
        }
        return set;
    }

    private static Set<Object> members(ListenerSet set) {
        Set<Object> result = new HashSet<>();
        set.forEach(result::add);
        return result;
    }

    @Test
    public void setSetReplacesMembersAndReportsEachChangedEntryOnce() {
        Recording set = new Recording();

        assertTrue(set.setSet(setOf("a", "b"), null));
        assertEquals(setOf("a", "b"), members(set));

        // The same members again change nothing.
        set.calls.clear();
        assertFalse(set.setSet(setOf("a", "b"), null));
        assertTrue(set.calls.isEmpty());

        // "a" leaves and "c" joins: one callback each, "b" is untouched.
        assertTrue(set.setSet(setOf("b", "c"), null));
        assertEquals(setOf("b", "c"), members(set));
        assertEquals(setOf("a", "c"), new HashSet<>(set.calls));
        assertEquals(2, set.calls.size());

        // A null set clears every member; clearing an empty set changes nothing.
        assertTrue(set.setSet(null, null));
        assertTrue(set.isEmpty());
        assertFalse(set.setSet(null, null));
    }

    @Test
    public void setSetKeepsItsOwnCopyOfTheGivenSet() {
        Recording set = new Recording();
        Set<Object> given = setOf("a");

        set.setSet(given, null);
        given.add("b");

        assertEquals(setOf("a"), members(set));
    }

    @Test
    public void applyDiffDropsTheFirstSetAndMergesTheSecond() {
        Recording set = new Recording();
        set.setSet(setOf("a", "b"), null);

        // "a" is dropped and "c" joins; "b" stays.
        assertTrue(set.applyDiff(setOf("a"), setOf("c"), null));
        assertEquals(setOf("b", "c"), members(set));
    }
}
