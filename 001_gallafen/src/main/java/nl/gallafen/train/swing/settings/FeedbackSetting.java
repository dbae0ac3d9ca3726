package nl.gallafen.train.swing.settings;

import nl.gallafen.train.model.RailItem;

/**
 * Address group of feedback addresses.
 */
public final class FeedbackSetting extends AddressGroupSetting {

	/**
	 * Describes an item bound to a feedback address: its name and its address in the chosen
	 * grouping. Anything else is shown by its text.
	 * @param command the item
	 * @return one line of text
	 */
	public String describe(Object command) {
		if (command instanceof RailItem) {
			final RailItem item = (RailItem) command;
			return item.getName() + " (" + getGroup().format(item.getSelectedAddress()) + ")";
		}
		return String.valueOf(command);
	}
}
