package nl.gallafen.swing.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Moves the value of a table cell into the component of its editor and back. An action of the
 * component, such as Enter in a text field, ends the editing.
 */
public abstract class CellEditorModel implements ActionListener {

	private final CellEditorBase owner;

	protected CellEditorModel(CellEditorBase owner) {
		this.owner = owner;
	}

	/**
	 * Shows the value of the cell in the component.
	 */
	public abstract void setEditorValue(Object value);

	/**
	 * @return the value the component holds
	 */
	public abstract Object getEditorValue();

	@Override
	public void actionPerformed(ActionEvent event) {
		owner.stopCellEditing();
	}
}
