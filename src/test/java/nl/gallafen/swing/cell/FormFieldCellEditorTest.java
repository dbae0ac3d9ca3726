package nl.gallafen.swing.cell;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import nl.gallafen.swing.editor.IntSpinnerEditor;

/**
 * One shared spinner cell editor edits cells of several rows.
 */
public class FormFieldCellEditorTest {

    @Test
    public void nullCellAfterNumberCellDoesNotKeepThatNumber() {
        FormFieldCellEditor editor = new FormFieldCellEditor(new IntSpinnerEditor(1, 0, 100, 1));

        editor.getTableCellEditorComponent(null, Integer.valueOf(42), false, 0, 1);
        editor.getTableCellEditorComponent(null, null, false, 1, 1);

        assertEquals(Integer.valueOf(1), editor.getCellEditorValue());
    }
}
