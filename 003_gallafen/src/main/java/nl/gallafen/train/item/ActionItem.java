package nl.gallafen.train.item;

import nl.gallafen.train.model.ActionDef;
import nl.gallafen.train.xml.ItemFormat;
import nl.gallafen.util.ValueHolder;
import nl.gallafen.xml.parse.XmlWriter;

/**
 * Action block on the grid.
 */
public final class ActionItem extends GridItem {
	/**
	 * The action is held through a reference holder rather than directly. Empty means no action.
	 * The field is volatile, so a new holder is seen by other threads.
	 */
	private volatile ValueHolder action = ValueHolder.getEmpty();

	//-----------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Create constructor.
	 * @param x X-coordinate.
	 * @param y Y-coordinate.
	 * @param layer Layer.
	 * @param gridWidth Grid width.
	 */
	public ActionItem(final int x, final int y, final int layer, final int gridWidth) {
		super(x, y, layer, gridWidth);
	}

	//-----------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Get the action reference.
	 * @return Action definition.
	 */
	public ActionDef getAction() {
		// The stored holder decides what this returns. With the empty holder it is expected to be
		// no action.
		return (ActionDef)action.get();
	}

	/**
	 * Set the action reference.
	 * @param action Action definition.
	 */
	public void setAction(final ActionDef action) {
		if(action == null) {
			this.action = ValueHolder.getEmpty();
		} else {
			// The action's own reference is stored, not the action itself.
			this.action = action.getReference();
		}
	}

	//-----------------------------------------------------------------------------------------------------------------------------------

	@Override
	protected boolean matchesFields(final Item item) {
		final ActionItem actionItem = (ActionItem)item;
		// Actions are compared by identity, so two items match only when they refer to the same
		// definition.
		return super.matchesFields(item) && (getAction() == actionItem.getAction());
	}

	@Override
	public String getTagName() {
		return "action-item";
	}

	@Override
	protected boolean writeExtras(final XmlWriter out) {
		// The result tells the caller whether extra content was written.
		return ItemFormat.writeReference(out, "action", getAction());
	}
}
