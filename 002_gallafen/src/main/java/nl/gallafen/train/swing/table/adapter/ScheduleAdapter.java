package nl.gallafen.train.swing.table.adapter;

import nl.gallafen.train.swing.table.model.AbstractTableModel2;

/**
 * Keeps a feedback table up to date with the items of a feedback manager, as
 * {@link FeedbackAdapter} does.
 */
public class ScheduleAdapter extends FeedbackAdapter {

	public ScheduleAdapter(AbstractTableModel2 table) {
		super(table);
	}
}
