package nl.gallafen.train.swing.item.adapter;

import nl.gallafen.train.model.WagonDetails;
import nl.gallafen.train.swing.item.model.ElementList;

/**
 * Keeps the locomotive list of the train editor in step with its collection.
 */
public final class FunctionListAdapter extends ElementListAdapter<WagonDetails> {

	public FunctionListAdapter(ElementList list) {
		super(list);
	}
}
