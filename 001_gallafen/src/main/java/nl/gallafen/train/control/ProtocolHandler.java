package nl.gallafen.train.control;

import nl.gallafen.train.model.DeviceAddress;
import nl.gallafen.train.model.ItemKind;
import nl.gallafen.util.ImmutableList;

/**
 * Describes the devices an interface reaches for one type of control.
 */
public interface ProtocolHandler
{
	MessageAccessor getFormat();

	/**
	 * The text shown for an address.
	 */
	String describe(DeviceAddress address);

	boolean isSupported();

	/**
	 * The commands the handler offers for the kind of item, or for every kind when the kind is
	 * null; null when the handler lists no commands.
	 */
	default ImmutableList getCommands(ItemKind kind) {
		return null;
	}

	/**
	 * The command in use, or null when none is.
	 */
	default Object getCurrent() {
		return null;
	}

	/**
	 * The command shown as chosen: the one in use.
	 */
	default Object getSelection() {
		return getCurrent();
	}
}
