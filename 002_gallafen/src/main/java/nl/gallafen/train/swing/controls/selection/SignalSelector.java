package nl.gallafen.train.swing.controls.selection;

public final class SignalSelector extends DisplayedSelector {

	public static SignalSelector create(String key) {
		return new SignalSelector(key, null);
	}

	public static SignalSelector create(String key, Object display) {
		return new SignalSelector(key, display);
	}

	private SignalSelector(String key, Object display) {
		super(key, display);
	}
}
