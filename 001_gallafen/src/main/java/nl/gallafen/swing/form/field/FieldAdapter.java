package nl.gallafen.swing.form.field;

import nl.gallafen.swing.field.ComponentFactory;
import nl.gallafen.swing.field.ValueListener;

/**
 * Value listener for callers that only need to know which field changed, not the values.
 */
public abstract class FieldAdapter implements ValueListener {

	@Override
	public final void valueChanged(ComponentFactory factory, Object oldValue, Object newValue) {
		valueChanged(factory);
	}

	/**
	 * The value of the field changed.
	 *
	 * @param factory the field whose value changed
	 */
	public abstract void valueChanged(ComponentFactory factory);
}
