package nl.gallafen.train.swing.controls.elements;

public final class ActionSelector extends ElementSelectorBase {

	public static ActionSelector create(String key) {
		return new ActionSelector(key);
	}

	private ActionSelector(String key) {
		super(key);
	}
}
