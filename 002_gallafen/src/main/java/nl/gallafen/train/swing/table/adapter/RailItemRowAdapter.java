package nl.gallafen.train.swing.table.adapter;

import nl.gallafen.train.events.TrackListener;
import nl.gallafen.train.model.FeedbackManager2;
import nl.gallafen.train.model.FeedbackProperty;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.swing.table.model.AbstractTableModel2;

/**
 * Keeps a table up to date with the items of a feedback manager, one row per item.
 */
public abstract class RailItemRowAdapter extends RowAdapter implements TrackListener {

	protected RailItemRowAdapter(AbstractTableModel2 table) {
		super(table);
	}

	@Override
	public void onItemOpened(FeedbackManager2 manager, RailItem item) {
		addRow(item);
	}

	@Override
	public void onItemClosed(FeedbackManager2 manager, RailItem item) {
		removeRow(item);
	}

	@Override
	public void onItemPropertyChanged(FeedbackManager2 manager, RailItem item, FeedbackProperty property, Object value) {
		updateRow(item, property);
	}

	@Override
	public void onManagerChanged(FeedbackManager2 manager) {
		reloadRows(manager);
	}

	@Override
	public void onItemFinished(FeedbackManager2 manager, RailItem item) {
		updateRow(item, null);
	}
}
