package nl.gallafen.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Set;

import org.junit.Test;

/**
 * The set operations of the empty and the one-element immutable sets, which the layout model uses
 * to grow and shrink its sets of items.
 */
public class ImmutableSetTest {

    @Test
    public void emptySetGrowsByWithAndUnionAndStaysEmptyOtherwise() {
        ImmutableSet empty = ImmutableSet.empty();

        ImmutableSet one = empty.with("a");
        assertEquals(Set.of("a"), one);

        assertEquals(Set.of("a", "b"), empty.union(Set.of("a", "b")));
        assertTrue(empty.intersection(Set.of("a")).isEmpty());
        assertTrue(empty.excluding("a").isEmpty());
        assertTrue(((Set) empty.without("a")).isEmpty());
    }

    @Test
    public void singletonSetDropsItsElementOnlyWhenAsked() {
        ImmutableSet one = ImmutableSet.singleton("a");

        assertTrue(one.excluding("a").isEmpty());
        assertEquals(Set.of("a"), one.excluding("b"));
        assertTrue(((Set) one.without("a")).isEmpty());

        assertEquals(Set.of("a"), one.with("a"));
        assertEquals(Set.of("a", "b"), one.with("b"));
        assertEquals(Set.of("a", "b"), one.union(Set.of("b")));

        assertEquals(Set.of("a"), one.intersection(Set.of("a", "b")));
        assertTrue(one.intersection(Set.of("b")).isEmpty());
    }
}
