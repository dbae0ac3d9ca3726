package nl.gallafen.train.swing.itemtable;

import nl.gallafen.train.model.Configurable2;

/**
 * Base for the per-kind editors. model is the item being edited and may be null, so subclasses
 * check it before reading from it.
 */
public abstract class ItemEditor {
	protected final Configurable2 model;

	protected ItemEditor(Configurable2 model) {
		super();
		this.model = model;
	}

	public abstract ItemForm getNode();

	// Fills the form from the edited item; returns false when there is none
	protected boolean fillNode(ItemForm node) {
		if(model != null) {
			node.setName(model.getName2());
			node.setDescription(model.getDescription());
			return true;
		}
		return false;
	}
	
	public abstract Configurable2 create(String name, String description);

	public abstract void copyInto(Configurable2 item);
}
