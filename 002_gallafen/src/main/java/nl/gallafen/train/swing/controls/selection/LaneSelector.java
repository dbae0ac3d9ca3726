package nl.gallafen.train.swing.controls.selection;

/**
 * Selector for a lane.
 */
public final class LaneSelector extends ItemSelectorBase {

	public static LaneSelector create(String key) {
		return new LaneSelector(key);
	}

	private LaneSelector(String key) {
		super(key);
	}
}
