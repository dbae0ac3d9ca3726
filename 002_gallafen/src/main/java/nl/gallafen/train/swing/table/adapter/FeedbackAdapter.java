package nl.gallafen.train.swing.table.adapter;

import nl.gallafen.train.swing.table.model.AbstractTableModel2;

/**
 * Keeps the feedback table of a page up to date with the items of a feedback manager.
 */
public class FeedbackAdapter extends FeedbackTableAdapter {

	public FeedbackAdapter(AbstractTableModel2 table) {
		super(table);
	}
}
