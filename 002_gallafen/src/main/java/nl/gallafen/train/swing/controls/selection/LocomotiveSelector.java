package nl.gallafen.train.swing.controls.selection;

public final class LocomotiveSelector extends ItemSelectorBase {

	public static LocomotiveSelector create(String key) {
		return new LocomotiveSelector(key);
	}

	private LocomotiveSelector(String key) {
		super(key);
	}
}
