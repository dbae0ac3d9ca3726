package nl.gallafen.train.swing.controls.elements;

/**
 * Selector for an action.
 */
public final class ActionSelector extends ElementSelectorBase {

	public static ActionSelector create(String key) {
		return new ActionSelector(key);
	}

	private ActionSelector(String key) {
		super(key);
	}
}
