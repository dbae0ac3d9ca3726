package nl.gallafen.train.swing.table.adapter;

import nl.gallafen.train.swing.table.model.AbstractTableModel2;

/**
 * Keeps a feedback table up to date with the items of a feedback manager.
 */
public class ScheduleAdapter extends FeedbackTableAdapter {

	public ScheduleAdapter(AbstractTableModel2 table) {
		super(table);
	}
}
