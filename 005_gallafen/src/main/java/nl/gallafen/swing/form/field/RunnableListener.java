package nl.gallafen.swing.form.field;

/**
 * FormField listener invoking a runnable on change.
 */
public final class RunnableListener implements FieldListener {
	/**
	 * Runs the same action for every value change, whatever the values.
	 */
	private final Runnable runnable;

	//region constructors
    public RunnableListener(Runnable runnable) {
		this.runnable = runnable;
	}
	//endregion

	//region implements FieldListener
    @Override
	public void onAdded(FormField formField) {
	}
	
	@Override
	public void onRemoved(FormField formField) {
	}
	
	@Override
	public void valueChanged(FormField formField, Object oldValue, Object newValue) {
		runnable.run();
	}
	//endregion
}
