package nl.gallafen.train.swing.editor5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import nl.gallafen.train.model.DecoderRule;
import nl.gallafen.train.model.DecoderType;

/**
 * A rule works out a slot's new rule number from its current one; an unchanged number is no change.
 */
public class DecoderItemTest {

    /** Steps the current rule number by one, as a "next" entry would. */
    private static final DecoderRule NEXT = new DecoderRule() {
        public DecoderType getType() { return DecoderType.DEFAULT; }
        public int resolve(int current) { return current + 1; }
        public DecoderRule next() { return null; }
    };

    @Test
    public void ruleResolvesFromCurrentNumberAndReportsOnlyChanges() {
        DecoderItem item = new DecoderItem(3);
        item.setDefaultType();
        assertFalse(item.hasRule());

        assertTrue(item.applyRule(NEXT));
        assertEquals(0, item.getRule());
        assertTrue(item.applyRule(NEXT));
        assertEquals(1, item.getRule());

        item.setRule(4);
        DecoderRule keep = new DecoderRule() {
            public DecoderType getType() { return DecoderType.DEFAULT; }
            public int resolve(int current) { return 4; }
            public DecoderRule next() { return null; }
        };
        assertFalse(item.applyRule(keep));
        assertEquals(4, item.getRule());

        item.clear();
        assertFalse(item.isUsed());
        assertEquals(-1, item.getRule());
    }

    @Test
    public void pastedEmptyDescriptionClearsIt() {
        ItemTableModel2 model = new ItemTableModel2(null, 4);
        model.fromText("2\t\tdefault\tHorn");
        assertEquals("Horn", model.getItem(1).getDescription());

        model.fromText("2\t\tdefault\t");
        assertEquals("", model.getItem(1).getDescription());
    }

    @Test
    public void shrinkingWhileFilteredDropsRowsBeyondCount() {
        ItemTableModel2 model = new ItemTableModel2(null, 4);
        model.fromText("3\t\tdefault\tHorn\n4\t\tdefault\tBell");
        model.toggleFilter();
        assertEquals(2, model.getRowCount());

        model.setItemCount(2);
        assertEquals(0, model.getRowCount());
    }
}
