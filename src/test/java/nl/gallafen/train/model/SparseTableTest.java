package nl.gallafen.train.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;

/**
 * A vehicle's function table: clearing its last function leaves the same table as one built
 * without it, so hash-based sets and maps find it.
 */
public class SparseTableTest {

	@Test
	public void clearingTheLastFunctionGivesTheTableWithoutIt() {
		Channel horn = FunctionCatalog.locomotiveCatalog().getOrCreate("horn");
		Channel light = FunctionCatalog.locomotiveCatalog().getOrCreate("light.main");
		SparseTable cleared = SparseTable.of(horn, light).with(1, null);
		SparseTable plain = SparseTable.of(horn);

		assertEquals(plain, cleared);
		assertEquals(plain.hashCode(), cleared.hashCode());
		assertTrue(new HashSet<>(Collections.singleton(plain)).contains(cleared));
	}
}
