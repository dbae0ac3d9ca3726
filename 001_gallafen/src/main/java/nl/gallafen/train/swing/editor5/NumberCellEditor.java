/*
 * Text cell editor for the value column that starts on a double click. The field's action events
 * go to a NumberCellEditorModel, which moves values between the item and the field.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.field.TextField;
import nl.gallafen.swing.menu.CellEditorBase;

final class NumberCellEditor extends CellEditorBase {

	private static final long serialVersionUID = -2949110055263908793L;

	public NumberCellEditor() {
		final TextField field = new TextField("", true, 8);

		this.clickCountToStart = 2;
		this.component = field.getComponent();
		this.model = new NumberCellEditorModel(this, field);

		field.addActionListener(model);
	}
}
