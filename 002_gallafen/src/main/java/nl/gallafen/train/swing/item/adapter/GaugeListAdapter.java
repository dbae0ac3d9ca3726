package nl.gallafen.train.swing.item.adapter;

import nl.gallafen.train.swing.item.model.ElementList;

/**
 * Keeps the train list of the train editor in step with its collection.
 */
public final class GaugeListAdapter extends ElementListAdapter<Object> {

	public GaugeListAdapter(ElementList list) {
		super(list);
	}
}
