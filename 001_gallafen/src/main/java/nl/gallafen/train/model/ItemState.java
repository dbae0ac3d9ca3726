package nl.gallafen.train.model;

import java.util.Locale;

import nl.gallafen.util.Messages;

/**
 * Whether an item of the layout, such as a block, is in use.
 */
public enum ItemState {

	ACTIVE,
	INACTIVE;

	/**
	 * The name of this state as shown to the user.
	 */
	public String getLabel() {
		return Messages.getString("item.state." + name().toLowerCase(Locale.ROOT));
	}

	@Override
	public String toString() {
		return getLabel();
	}
}
