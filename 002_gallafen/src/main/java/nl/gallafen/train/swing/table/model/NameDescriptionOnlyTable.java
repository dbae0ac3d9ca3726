/*
 * Table model for Turnout items with three columns: lane type, name and description. Unlike most
 * table models here, the class is not final, so it can be subclassed.
 */
package nl.gallafen.train.swing.table.model;

import nl.gallafen.train.model.LaneProperty;
import nl.gallafen.train.model.LaneVisitor;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.swing.table.LaneTableListener;
import nl.gallafen.train.swing.table.column.DescriptionColumn;
import nl.gallafen.train.swing.table.column.LaneTypeColumn;
import nl.gallafen.train.swing.table.column.NameColumn;

public class NameDescriptionOnlyTable 
	extends AbstractTableModel2 
	implements LaneTableListener 
{
	private static final long serialVersionUID = 1210873251065440653L;

	public NameDescriptionOnlyTable() {
		addColumn(new LaneTypeColumn());
		addColumn(new NameColumn(LaneProperty.NAME));
		addColumn(new DescriptionColumn(LaneProperty.DESCRIPTION));
	}

	@Override
	public void propertyChanged(LaneVisitor laneList, Turnout lane, LaneProperty prop) {
		// Passes the turnout and the changed LaneProperty to the inherited updateRow.
		updateRow(lane, prop);
	}
}
