package nl.gallafen.swing.form.field;

/**
 * Abstract field listener implementation listening to the value changed event only.
 */
public abstract class ValueChangeAdapter implements FieldListener {
	/**
	 * Drops the old and new values; handlers read the field instead.
	 */
	@Override
	public final void valueChanged(FormField formField, Object oldValue, Object newValue) {
		this.handleChange(formField);
	}
	
	/**
	 * Callback method for field value changes
	 * @param field the field of which the value changed
	 */
	public abstract void handleChange(FormField field);
}
