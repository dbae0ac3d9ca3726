/*
 * A mapping table backed by a new Extension array of the given size.
 */
package nl.gallafen.train.a.function;

import nl.gallafen.train.control.MappingTable;

public class ExtensionList extends MappingTable {

	public ExtensionList(int size) {
		super(new Extension[size]);
	}

	@Override
	public String toString() {
		return describe("Extension");
	}
	
}
