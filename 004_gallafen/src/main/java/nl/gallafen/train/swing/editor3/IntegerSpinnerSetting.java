package nl.gallafen.train.swing.editor3;

import javax.swing.JSpinner;
import javax.swing.text.DefaultFormatterFactory;

import nl.gallafen.swing.cell.FormFieldCellEditor;
import nl.gallafen.swing.choice.FontSizeChooser;
import nl.gallafen.swing.editor.IntSpinnerEditor;
import nl.gallafen.train.swing.format.IntegerUnitFormatter;

/**
 * Spinner for a whole number between a minimum and a maximum, shown in the unit of its format.
 */
class IntegerSpinnerSetting extends FontSizeChooser {

    IntegerSpinnerSetting(String label, int min, int max, int step, int value, IntegerUnitFormatter format) {
	super(label, new IntSpinnerEditor(value, min, max, step), value);
	JSpinner spinner = (JSpinner) editor.getComponent();
	((JSpinner.DefaultEditor) spinner.getEditor()).getTextField().setFormatterFactory(
	    new DefaultFormatterFactory(format));
    }

    /**
     * An editor for table cells that edits the value with this spinner.
     */
    FormFieldCellEditor createCellEditor() {
	return getModelAdapter();
    }
}
