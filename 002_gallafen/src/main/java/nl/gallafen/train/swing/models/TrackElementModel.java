package nl.gallafen.train.swing.models;

import nl.gallafen.train.model.AccessoryFactory2;
import nl.gallafen.train.model.ConfigField;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.swing.table.TrackRowListener;
import nl.gallafen.train.swing.table.column.DescriptionColumn;
import nl.gallafen.train.swing.table.column.NameColumn;
import nl.gallafen.train.swing.table.model.AbstractTableModel2;

/**
 * Table of track elements, with name and description columns.
 */
public abstract class TrackElementModel extends AbstractTableModel2 implements TrackRowListener {
	private static final long serialVersionUID = 1L;

	protected TrackElementModel() {
		addColumn(new NameColumn(ConfigField.NAME));
		addColumn(new DescriptionColumn(ConfigField.DESCRIPTION));
	}

	/**
	 * Redraws the changed element's row; the factory argument is not used.
	 */
	@Override
	public void propertyChanged(AccessoryFactory2 list, TrackElement item, ConfigField property) {
		updateRow(item, property);
	}
}
