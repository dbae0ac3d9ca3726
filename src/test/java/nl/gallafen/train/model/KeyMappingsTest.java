package nl.gallafen.train.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import nl.gallafen.common.ImmutableSet;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.KeyStroke2;
import nl.gallafen.util.ValueHolder;

/**
 * Switchboard key mappings: keys bound to items, kept sorted by key so lookups by a pressed key
 * find their item.
 */
public class KeyMappingsTest {

    private static Item item(final String name) {
        return new Item() {
            @Override
            public String getName() {
                return name;
            }

            @Override
            public ImmutableSet getImage() {
                return null;
            }

            @Override
            public int getPriority() {
                return 0;
            }

            @Override
            public String getDescription() {
                return "";
            }

            @Override
            public Layout getSource() {
                return null;
            }

            @Override
            public ValueHolder getEntries() {
                return null;
            }

            @Override
            public void update() {
            }
        };
    }

    private static KeyStroke2 key(final int code) {
        return KeyStroke2.ofCode(code, false, false, false, false, false);
    }

    @Test
    public void keysAddedOutOfOrderAreFoundByAnEqualKey() {
        final Item a = item("a");
        final Item b = item("b");
        final Item c = item("c");
        final KeyMappings mappings = KeyMappings.of(ImmutableList.empty());
        mappings.put(key(70), a);
        mappings.put(key(10), b);
        mappings.put(key(40), c);

        assertEquals(3, mappings.size());
        assertSame(b, ((KeyMapping) mappings.getAll().get(0)).getTarget());
        assertSame(c, ((KeyMapping) mappings.getAll().get(1)).getTarget());
        assertSame(a, ((KeyMapping) mappings.getAll().get(2)).getTarget());
        assertSame(c, mappings.targetOf(key(40)));
        assertNull(mappings.targetOf(key(50)));
    }

    @Test
    public void replaceMovesTheItemToTheNewKeyAndRemoveUnbinds() {
        final Item a = item("a");
        final Item b = item("b");
        final KeyStroke2 first = key(20);
        final KeyStroke2 second = key(30);
        final KeyMappings mappings = KeyMappings.of(ImmutableList.empty());
        mappings.put(first, a);
        mappings.put(second, b);

        final KeyStroke2 moved = key(90);
        mappings.replace(first, moved, a);
        assertNull(mappings.targetOf(first));
        assertSame(a, mappings.targetOf(moved));
        assertSame(moved, mappings.keyOf(a));
        assertEquals(2, mappings.size());

        assertSame(b, mappings.remove(second).getTarget());
        assertNull(mappings.remove(second));
        assertNull(mappings.keyOf(b));
        assertEquals(1, mappings.size());
    }
}
