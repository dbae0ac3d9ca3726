package nl.gallafen.swing.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Moves the value of a cell into the component of its editor and back; an action of the component,
 * such as enter in a text field, ends the editing.
 */
public abstract class EditorDelegateBase implements ActionListener {

	private final EditorBase owner;

	protected EditorDelegateBase(EditorBase owner) {
		this.owner = owner;
	}

	/**
	 * Shows the value of the cell in the component.
	 */
	public abstract void setValue(Object value);

	/**
	 * The value the component holds now.
	 */
	public abstract Object getValue();

	@Override
	public void actionPerformed(ActionEvent event) {
		owner.stopCellEditing();
	}
}
