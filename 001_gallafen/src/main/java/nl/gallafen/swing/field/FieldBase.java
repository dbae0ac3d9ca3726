package nl.gallafen.swing.field;

import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.function.Consumer;

import javax.swing.JComponent;

import nl.gallafen.util.EqualityHelper;
import nl.gallafen.util.ListenerRegistry;

/**
 * Base of the fields: keeps the default value and the last value reported, and tells the value
 * listeners when the value of the field differs from that last value.
 */
public abstract class FieldBase implements ComponentFactory {

	private final Object defaultValue;
	private final ListenerRegistry listeners = ListenerRegistry.create();
	private Object lastValue;
	private int suspended;

	/**
	 * To be added to the components that take the focus; losing the focus commits an edit that
	 * has not been reported yet.
	 */
	protected final FocusListener focusListener = new FocusAdapter() {
		@Override
		public void focusLost(FocusEvent e) {
			commitIfNotLive();
		}
	};

	protected FieldBase(Object defaultValue) {
		this.defaultValue = defaultValue;
		this.lastValue = defaultValue;
	}

	protected final Object getDefaultValue() {
		return defaultValue;
	}

	/**
	 * @return the value the field holds now
	 */
	protected abstract Object getValue();

	/**
	 * Shows the given value in the field.
	 */
	protected abstract void setValue(Object value);

	public abstract void setEditable(boolean editable);

	public abstract void setFont(Font font);

	/**
	 * Stops reporting changes until the matching resumeEvents; calls nest.
	 */
	public final void suspendEvents() {
		suspended++;
	}

	public final void resumeEvents() {
		if (suspended <= 0) {
			throw new IllegalStateException("resumeEvents without suspendEvents");
		}
		suspended--;
	}

	/**
	 * @return false while the events are suspended
	 */
	public final boolean isEventsEnabled() {
		return suspended == 0;
	}

	/**
	 * Tells the listeners of a change when the value differs from the one last reported; equal
	 * values, both null included, fire nothing, and nothing is reported while the events are
	 * suspended.
	 */
	protected void fireChange() {
		if (!isEventsEnabled()) {
			return;
		}
		final Object newValue = getValue();
		final Object oldValue = lastValue;
		if (!EqualityHelper.areEqual(oldValue, newValue)) {
			lastValue = newValue;
			listeners.forEach((Consumer<ValueListener>) l -> l.valueChanged(this, oldValue, newValue));
		}
	}

	/**
	 * Called when the field loses the focus; reports an edit not reported yet. Fields that report
	 * only on demand extend this.
	 */
	protected void commitIfNotLive() {
		fireChange();
	}

	/**
	 * Shows the default value again; being set from code, it is not reported as a change.
	 */
	@Override
	public void reset() {
		suspendEvents();
		try {
			setValue(defaultValue);
		} finally {
			resumeEvents();
		}
		lastValue = getValue();
	}

	/**
	 * By default the component that takes the focus is the layout component itself.
	 */
	@Override
	public JComponent getFocusComponent() {
		return getComponent();
	}

	/**
	 * @return the preferred height of the component, for aligning rows
	 */
	@Override
	public int getSize() {
		return getComponent().getPreferredSize().height;
	}

	@Override
	public final void addListener(ValueListener listener) {
		listeners.add(listener);
		listener.attach(this);
	}

	@Override
	public final void removeListener(ValueListener listener) {
		listeners.remove(listener);
		listener.detach(this);
	}
}
