package nl.gallafen.train.swing.listing.adapter;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.events.SectionAdapter;
import nl.gallafen.train.swing.listing.ItemModel;

/**
 * Listens to a collection of the layout on behalf of the item model that shows its items.
 */
public abstract class ItemAdapter extends SectionAdapter {

	private final ItemModel model;

	protected ItemAdapter(ItemModel model) {
		this.model = model;
	}

	/**
	 * @return the item model that shows the items
	 */
	public ItemModel getModel() {
		return model;
	}

	/**
	 * The items of the controller changed.
	 *
	 * @param source the controller whose items changed
	 * @param type the kind of item
	 * @param operation what was done to the items
	 * @param modes the modes of the change
	 */
	public abstract void onChanged(Controller source, int type, int operation, int modes);

	@Override
	public void onSectionRange(Controller source, int position, int speedSteps, int functionCount) {
		onChanged(source, position, speedSteps, functionCount);
	}
}
