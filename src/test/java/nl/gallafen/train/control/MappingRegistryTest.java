package nl.gallafen.train.control;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/**
 * A record added again under its key with a new value is no longer found by the old value.
 */
public class MappingRegistryTest {

    @Test
    public void oldValueIsForgottenWhenKeyGetsNewValue() {
        MappingRegistry registry = new MappingRegistry(4);
        registry.add(ItemRecord.of(100, "old", ControlState.NONE, CommandSource.ON_INTERFACE));
        ItemRecord now = ItemRecord.of(100, "new", ControlState.NONE, CommandSource.ON_INTERFACE);
        registry.add(now);
        assertNull(registry.findByValue("old"));
        assertSame(now, registry.findByValue("new"));
    }
}
