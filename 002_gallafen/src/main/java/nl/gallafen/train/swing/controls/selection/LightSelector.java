package nl.gallafen.train.swing.controls.selection;

public final class LightSelector extends DisplayedSelector {

	public static LightSelector create(String key) {
		return new LightSelector(key, null);
	}

	public static LightSelector create(String key, Object display) {
		return new LightSelector(key, display);
	}

	private LightSelector(String key, Object display) {
		super(key, display);
	}
}
