package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.Condition2;
import nl.gallafen.train.model.PathOption;

/**
 * Base of the condition panels whose condition binds an element of the layout to one of its
 * states: a {@link PathOption}.
 */
abstract class BindableConditionPanel extends ConditionPanel {

	/**
	 * Create the panel.
	 *
	 * @param context the editor the panel belongs to
	 */
	BindableConditionPanel(EditorContext context) {
		super(context);
	}

	/**
	 * Shows the condition when it is a binding; any other condition leaves the panel as it is.
	 */
	@Override
	public final void applyCondition(Condition2 condition) {
		if (condition instanceof PathOption) {
			applyCondition((PathOption) condition);
		}
	}

	public abstract void applyCondition(PathOption binding);

	/**
	 * Tells the listeners that the condition changed.
	 */
	final void notifyChanged() {
		fireChanged();
	}
}
