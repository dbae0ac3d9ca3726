package nl.gallafen.train.swing.item.adapter;

import nl.gallafen.train.model.WagonDetails;
import nl.gallafen.train.swing.item.model.ElementList;

/**
 * Keeps the wagon list of the train editor in step with its collection.
 */
public final class OptionListAdapter extends ElementListAdapter<WagonDetails> {

	public OptionListAdapter(ElementList list) {
		super(list);
	}
}
