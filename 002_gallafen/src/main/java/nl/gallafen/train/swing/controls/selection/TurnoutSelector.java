package nl.gallafen.train.swing.controls.selection;

public final class TurnoutSelector extends DisplayedSelector {

	public static TurnoutSelector create(String key) {
		return new TurnoutSelector(key, null);
	}

	public static TurnoutSelector create(String key, Object display) {
		return new TurnoutSelector(key, display);
	}

	public static TurnoutSelector forName(String key, Object display) {
		return new TurnoutSelector(key, display);
	}

	private TurnoutSelector(String key, Object display) {
		super(key, display);
	}
}
