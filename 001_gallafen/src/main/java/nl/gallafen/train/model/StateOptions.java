package nl.gallafen.train.model;

/**
 * The state names a state mapping offers by default: the labels of the accessory states.
 */
public final class StateOptions {

	private StateOptions() {
	}

	/**
	 * @return the longest label of the accessory states, the widest name a state shows by default
	 */
	public static String defaults() {
		String widest = ""; //$NON-NLS-1$
		for (AccessoryState state : AccessoryState.values()) {
			if (state.getLabel().length() > widest.length()) {
				widest = state.getLabel();
			}
		}
		return widest;
	}
}
