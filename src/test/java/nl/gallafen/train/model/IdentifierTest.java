package nl.gallafen.train.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Identifiers as a layout file holds them in its "id" attributes: read with
 * {@link Identifier#parse(String)}, shown and written in hex with {@link Identifier#toHex()}.
 */
public class IdentifierTest {

    @Test
    public void readsDecimalAndHexIdsWithSubIndexAndReadsBackWhatItWrites() {
        Identifier hex = Identifier.parse("0x1234AB.3");
        assertEquals(0x1234ABL, hex.getValue());
        assertTrue(hex.hasSubIndex());
        assertEquals(3, hex.getSubIndex());
        assertEquals(hex, Identifier.parse(hex.toHex()));

        Identifier decimal = Identifier.parse("4660");
        assertEquals(4660L, decimal.getValue());
        assertFalse(decimal.hasSubIndex());
        assertEquals(decimal, Identifier.parse(decimal.toHex()));
        assertTrue(decimal.sameValue(Identifier.parse("0x1234.7")));

        // A missing, empty or zero id is no id at all, and is written as "-".
        assertSame(Identifier.NONE, Identifier.parse(null));
        assertSame(Identifier.NONE, Identifier.parse(""));
        assertSame(Identifier.NONE, Identifier.parse("0"));
        assertFalse(Identifier.parse("0").isValid());
        assertEquals("-", Identifier.NONE.toHex());
    }

    @Test
    public void typeByteOfABusNodeMovesToTheSubIndex() {
        Identifier node = Identifier.of(0x1234ABL);
        Identifier typed = node.withTypeMovingLowByteToSub(HardwareType.ACCESSORY);
        assertEquals(0x123400L | HardwareType.ACCESSORY.getEncodedValue(), typed.getValue());
        assertEquals(0xAB, typed.getSubIndex());
        // Only an id without sub index is changed.
        assertSame(typed, typed.withTypeMovingLowByteToSub(HardwareType.FEEDBACK));
        // Moving to another node keeps the type byte and the sub index.
        Identifier moved = typed.withLowByteFrom(Identifier.of(0x9900L));
        assertEquals(0x9900L | HardwareType.ACCESSORY.getEncodedValue(), moved.getValue());
        assertEquals(0xAB, moved.getSubIndex());
    }

    @Test
    public void zeroIdWithoutItsSubIndexIsNoId() {
        assertSame(Identifier.NONE, Identifier.parse("0.3").withoutSubIndex());
        assertEquals("-", Identifier.parse("0.3").withoutSubIndex().toHex());
    }
}
