/*
 * Table model for lane rows with four columns, added in this order: type, name, description and
 * direction, each titled from its resource key.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.table.ObjectTableModel;

/**
 * Table to display entities of type lane.
 */
public final class LaneTableModel2 extends ObjectTableModel {
	private static final long serialVersionUID = -7887115740955236050L;
	
	/**
	 * Create model.
	 */
	public LaneTableModel2() {
		add(new LaneTypeColumn(this, "lane.type"));
		add(new LaneNameColumn(this, "item.name"));
		add(new LaneDescriptionColumn(this, "item.description"));
		add(new LaneDirectionColumn(this, "group.direction"));
	}
	
}
