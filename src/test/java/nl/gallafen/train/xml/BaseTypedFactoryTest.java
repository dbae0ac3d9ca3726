package nl.gallafen.train.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import nl.gallafen.util.ResourceItem;
import nl.gallafen.util.ResourceSet;

import org.junit.Test;

/**
 * Keeping layout resources read from a list element by name.
 */
public class BaseTypedFactoryTest {

    private static ResourceItem named(final String name) {
        return new ResourceItem() {
            private final ResourceSet handle = new ResourceSet(this);

            @Override
            public String getName() {
                return name;
            }

            @Override
            public ResourceSet getResources() {
                return handle;
            }
        };
    }

    @Test
    public void aResourceAddedAgainUnderItsNameTakesTheOldPlace() {
        BaseTypedFactory store = new BaseTypedFactory(null);
        ResourceItem again = named("w1");
        store.add(named("w1"));
        store.add(named("w2"));
        store.add(again);

        assertSame(again, store.find("w1"));
        assertSame(again, store.current());
        assertEquals(2, store.toList().size());
        assertSame(again, store.toList().get(0));
    }
}
