/*
 * Table model for locomotives with five columns: active, configured address, location, name and
 * description. It is updated through the inherited updateRow whenever a locomotive attribute
 * changes.
 */
package nl.gallafen.train.swing.table.model;

import nl.gallafen.train.model.Attribute;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.LocomotiveFactory;
import nl.gallafen.train.swing.table.LocomotiveTableListener;
import nl.gallafen.train.swing.table.column.ActiveColumn;
import nl.gallafen.train.swing.table.column.ConfiguredAddressColumn;
import nl.gallafen.train.swing.table.column.DescriptionColumn;
import nl.gallafen.train.swing.table.column.LocationColumn;
import nl.gallafen.train.swing.table.column.NameColumn;

public final class AddressTypeNameTable 
	extends AbstractTableModel2 
	implements LocomotiveTableListener 
{
	private static final long serialVersionUID = 908123793232010550L;

	public AddressTypeNameTable() {
		addColumn(new ActiveColumn(Attribute.ACTIVE));
		addColumn(new ConfiguredAddressColumn(Attribute.ADDRESS));
		// The location column is built on Attribute.TYPE rather than on an attribute of its own
		// name.
		addColumn(new LocationColumn(Attribute.TYPE));
		addColumn(new NameColumn(Attribute.NAME));
		addColumn(new DescriptionColumn(Attribute.DESCRIPTION));
	}
	
	@Override
	public void propertyChanged(LocomotiveFactory locomotives, DecoderLocomotive locomotive, Attribute prop) {
		// Passes the locomotive and the changed attribute on unchanged; the factory argument is
		// not forwarded.
		updateRow(locomotive, prop);
	}
}
