package nl.gallafen.swing.editor;

import java.util.EventObject;

import javax.swing.AbstractCellEditor;

/**
 * Base of the cell editors that edit their value through a form field. The editor's
 * {@link BaseEditorListener listener} passes the field's events on to it and holds the value being edited;
 * the editor keeps the committed value.
 */
public abstract class BaseEditor extends AbstractCellEditor {

	private static final long serialVersionUID = -2381947601293847162L;

	/**
	 * Number of mouse clicks that starts editing; see {@link BaseEditorListener#acceptsClick(EventObject)}.
	 */
	protected int clickCountToStart = 1;

	/**
	 * The committed value.
	 */
	protected Object value;

	protected BaseEditorListener listener;

	@Override
	public Object getCellEditorValue() {
		return value;
	}

	@Override
	public boolean isCellEditable(EventObject e) {
		return listener.acceptsClick(e);
	}

	/**
	 * Takes the value held by the listener as the committed value.
	 */
	public void commitValue() {
		value = listener.getValue();
	}

	/**
	 * Puts the committed value back into the listener and ends editing without a commit.
	 */
	public void cancelValue() {
		listener.setValue(value);
		super.cancelCellEditing();
	}

	/**
	 * Commits the listener's value before telling the cell editor listeners that editing stopped.
	 */
	@Override
	public boolean stopCellEditing() {
		if (!listener.commit()) {
			return false;
		}
		return super.stopCellEditing();
	}
}
