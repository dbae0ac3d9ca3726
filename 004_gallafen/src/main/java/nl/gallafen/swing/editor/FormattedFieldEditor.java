/*
 * Editor on a JFormattedTextField, driven by a formatter such as a date or number formatter. The
 * value is the field's last committed value. It is updated on Enter through
 * FormattedFieldActionListener, on focus loss by commit-or-revert, and in every case reported
 * through the "value" property listener, which calls commitUserChange.
 */
package nl.gallafen.swing.editor;

import java.text.ParseException;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;

import nl.gallafen.common.Preconditions;
import nl.gallafen.swing.form.EnableableComponent;

public abstract class FormattedFieldEditor extends AbstractValueEditor
    implements EnableableComponent
{
    protected final JFormattedTextField formattedField;

    protected FormattedFieldEditor(
        JFormattedTextField.AbstractFormatter formatter, Object defaultValue)
    {
        super(defaultValue);
        // Checked after super, which must run first.
        Preconditions.checkNotNull("formatter", formatter);

        JFormattedTextField formattedField =
            new JFormattedTextField(formatter);
        // Set before the listeners are added, so the initial value is not committed as an edit.
        formattedField.setValue(defaultValue);
        // On focus loss, valid text is committed and invalid text is reverted to the last value.
        formattedField.setFocusLostBehavior(JFormattedTextField.COMMIT_OR_REVERT);
        formattedField.addFocusListener(focusListener);
        formattedField.addPropertyChangeListener(
            "value", new FormattedFieldPropertyListener(this));
        formattedField.addActionListener(
            new FormattedFieldActionListener(this, formattedField));

        this.formattedField = formattedField;
    }

    /**
     * Returns true only when the text is valid and commitEdit succeeds. A parse failure is
     * swallowed and reported as false, which leaves the old value in place.
     */
    boolean tryCommit(JFormattedTextField formattedField)
    {
        boolean committed = false;

        if (formattedField.isEditValid())
        {
            try
            {
                formattedField.commitEdit();
                committed = true;
            }
            catch (ParseException ignored)
            {
                // Edit could not be committed
            }
        }

        return committed;
    }

    @Override
    public JComponent getComponent()
    {
        return formattedField;
    }

    @Override
    protected Object readValue()
    {
        // The committed value, not text still being typed.
        return formattedField.getValue();
    }

    @Override
    protected void applyValue(Object value)
    {
        // Changes the value property; during setValue the resulting commit is suspended.
        formattedField.setValue(value);
    }

    @Override
    public boolean isEnabled()
    {
        return formattedField.isEnabled();
    }

    @Override
    public boolean isVisible()
    {
        return formattedField.isVisible();
    }

    @Override
    public void setEditable(boolean editable)
    {
        formattedField.setEditable(editable);
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        formattedField.setEnabled(enabled);
    }

    @Override
    public void setVisible(boolean visible)
    {
        formattedField.setVisible(visible);
    }
}
