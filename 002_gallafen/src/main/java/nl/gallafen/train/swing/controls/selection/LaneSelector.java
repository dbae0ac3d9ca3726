package nl.gallafen.train.swing.controls.selection;

public final class LaneSelector extends ItemSelectorBase {

	public static LaneSelector create(String key) {
		return new LaneSelector(key);
	}

	private LaneSelector(String key) {
		super(key);
	}
}
