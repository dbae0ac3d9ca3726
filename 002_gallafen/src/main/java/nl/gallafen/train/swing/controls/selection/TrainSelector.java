package nl.gallafen.train.swing.controls.selection;

public final class TrainSelector extends ItemSelectorBase {

	public static TrainSelector create(String key) {
		return new TrainSelector(key);
	}

	public static TrainSelector forName(String key) {
		return new TrainSelector(key);
	}

	/**
	 * Selector for the train whose direction a condition checks.
	 */
	public static TrainSelector createForDirection(String key) {
		return new TrainSelector(key);
	}

	private TrainSelector(String key) {
		super(key);
	}
}
