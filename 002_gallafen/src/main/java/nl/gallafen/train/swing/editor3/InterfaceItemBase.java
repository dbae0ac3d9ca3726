package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.Condition2;

/**
 * Base of the condition panels that test the state of an interface. A panel shows a condition
 * with {@link #applyState(Condition2)}, builds one with {@link #current()} and names its type with
 * {@link #typeValue()}.
 */
abstract class InterfaceItemBase extends ConditionPanel {

	/**
	 * Create the panel.
	 *
	 * @param context what the interface condition panels share
	 */
	InterfaceItemBase(InterfaceContext context) {
		super(context.getEditor());
	}

	/**
	 * A form on this panel.
	 */
	final LayoutBuilder layoutBuilder() {
		return layout();
	}

	/**
	 * Lets the user change the inputs or not.
	 */
	public void setEditable(boolean editable) {
		setInputEnabled(editable);
	}

	@Override
	public final void applyCondition(Condition2 condition) {
		applyState(condition);
	}

	public abstract void applyState(Condition2 value);

	@Override
	public final Condition2 getCondition() {
		return current();
	}

	public abstract Condition2 current();

	@Override
	public final Object getType() {
		return typeValue();
	}

	public abstract Object typeValue();
}
