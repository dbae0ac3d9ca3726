package nl.gallafen.train.swing.accessory.sync;

import java.util.Collection;

import nl.gallafen.train.listener2.Listener;
import nl.gallafen.train.swing.items.models.FeedbackListModel;

/**
 * Keeps the feedback list of an accessory editor up to date with the feedbacks of a layout.
 */
public class FeedbackListUpdater implements Listener {

	private final FeedbackListModel items;

	public FeedbackListUpdater(FeedbackListModel items) {
		this.items = items;
	}

	/**
	 * @return the list that shows the feedbacks
	 */
	public FeedbackListModel getItems() {
		return items;
	}

	/**
	 * The feedbacks of the layout changed: the list shows the given ones.
	 */
	public void update(Collection feedbacks) {
		items.setItems(feedbacks);
	}
}
