package nl.gallafen.train.feedback;

import static org.junit.Assert.assertSame;

import nl.gallafen.train.model.Address2;

import org.junit.Test;

/**
 * Empty and out-of-range slots read as the shared no-address instance; the table grows on put.
 */
public class AddressTableTest {

	@Test
	public void emptySlotsReadAsNullAddressAndTableGrows() {
		AddressTable table = new AddressTable();
		Address2 a = Address2.of(42);

		assertSame(Address2.NULL, table.get(3));
		assertSame(Address2.NULL, table.get(100));
		table.put(20, a);
		assertSame(a, table.get(20));
		table.clear();
		assertSame(Address2.NULL, table.get(20));
	}
}
