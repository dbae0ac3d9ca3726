package nl.gallafen.train.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A locomotive's functions looked up by name, as driving does for the front light and the
 * direct-control function: exact or by prefix, over the slots that hold a function.
 */
public class SparseListTest {

	private static Function named(String name) {
		return new Function(name, name, false, null);
	}

	@Test
	public void functionsAreFoundByExactNameOrPrefix() {
		SparseList functions = SparseList.of(named("light.front"), null, named("sound.horn"),
				new Function(null, "unnamed", false, null), named("light.front.dimmed"),
				named("direct"));

		assertEquals(0, functions.indexOfName("light.front", false));
		assertEquals(4, functions.indexOfName("light.front.dimmed", false));
		// A prefix finds the lowest slot whose name starts with it.
		assertEquals(0, functions.indexOfName("light", true));
		assertEquals(2, functions.indexOfName("sound", true));
		assertEquals(-1, functions.indexOfName("sound", false));
		assertEquals(5, functions.indexOfName("direct", true));

		assertEquals(-1, functions.indexOfName("unnamed", true));
		assertEquals(-1, functions.indexOfName(null, true));
		assertEquals(-1, SparseList.EMPTY.indexOfName("light.front", false));
	}

	@Test
	public void equalListsWithTrailingEmptySlotsHashAlike() {
		Function light = named("light.front");
		SparseList kept = SparseList.of(light, null, null);
		SparseList trimmed = SparseList.ofPrefix(new Function[] {light, null, null}, 3);

		assertEquals(trimmed, kept);
		assertEquals(trimmed.hashCode(), kept.hashCode());
	}
}
