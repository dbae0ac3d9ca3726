package nl.gallafen.train.dinamo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import nl.gallafen.app.Version;
import nl.gallafen.util.ImmutableList;

import org.junit.Test;

/**
 * Relabelling swaps in a new list with the matching entry replaced; an unchanged name replaces nothing.
 */
public class LabelsTest {

	@Test
	public void relabelReplacesOnlyTheMatchingEntry() {
		Labels labels = new Labels();
		labels.addEntry(new Label(Model.TMH, Version.of(1, 0), 1, "a"));
		labels.addEntry(new Label(Model.TMH, Version.of(1, 0), 2, "b"));
		ImmutableList before = labels.getEntries();

		assertTrue(labels.relabel("c", l -> ((Label) l).getIndex() == 2));
		assertEquals("a", ((Label) labels.getEntries().get(0)).getName());
		assertEquals("c", ((Label) labels.getEntries().get(1)).getName());
		assertEquals("b", ((Label) before.get(1)).getName());

		ImmutableList after = labels.getEntries();
		assertFalse(labels.relabel("c", l -> ((Label) l).getIndex() == 2));
		assertSame(after, labels.getEntries());
	}
}
