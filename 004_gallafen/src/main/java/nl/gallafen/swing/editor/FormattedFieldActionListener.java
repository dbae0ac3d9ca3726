/*
 * On Enter, tries to commit the field's text and reports a user change only when parsing
 * succeeded.
 */
package nl.gallafen.swing.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFormattedTextField;

class FormattedFieldActionListener implements ActionListener
{
    final JFormattedTextField formattedField;
    final FormattedFieldEditor owner;

    FormattedFieldActionListener(
        FormattedFieldEditor owner, JFormattedTextField formattedField)
    {
        this.owner = owner;
        this.formattedField = formattedField;
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        // A successful commitEdit already fires the value property change, which commits; this
        // second commit then usually finds no difference.
        if (owner.tryCommit(formattedField))
        {
            owner.commitUserChange();
        }
    }
}
