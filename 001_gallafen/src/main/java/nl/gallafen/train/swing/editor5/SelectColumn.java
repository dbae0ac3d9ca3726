/*
 * Checkbox column that shows each row's changed flag, which marks the row as chosen for inclusion.
 * Every row is editable, and sorting compares the same Boolean.
 */
package nl.gallafen.train.swing.editor5;

class SelectColumn extends AccessoryColumn {

	SelectColumn(ItemTablePanel2 owner, String tag) {
		super(tag);
		this.owner = owner;
	}

	final ItemTablePanel2 owner;

	@Override
	public final Class getValueClass() {
		return Boolean.class;
	}

	public final Boolean getSelected(ValueHolder item) {
		return item.getChanged();
	}

	public final boolean isSelectable(ValueHolder item) {
		return true;
	}

	/**
	 * @param item		the item to be set
	 * @param vSelected	true or false
	 * @return	the item if set; {@code null} otherwise
	 */
	public final ValueHolder setSelected(ValueHolder item, Object vSelected) {
		// Non-Boolean input returns null and leaves the flag unchanged. Otherwise the flag is set
		// and the holder returned; the flag also decides whether that row's active cell can be
		// edited.
		if (vSelected instanceof Boolean) {
			item.setChanged(((Boolean)vSelected).booleanValue());
			return item;
		}
		return null;
	}

	@Override
	public Comparable getComparableValue(ValueHolder item) {
		return getSelected(item);
	}

	@Override
	public Object getAggregate(Object target, Object value) {
		return setSelected((ValueHolder)target, value);
	}

	@Override
	public Object getValue(Object from) {
		return getSelected((ValueHolder)from);
	}

	@Override
	public boolean isEditable(Object item) {
		return isSelectable((ValueHolder)item);
	}
}
