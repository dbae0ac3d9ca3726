/*
 * Table column that shows and edits the active flag of Element2 items as a Boolean. A row's active
 * cell can be edited only while that row's changed flag is set, and the select column is what sets
 * that flag.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.model.Element2;
import nl.gallafen.train.model.Item2;

class ActiveColumn2 extends AccessoryColumn {

	ActiveColumn2(ItemTablePanel2 owner, String tag) {
		super(tag);
		this.owner = owner;
	}

	final ItemTablePanel2 owner;

	@Override
	public final Class getValueClass() {
		return Boolean.class;
	}

	public final Boolean getActive(Item2 item) {
		return ((Element2)item).isActive();
	}

	/**
	 * Editing depends on the holder's changed flag, so unchecking a row in the select column also
	 * locks its active cell.
	 */
	public final boolean isActive(ValueHolder item) {
		return item.getChanged();
	}

	/**
	 * @param item			the item to be set
	 * @param vSelected		true or false
	 * @return	the item if set; {@code null} otherwise
	 */
	public final ValueHolder setActive(ValueHolder item, Object vSelected) {
		// A non-Boolean value returns null and leaves the element unchanged. A Boolean is written
		// straight into the Element2 held by the holder.
		if (vSelected instanceof Boolean) {
			boolean active = ((Boolean)vSelected).booleanValue();
			
			((Element2)item.getValue()).setActive(active);
			return item;
		}
		return null;
	}

	@Override
	public Comparable getItemKey(Object item) {
		return getActive((Item2)item);
	}

	@Override
	public Object getAggregate(Object target, Object value) {
		return setActive((ValueHolder)target, value);
	}

	@Override
	public boolean isEditable(Object item) {
		return isActive((ValueHolder)item);
	}
}
