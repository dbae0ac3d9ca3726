/*
 * Boolean editor on a check box. Each item-state change commits through CheckBoxItemListener, and
 * applyValue and readValue map the stored Boolean to the box's selection.
 */
package nl.gallafen.swing.editor;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

import nl.gallafen.swing.label.Localizer;

public class CheckBoxEditor extends AbstractValueEditor
{
    private final JCheckBox checkBox;

    public CheckBoxEditor(String text, boolean defaultValue)
    {
        super(defaultValue);

        JCheckBox checkBox;
        // Text without a dot is used as the label itself. Text with a dot goes to
        // Localizer.applyTo, which sets the label from it.
        if (text.indexOf('.') < 0)
        {
            checkBox = new JCheckBox(text);
        }
        else
        {
            checkBox = new JCheckBox();
            Localizer.applyTo(checkBox, text);
        }

        // Set before the item listener is added, so the initial state is not committed as an edit.
        checkBox.setSelected(defaultValue);
        checkBox.addFocusListener(focusListener);
        checkBox.addItemListener(new CheckBoxItemListener(this));

        this.checkBox = checkBox;
    }

    @Override
    public JComponent getComponent()
    {
        return checkBox;
    }

    protected void setChecked(Boolean checked)
    {
        // A null value falls back to the default. The default was passed as a boolean, so the
        // unboxing cast always succeeds.
        checkBox.setSelected(
            checked == null ? (boolean) (Boolean) getDefaultValue() : checked);
    }

    public Boolean getSelected()
    {
        return checkBox.isSelected();
    }

    @Override
    public boolean isEnabled()
    {
        return checkBox.isEnabled();
    }

    @Override
    public boolean isVisible()
    {
        return checkBox.isVisible();
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        checkBox.setEnabled(enabled);
    }

    @Override
    public void setVisible(boolean visible)
    {
        checkBox.setVisible(visible);
    }

    @Override
    public Object readValue()
    {
        return getSelected();
    }

    @Override
    protected void applyValue(Object value)
    {
        // A value that is not a Boolean fails this cast with ClassCastException.
        setChecked((Boolean) value);
    }

}
