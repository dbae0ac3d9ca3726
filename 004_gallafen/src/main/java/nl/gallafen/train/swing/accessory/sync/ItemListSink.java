package nl.gallafen.train.swing.accessory.sync;

import nl.gallafen.train.swing.accessory.items.ItemListModel;
import nl.gallafen.train.swing.items.adapter.FeedbackItemAdapter;

/**
 * Keeps the feedback list of an accessory editor up to date with the feedbacks of a layout.
 */
public class ItemListSink extends FeedbackItemAdapter {

	public ItemListSink(ItemListModel items) {
		super(items);
	}
}
