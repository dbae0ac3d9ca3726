package nl.gallafen.train.swing.settings;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.SwingConstants;

import nl.gallafen.swing.choice.ObservableControl;
import nl.gallafen.swing.choice.SettingBase;
import nl.gallafen.swing.label.Localizer;

/**
 * Puts a setting behind a check box. When checked, the wrapped control is enabled and supplies the
 * value; when unchecked, the control is disabled and subclasses report their default. Clicks on
 * the check box reach the subclass's onCheckToggled through OptionalControlAction. Edits in the
 * control are re-fired as this control's change through OptionalControlChangeListener. Both paths
 * act only while isActive holds.
 */
public abstract class OptionalControl extends ObservableControl
{
    protected final JCheckBox checkBox = new JCheckBox();
    protected final SettingBase control;

    public OptionalControl(String plabel, SettingBase pcontrol)
    {
        checkBox.setHorizontalTextPosition(SwingConstants.LEADING);
        this.control = pcontrol;
        // A new JCheckBox is unselected, so the control starts disabled.
        this.control.setEnabled3(!isDeselected());
        Localizer.applyTo(checkBox, plabel);
        checkBox.addActionListener(new OptionalControlAction(this));
        this.control.addListener(new OptionalControlChangeListener(this));
    }

    protected abstract void onCheckToggled();

    protected void deselect()
    {
        checkBox.setSelected(false);
        control.setEnabled3(false);
        fireChanged();
    }

    protected void select()
    {
        checkBox.setSelected(true);
        // Selecting enables the control only if the check box is enabled, so a disabled setting
        // stays fully disabled.
        control.setEnabled3(checkBox.isEnabled());
        fireChanged();
    }

    public JComponent getLabel()
    {
        return checkBox;
    }

    public JComponent getComponent()
    {
        return control.getComponent();
    }

    /**
     * reset unchecks and disables the control without firing a change.
     */
    public void reset()
    {
        control.setEnabled3(false);
        checkBox.setSelected(false);
    }

    public boolean isEnabled()
    {
        return checkBox.isEnabled();
    }

    public void setEnabled3(boolean enabled)
    {
        checkBox.setEnabled(enabled);
        // The control follows the check box: enabled only when the setting is enabled and checked.
        control.setEnabled3(enabled && !isDeselected());
    }

    public boolean isVisible()
    {
        return checkBox.isVisible();
    }

    public void setVisible(boolean visible)
    {
        checkBox.setVisible(visible);
        control.setVisible(visible);
    }

    public boolean isDeselected()
    {
        return !checkBox.isSelected();
    }
}
