package nl.gallafen.train.swing.editor3;

/**
 * Row of the item selection table: an item, whether it may be selected, and whether it is
 * selected to be copied.
 */
final class EditableRow {

	private final Object item;
	private final boolean editable;
	private boolean selected;

	EditableRow(Object item, boolean editable) {
		this.item = item;
		this.editable = editable;
	}

	public Object getItem() {
		return item;
	}

	/**
	 * @return whether the selection of the row may be changed
	 */
	public boolean isEditable() {
		return editable;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
