package nl.gallafen.train.swing.table.adapter;

import nl.gallafen.train.events.TrackListener;
import nl.gallafen.train.model.FeedbackManager2;
import nl.gallafen.train.model.FeedbackProperty;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.swing.table.model.AbstractTableModel2;

/**
 * Keeps a feedback table up to date with the items of a feedback manager.
 */
public class FeedbackTableAdapter extends RowAdapter<FeedbackManager2, RailItem> implements TrackListener {

	public FeedbackTableAdapter(AbstractTableModel2 table) {
		super(table);
	}

	public void onReset(FeedbackManager2 model) {
		reloadRows(model);
	}

	@Override
	public void onItemOpened(FeedbackManager2 manager, RailItem item) {
		onAdded(manager, item);
	}

	@Override
	public void onItemClosed(FeedbackManager2 manager, RailItem item) {
		onRemoved(manager, item);
	}

	@Override
	public void onItemPropertyChanged(FeedbackManager2 manager, RailItem item, FeedbackProperty property, Object value) {
		onChanged(manager, item, property);
	}

	@Override
	public void onManagerChanged(FeedbackManager2 manager) {
		onReset(manager);
	}

	@Override
	public void onItemFinished(FeedbackManager2 manager, RailItem item) {
		onChanged(manager, item, null);
	}
}
