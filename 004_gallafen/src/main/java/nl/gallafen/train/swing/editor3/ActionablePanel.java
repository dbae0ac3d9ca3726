package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.editor.Editor;
import nl.gallafen.swing.editor.EditorListener;
import nl.gallafen.train.swing.TrainController;

/**
 * Abstract base element for a panel that may be edited. The panel listens to
 * the state changes and actions of its elements and maps each of them to a
 * <CODE>ChangeEvent</CODE> for its change listener.
 */
public abstract class ActionablePanel extends PanelBase implements ActionListener, ChangeListener {

	/** The event to publish, shared by all notifications. */
	private final ChangeEvent changeEvent = new ChangeEvent(this);
	/**
	 * Created lazily and then reused.
	 */
	private EditorListener actionHandler;
	private ChangeListener changeListener;

	/**
	 * Creates an instance.
	 * 
	 * @param context
	 *            The controlling instance.
	 */
	public ActionablePanel(TrainController context) {
		super(context);
	}

	/**
	 * Gets the action handler for the layout logic.
	 * 
	 * @return The handler.
	 */
	public EditorListener getActionHandler() {
		if (this.actionHandler == null) {
			this.actionHandler = new OwnerActionHandler(this);
		}
		return this.actionHandler;
	}

	/**
	 * Returns the listener to handle any button state changes of the customized
	 * elements.
	 * 
	 * @return The listener.
	 */
	public ChangeListener asChangeListener() {
		return this;
	}

	/**
	 * Returns the listener to handle any actions of the customized elements.
	 * 
	 * @return The listener.
	 */
	public ActionListener asActionListener() {
		return this;
	}

	/**
	 * Sets the change listener of the panel, replacing any previous one.
	 * @param listener The listener to set.
	 */
	public void addChangeListener(ChangeListener listener) {
		// Despite the name this holds only one listener; each call replaces the previous one, and
		// null removes it.
		this.changeListener = listener;
	}

	/**
	 * Publishes the change event to the change listener, if any. The flag is not
	 * used.
	 * 
	 * @param editing
	 *            The editing flag.
	 */
	public void setEditing(boolean editing) {
		if (this.changeListener != null) {
			// The same event object is reused for every notification, and its source is always
			// this panel.
			this.changeListener.stateChanged(this.changeEvent);
		}
	}

	/**
	 * Handles the state change event of a customized element. This method maps this
	 * state change event to a <CODE>ChangeEvent</CODE>.
	 * 
	 * @param e
	 *            The event of the state change.
	 */
	public void stateChanged(ChangeEvent e) {
		notifyChanged();
	}

	/**
	 * Invoked when an action occurs. This method maps the action of the supported
	 * elements to a <CODE>ChangeEvent</CODE>.
	 * 
	 * @param e
	 *            The action event.
	 */
	public void actionPerformed(ActionEvent e) {
		notifyChanged();
	}

	/**
	 * Called when a value in an editor has been changed. Does nothing.
	 * 
	 * @param origin
	 *            The source of the change event.
	 * @param oldValue
	 *            The original value.
	 * @param newValue
	 *            The value to set.
	 */
	public void onValueChanged(Editor origin, Object oldValue, Object newValue) {
		/* no action */
	}

	/**
	 * Publishes a state change event while the panel is active.
	 */
	protected final void notifyChanged() {
		// Changes made while the panel is suspended, for example during loading, are not
		// published.
		if (isActive()) {
			setEditing(true);
		}
	}

}
