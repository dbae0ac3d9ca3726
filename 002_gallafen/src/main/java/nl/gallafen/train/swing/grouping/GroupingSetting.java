package nl.gallafen.train.swing.grouping;

import nl.gallafen.train.swing.settings.Panel;
import nl.gallafen.train.util.Grouping;

/**
 * The address grouping the user chose for the editors' address fields; disabled while no choice
 * was made, so that the station's own grouping applies.
 */
public final class GroupingSetting {

	private final Panel setting;

	public GroupingSetting(Panel setting) {
		this.setting = setting;
	}

	/**
	 * @return true when no grouping was chosen
	 */
	public boolean isDisabled() {
		return setting.getValue() < 0;
	}

	/**
	 * @return the chosen grouping, used where an element type has none of its own
	 */
	public Grouping getFallbackValue() {
		return setting.getGroup();
	}
}
