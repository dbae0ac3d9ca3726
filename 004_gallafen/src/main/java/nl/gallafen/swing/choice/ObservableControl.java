package nl.gallafen.swing.choice;

import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.SuspendCounter;

/**
 * Base class for custom controls.
 *
 */
public abstract class ObservableControl extends SuspendCounter
	implements Control
	{
	/**
	 * One event instance is shared by every notification, and its source is this control.
	 */
	private final ChangeEvent changeEvent = new ChangeEvent(this);
	private ChangeListener changeListener;
	private final List<ChangeListener> addedListeners = new ArrayList<ChangeListener>();

	/**
	 * Sets the model change listener.
	 *
	 * @param changeListener the desired listener
	 */
	public final void setChangeListener(final ChangeListener changeListener)
		{ this.changeListener = changeListener; }

	/**
	 * Indicates to the listener that the model has changed.
	 */
	public final void fireChanged()
		{
		// With no listener set, a change is silently dropped. Only one listener is held; a new one
		// replaces the old.
		if(changeListener != null)
			{ changeListener.stateChanged(changeEvent); }
		for(final ChangeListener listener: addedListeners)
			{ listener.stateChanged(changeEvent); }
		}

	// Unlike setChangeListener, this keeps the listeners set before; each hears every change.
	public final void addChangeListener(final ChangeListener listener)
		{ addedListeners.add(listener); }

	public final void removeChangeListener(final ChangeListener listener)
		{ addedListeners.remove(listener); }

	public JComponent getField()
		{ return getComponent(); }

	/**
	 * Validates the parent's layout, or the component itself when it has no parent.
	 */
	public void validateLayout()
		{
		final JComponent component = getComponent();
		final Container parent = component.getParent();

		// Validating the parent lets a change in this component's size reach the surrounding
		// layout.
		if(parent != null)
			{ parent.validate(); }
		else
			{ component.validate(); }
		}
	}
