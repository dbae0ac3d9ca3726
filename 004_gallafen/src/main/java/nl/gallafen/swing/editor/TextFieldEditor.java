/*
 * Single-line text editor whose value is the field's text. With liveUpdate each edit commits
 * through a document listener. Otherwise commits happen only on Enter and on focus loss.
 */
package nl.gallafen.swing.editor;

import javax.swing.JComponent;
import javax.swing.JTextField;

import nl.gallafen.common.Preconditions;
import nl.gallafen.swing.form.EnableableComponent;

public class TextFieldEditor extends AbstractValueEditor
    implements EnableableComponent
{
    private final JTextField textField;
    private final boolean liveUpdate;

    public TextFieldEditor()
    {
        // Empty default text, live updates and 0 columns.
        this("", true, 0);
    }

    public TextFieldEditor(String defaultValue, boolean liveUpdate, int columns)
    {
        super(defaultValue);
        // Checked after super, which must run first.
        Preconditions.checkNotNull("defaultValue", defaultValue);

        JTextField textField = new JTextField(columns);
        // Set before any listener is added, so the initial text is not committed as an edit.
        textField.setText(defaultValue);
        textField.addFocusListener(focusListener);
        // Only one of the two listeners is installed, so a live field ignores Enter and a delayed
        // field ignores single edits.
        if (liveUpdate)
        {
            textField.getDocument().addDocumentListener(
                new TextFieldDocumentListener(this));
        }
        else
        {
            textField.addActionListener(new TextFieldActionListener(this));
        }

        this.textField = textField;
        this.liveUpdate = liveUpdate;
    }
    
    @Override
    void fireFocusLost()
    {
        // Delayed commits are committed when focus is lost
        if (!liveUpdate)
        {
            commitUserChange();
        }

        // Then notify listeners
        super.fireFocusLost();
    }

    @Override
    public JComponent getComponent()
    {
        return textField;
    }

    protected void setText(String text)
    {
        // Null shows the default text instead.
        textField.setText(text == null ? (String) getDefaultValue() : text);
    }

    public String getText()
    {
        return textField.getText();
    }

    @Override
    public void setEditable(boolean editable)
    {
        textField.setEditable(editable);
    }

    @Override
    public boolean isEnabled()
    {
        return textField.isEnabled();
    }

    @Override
    public boolean isVisible()
    {
        return textField.isVisible();
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        textField.setEnabled(enabled);
    }

    @Override
    public void setVisible(boolean visible)
    {
        textField.setVisible(visible);
    }

    @Override
    public Object readValue()
    {
        return getText();
    }

    @Override
    protected void applyValue(Object value)
    {
        setText((String) value);
    }
}
