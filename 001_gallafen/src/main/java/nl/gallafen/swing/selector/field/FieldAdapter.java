package nl.gallafen.swing.selector.field;

import nl.gallafen.swing.field.ComponentFactory;
import nl.gallafen.swing.field.ValueListener;

/**
 * Value listener for callers that only need to know which field changed, not the values.
 */
public abstract class FieldAdapter implements ValueListener {

	@Override
	public final void valueChanged(ComponentFactory factory, Object oldValue, Object newValue) {
		onChange(factory);
	}

	/**
	 * The value of the field changed.
	 *
	 * @param factory the field whose value changed
	 */
	public abstract void onChange(ComponentFactory factory);
}
