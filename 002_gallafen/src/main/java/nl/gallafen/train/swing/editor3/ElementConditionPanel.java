package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.Condition2;
import nl.gallafen.train.model.PathOption;

/**
 * Base of the condition panels that match an element of the layout in a given state. Such a
 * condition is a {@link PathOption}; a panel shows one through {@link #setCondition(PathOption)}.
 */
abstract class ElementConditionPanel extends ConditionPanel {

	/**
	 * Create the panel.
	 *
	 * @param context what the condition panels share
	 */
	ElementConditionPanel(ConditionPanelContext context) {
		super(context);
	}

	@Override
	public final void setCondition(Condition2 condition) {
		if (condition instanceof PathOption) {
			setCondition((PathOption) condition);
		}
	}

	public abstract void setCondition(PathOption condition);
}
