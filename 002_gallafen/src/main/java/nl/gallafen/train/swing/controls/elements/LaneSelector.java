package nl.gallafen.train.swing.controls.elements;

public final class LaneSelector extends ElementSelectorBase {

	public static LaneSelector create(String key) {
		return new LaneSelector(key);
	}

	private LaneSelector(String key) {
		super(key);
	}
}
