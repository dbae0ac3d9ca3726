/*
 * Base class for form fields that keep a committed value and a last-seen value, and report user
 * edits to registered listeners. Subclasses supply setComponentValue and readComponentValue, and
 * call checkChanged from their Swing listeners. checkChanged compares what the component holds
 * with previousValue; when they differ it records the new value and queues valueChanged on the
 * event queue. updateValue brackets each programmatic write with beginUpdate and endUpdate, and
 * checkChanged acts only while isNotUpdating holds. commit copies the component's current value
 * into the committed value.
 */
package nl.gallafen.swing.form.field;

import java.awt.EventQueue;
import java.awt.event.FocusListener;
import java.util.function.Consumer;

import javax.swing.JComponent;

import nl.gallafen.util.ListenerRegistry;
import nl.gallafen.util.EqualityHelper;
import nl.gallafen.swing.BaseComponent;

public abstract class AbstractFormField extends BaseComponent implements FormField {
    private final ListenerRegistry listeners;
	/**
	 * Committed reference value that resetToValue writes back into the component.
	 */
	private Object value;
	/**
	 * Baseline for change detection: the last value written or reported.
	 */
	private Object previousValue;
	
	//region protected
    /**
     * Focus listener to be registered on the components that receive focus for this field.
     */
    protected final FocusListener focusListener;

    protected AbstractFormField(Object value) {
        this.value = value;
        this.listeners = ListenerRegistry.create();
        this.focusListener = new FieldFocusListener(this);

        this.setPreviousValue(value);
    }
    //endregion

    //region protected methods
	protected final Object getValue() {
		return this.value;
	}

    protected final void setValue(Object value) {
        this.value = value;
        // Storing the committed value also writes it to the component and resets the baseline.
        this.updateValue(value);
    }

    protected final Object getPreviousValue() {
        return this.previousValue;
    }

    protected final void setPreviousValue(Object previousValue) {
        this.previousValue = previousValue;
    }
    //endregion

    //region implements FormField
    @Override
	public JComponent getInputComponent() {
		return this.getComponent();
	}

	@Override
	public final void resetToValue() {
        this.updateValue(this.value); //use current value
	}

    @Override
    public final void updateValue(Object value) {
        beginUpdate();
        // The baseline is set to the written value, so a later checkChanged reports nothing unless
        // the user edits it.
        this.setPreviousValue(value);
        this.setComponentValue(value);
        endUpdate();
    }

    @Override
    public final Object getCurrentValue() {
        return this.readComponentValue();
    }

    @Override
    public final void commit() {
        // Reads the component, then stores that value and writes it back through setValue.
        this.setValue(this.getCurrentValue());
    }

    /**
     * Sets the UI component to the specified value
     * @param value the value to set
     */
    protected abstract void setComponentValue(Object value);

    /**
     * Reads and returns the value currently entered in the UI component
     * @return the value as entered in the component
     */
    protected abstract Object readComponentValue();


    @Override
	public final void addListener(FieldListener listener) {
		this.listeners.add(listener);
	}

	@Override
	public final void removeListener(FieldListener listener) {
		this.listeners.remove(listener);
	}

    protected void notifyAdded() {
        this.listeners.forEach((Consumer<FieldListener>) (listener) -> listener.onAdded(this));
    }

    protected void notifyRemoved() {
        this.listeners.forEach((Consumer<FieldListener>) (listener) -> listener.onRemoved(this));
    }
    //endregion

    //region protected methods
	protected final void checkChanged() {
		if (isNotUpdating()) {
			var newValue = this.readComponentValue();
			var oldValue = this.getPreviousValue();

            if (!EqualityHelper.areEqual(newValue, oldValue)) {
				// The baseline moves before the listeners run, so repeated events for the same
				// edit are reported once.
				this.setPreviousValue(newValue);

				if (!this.listeners.isEmpty()) {
                    // The old and new values are captured now, while listeners run later on the
                    // event dispatch thread; no task is queued when there are no listeners.
                    EventQueue.invokeLater(() -> this.fireValueChanged(oldValue, newValue));
                }
            }
        }

	}

	protected final void fireValueChanged(Object oldValue, Object newValue) {
        this.listeners.forEach((Consumer<FieldListener>) (listener) -> listener.valueChanged(this, oldValue, newValue));
	}

	@Override
	public int getPreferredHeight() {
        return this.getComponent().getPreferredSize().height;
    }
    //endregion
}
