/*
 * Shows PartSource rows as a kind column, a name and a description, and repaints only those cells
 * of a part whose column accepts the changed LayoutProperty.
 */
package nl.gallafen.train.swing.tables;

import nl.gallafen.train.model.LayoutProperty;
import nl.gallafen.train.model.LayoutTable;
import nl.gallafen.train.model.PartSource;
import nl.gallafen.train.swing.table.LayoutTableListener;
import nl.gallafen.train.swing.table.model.column.DescriptionColumn;
import nl.gallafen.train.swing.table.column.IntersectionKindColumn;
import nl.gallafen.train.swing.table.model.column.NameColumn;

/**
 * Model for the intersection table.
 */
public final class LayoutTableModel extends BaseTableModel implements
		LayoutTableListener {

	/**
	 * Creates an instance.
	 */
	public LayoutTableModel() {
		addColumn(new IntersectionKindColumn());
		addColumn(new NameColumn(LayoutProperty.NAME));
		addColumn(new DescriptionColumn(LayoutProperty.DESCRIPTION));
	}

	@Override
	public void onUpdated(LayoutTable world, PartSource part,
			LayoutProperty property) {
		// A part that has no row is ignored, since refreshCells stops when indexOf is negative.
		refreshCells(part, property);
	}

	private static final long serialVersionUID = -2409595530329454274L;
}
