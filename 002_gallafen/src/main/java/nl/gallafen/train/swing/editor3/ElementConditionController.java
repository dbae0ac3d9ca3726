package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.Condition2;
import nl.gallafen.train.model.PathOption;

/**
 * Base of the condition panels that match an element of the layout in a given state. Such a
 * condition is a {@link PathOption}; a panel shows one through {@link #applyBinding(PathOption)}.
 */
abstract class ElementConditionController extends AbstractController {

	/**
	 * Create the panel.
	 *
	 * @param owner editor this panel belongs to
	 */
	ElementConditionController(EditorContext owner) {
		super(owner);
	}

	@Override
	public final void applyCondition(Condition2 condition) {
		if (condition instanceof PathOption) {
			applyBinding((PathOption) condition);
		}
	}

	public abstract void applyBinding(PathOption condition);
}
