/*
 * Base class for fields backed by a JFormattedTextField, where the supplied formatter converts
 * between text and value. Typed text becomes the field's value only when it is committed: by Enter
 * through commitIfValid, or on focus loss. Changes to the committed "value" property trigger
 * checkChanged. Reading and writing use the field's value, not its raw text.
 */
package nl.gallafen.swing.form.field;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.text.ParseException;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;

import nl.gallafen.util.Preconditions;
import nl.gallafen.swing.form.FormValueHolder;

public abstract class FormattedField extends AbstractFormField implements FormValueHolder {
    protected final JFormattedTextField field;

    //region constructors
    protected FormattedField(JFormattedTextField.AbstractFormatter formatter, Object value) {
        super(value);

        Preconditions.checkNotNull(formatter, "formatter");
        var field = new JFormattedTextField(formatter);
        field.setValue(value);
        // On focus loss, valid text is committed and invalid text is reverted to the last value.
        field.setFocusLostBehavior(JFormattedTextField.COMMIT_OR_REVERT);
        field.addFocusListener(focusListener);
        // Fires after each commit or setValue; updates made inside an update bracket are ignored
        // by checkChanged.
        field.addPropertyChangeListener("value", (final PropertyChangeEvent e) -> checkChanged());
        // Enter commits the text only if the formatter accepts it.
        field.addActionListener((final ActionEvent e) -> commitIfValid(field));
        this.field = field;
    }
    //endregion

    //region package-private methods
    final void commitIfValid(JFormattedTextField field) {
        if (field.isEditValid()) {
            try {
                // If commitEdit still throws ParseException, the field keeps its previous value
                // and nothing is reported.
                field.commitEdit();
                // The property listener may also fire for this commit; the moved baseline keeps it
                // from being reported twice.
                checkChanged();
            } catch (ParseException e) {
            }
        }
    }
    //endregion

    //region implements FormValueHolder
    @Override
    public final void setEditable(boolean editable) {
        this.field.setEditable(editable);
    }
    //endregion

    //region public methods
    public final void setHorizontalAlignment(int alignment) {
        this.field.setHorizontalAlignment(alignment);
    }
    //endregion

    //region implements AbstractFormField
    @Override
    public final JComponent getComponent() {
        return this.field;
    }

    @Override
    protected final Object readComponentValue() {
        // This is the last committed value, not the text currently being typed.
        return field.getValue();
    }

    @Override
    protected final void setComponentValue(Object value) {
        this.field.setValue(value);
    }

    @Override
    public final boolean isEnabled() {
        return this.field.isEnabled();
    }

    @Override
    public final boolean isVisible() {
        return this.field.isVisible();
    }

    @Override
    public final void setEnabled(boolean enabled) {
        this.field.setEnabled(enabled);
    }

    @Override
    public final void setVisible(boolean visible) {
        this.field.setVisible(visible);
    }

    @Override
    public final void setFont(Font font) {
        this.field.setFont(font);
    }
    //endregion
}
