package nl.gallafen.swing.input;

import static org.junit.Assert.assertEquals;

import javax.swing.JSpinner;
import javax.swing.table.TableCellEditor;

import org.junit.Test;

import nl.gallafen.util.ValueUnit;

/**
 * The cell editor of a number field keeps what the user typed.
 */
public class NumberFieldTest {

    @Test
    public void typedTextIsTheCellValueWithoutEnter() {
        NumberField field = new NumberField(null, 1.0f, 60.0f, 0.5f, 8.0f, ValueUnit.DURATION);
        TableCellEditor editor = field.getCellEditor();
        JSpinner spinner = (JSpinner) editor.getTableCellEditorComponent(null, Float.valueOf(8.0f), true, 0, 0);

        ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField().setText("12");

        assertEquals(Float.valueOf(12.0f), editor.getCellEditorValue());
    }
}
