package nl.gallafen.train.swing.data.observer;

import nl.gallafen.train.swing.data.list.RouteList;
import nl.gallafen.train.swing.items.adapter.FeedbackItemAdapter;

/**
 * Keeps a list of the feedbacks up to date with the feedback modules of a layout.
 */
public class RouteObserver extends FeedbackItemAdapter {

	public RouteObserver(RouteList list) {
		super(list);
	}
}
