package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.Location;

/**
 * Shows whether the item is switched on; added only for Location items, so the cast holds.
 */
class SelectionActiveColumn extends ItemColumn {

	final ItemSelectionPanel	owner;

	SelectionActiveColumn (ItemSelectionPanel owner, String name) {
		super(name);
		this.owner = owner;
	}

	public final Class<?> getValueClass () {
		return Boolean.class;
	}

	public Comparable getSortKey (Object obj) {
		return Boolean.valueOf(((Location)obj).isEnabled());
	}
}
