package nl.gallafen.train.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.TreeMap;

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

	@Test
	public void tableFromMapHoldsOnlyTheMappedFunctions() {
		Channel horn = FunctionCatalog.locomotiveCatalog().getOrCreate("horn");
		Channel light = FunctionCatalog.locomotiveCatalog().getOrCreate("light.main");
		Map<Integer, Channel> functions = new TreeMap<>();
		functions.put(3, light);
		functions.put(1, horn);
		SparseTable table = SparseTable.fromMap(functions, 8);

		assertEquals(2, table.size());
		assertEquals(1, table.first());
		assertEquals(3, table.last());
		assertEquals(3, table.indexOf("light.main"));
	}
}
