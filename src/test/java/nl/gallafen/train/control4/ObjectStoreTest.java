package nl.gallafen.train.control4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import nl.gallafen.train.model.PropertyKeys;
import nl.gallafen.train.model.StateFlags;

public class ObjectStoreTest {

    /** Field keys of an element kind, as the element enums give them. */
    private enum Key implements StateFlags {
        NAME, DESCRIPTION, COMMENT, ID, INTERFACE, MAIN, EXTRA, LATE;

        @Override
        public Class getOwnerClass() {
            return Object.class;
        }

        @Override
        public Class getValueClass() {
            return Object.class;
        }

        @Override
        public boolean isReady() {
            return this == NAME;
        }

        @Override
        public boolean isLocked() {
            return false;
        }

        @Override
        public boolean isRunning() {
            return this == ID;
        }
    }

    @Test
    public void storeSizedByKeySetKeepsValuesWhenAKeyLiesBeyondIt() {
        // An element kind without an interface key: the store is sized by its highest key.
        PropertyKeys keys = new PropertyKeys(Key.NAME, Key.DESCRIPTION, Key.COMMENT, Key.ID, null, Key.MAIN);
        ObjectStore store = ObjectStore.createFor(keys.allKeys());
        assertEquals(Key.MAIN.ordinal() + 1, store.size());

        store.put(keys.name(), "Signal 1");
        store.put(keys.description(), "entry");
        assertNull(store.get(Key.LATE));
        assertNull(store.put(Key.LATE, 42));

        assertEquals(12, store.size());
        assertEquals("Signal 1", store.get(Key.NAME));
        assertEquals("entry", store.get(Key.DESCRIPTION));
        assertEquals(42, store.get(Key.LATE));
    }

    @Test
    public void putReturnsThePreviousValueAndRemoveClearsIt() {
        ObjectStore store = ObjectStore.createFor(Key.INTERFACE);
        assertNull(store.put(Key.ID, "a"));
        assertEquals("a", store.put(Key.ID, "b"));
        assertEquals("b", store.remove(Key.ID));
        assertNull(store.get(Key.ID));
        // A key past the size holds nothing, and removing it leaves the store as it was.
        assertNull(store.remove(Key.EXTRA));
        assertNull(store.put(Key.EXTRA, null));
        assertEquals(Key.INTERFACE.ordinal() + 1, store.size());
    }
}
