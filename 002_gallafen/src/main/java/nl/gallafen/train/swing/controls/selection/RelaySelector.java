package nl.gallafen.train.swing.controls.selection;

public final class RelaySelector extends DisplayedSelector {

	public static RelaySelector create(String key) {
		return new RelaySelector(key, null);
	}

	public static RelaySelector create(String key, Object display) {
		return new RelaySelector(key, display);
	}

	private RelaySelector(String key, Object display) {
		super(key, display);
	}
}
