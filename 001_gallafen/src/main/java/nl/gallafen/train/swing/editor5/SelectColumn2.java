/*
 * Editable checkbox column that shows and sets each wrapped item's selected flag.
 */
package nl.gallafen.train.swing.editor5;

class SelectColumn2 extends SelectableColumn {
	SelectColumn2(ItemTableModel6 owner, String key, Class columnClass) {
		super(key, columnClass);
		this.owner = owner;
	}

	@Override
	public Object getValue(SelectableItem element) {
		return Boolean.valueOf(element.isSelected());
	}

	@Override
	public SelectableItem setValue(SelectableItem element, Object value) {
		// The selected state of the item is updated.
		if (value == Boolean.FALSE)
			element.setSelected(false);
		else if (value == Boolean.TRUE)
			element.setSelected(true);
		// Values are compared by identity with Boolean.TRUE and Boolean.FALSE, so any other value
		// leaves the flag unchanged; the same wrapper is returned either way.
		return element;
	}

	@Override
	public boolean isEditable(SelectableItem element) {
		return true;
	}

	final ItemTableModel6 owner;
}
