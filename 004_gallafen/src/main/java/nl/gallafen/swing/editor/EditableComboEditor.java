/*
 * Editable combo box whose value is the typed editor text rather than the selected item. Focus
 * loss commits that text before listeners hear of the focus change.
 */
package nl.gallafen.swing.editor;

import javax.swing.DefaultComboBoxModel;

import nl.gallafen.common.Preconditions;

public class EditableComboEditor extends ComboBoxEditor
{
    public EditableComboEditor()
    {
        this("");
    }

    public EditableComboEditor(String defaultValue)
    {
        super(new DefaultComboBoxModel(), defaultValue);
        // Checked after super, which must run first; a null default fails here.
        Preconditions.checkNotNull("defaultValue", defaultValue);

        comboBox.setEditable(true);
        
        // No need to fire initial value change
        suspend();
        comboBox.getEditor().setItem(defaultValue);
        resume();
    }
    
    @Override
    void fireFocusLost()
    {
        // Commit first
        commitUserChange();
        
        // Then notify listeners
        super.fireFocusLost();
    }

    protected String getEditorText()
    {
        // The cast assumes the combo's editor holds a String.
        return (String) comboBox.getEditor().getItem();
    }

    @Override
    protected Object readValue()
    {
        return getEditorText();
    }
}
