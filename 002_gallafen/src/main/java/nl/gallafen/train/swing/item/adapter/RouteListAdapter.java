package nl.gallafen.train.swing.item.adapter;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.swing.item.model.ElementList;

/**
 * Keeps the block list of the train editor in step with its collection.
 */
public final class RouteListAdapter extends ElementListAdapter<Block2> {

	public RouteListAdapter(ElementList list) {
		super(list);
	}
}
