/*
 * Table model for wagons, typed as TrainVehicle, with six columns: active, configured address,
 * track, name, description and train. It is the only table model here with a train column.
 */
package nl.gallafen.train.swing.table.model;

import nl.gallafen.train.model.TrainVehicle;
import nl.gallafen.train.model.WagonFactory;
import nl.gallafen.train.model.WagonProperty;
import nl.gallafen.train.swing.table.WagonTableListener;
import nl.gallafen.train.swing.table.column.ActiveColumn;
import nl.gallafen.train.swing.table.column.ConfiguredAddressColumn;
import nl.gallafen.train.swing.table.column.DescriptionColumn;
import nl.gallafen.train.swing.table.column.NameColumn;
import nl.gallafen.train.swing.table.column.TrackColumn;
import nl.gallafen.train.swing.table.column.TrainColumn;

public final class AddressTypeTrainTable 
	extends AbstractTableModel2 
	implements WagonTableListener 
{
	private static final long serialVersionUID = 5737163514735934732L;

	public AddressTypeTrainTable() {
		addColumn(new ActiveColumn(WagonProperty.ACTIVE));
		addColumn(new ConfiguredAddressColumn(WagonProperty.ADDRESS));
		// The track column is built on WagonProperty.TYPE.
		addColumn(new TrackColumn(WagonProperty.TYPE));
		addColumn(new NameColumn(WagonProperty.NAME));
		addColumn(new DescriptionColumn(WagonProperty.DESCRIPTION));
		// The train column comes last and is bound to WagonProperty.TRAIN.
		addColumn(new TrainColumn(WagonProperty.TRAIN));
	}
	
	@Override
	public void propertyChanged(WagonFactory trainSet, TrainVehicle wagon, WagonProperty prop) {
		// Hands the wagon and the changed property to the inherited updateRow.
		updateRow(wagon, prop);
	}
}
