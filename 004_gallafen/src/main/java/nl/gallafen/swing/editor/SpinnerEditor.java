/*
 * Editor on a JSpinner whose value is the spinner's value. It commits on model changes, on Enter
 * in the default text field and on focus loss. Reading the value first commits any pending typed
 * text.
 */
package nl.gallafen.swing.editor;

import java.text.ParseException;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;

public class SpinnerEditor extends AbstractValueEditor
{
    private static final Logger LOG = 
        Logger.getLogger(SpinnerEditor.class.getName());

    protected final JSpinner spinner;

    public SpinnerEditor(SpinnerModel model, Object defaultValue)
    {
        // Null means the spinner is built by createSpinner.
        this(null, model, defaultValue);
    }

    /**
     * Editor on a spinner the subclass made itself, for spinners that need the subclass's own
     * fields, which are not yet set while this constructor runs.
     */
    protected SpinnerEditor(JSpinner spinner, Object defaultValue)
    {
        // Runs before the subclass constructor body, which is why the subclass builds the spinner
        // and passes it in.
        this(spinner, spinner.getModel(), defaultValue);
    }

    private SpinnerEditor(JSpinner given, SpinnerModel model, Object defaultValue)
    {
        super(defaultValue);

        // createSpinner runs inside this constructor, before any subclass field is assigned.
        JSpinner spinner = given != null ? given : createSpinner(model);
        // Set before the change listener is added, so the initial value is not committed as an
        // edit.
        spinner.setValue(defaultValue);
        JComponent editor = spinner.getEditor();
        // Focus goes to the default editor's text field rather than the spinner, so listeners are
        // attached there. Other editors fall back to the spinner itself.
        if (editor instanceof JSpinner.DefaultEditor)
        {
            JFormattedTextField textField = ((JSpinner.DefaultEditor) editor).getTextField();
            textField.addActionListener(new SpinnerActionListener(this));
            textField.addFocusListener(focusListener);
        }
        else
        {
            spinner.addFocusListener(focusListener);
        }
        
        spinner.addChangeListener(new SpinnerChangeListener(this));

        this.spinner = spinner;
    }

    protected JSpinner createSpinner(SpinnerModel model)
    {
        return new JSpinner(model);
    }
    
    @Override
    void fireFocusLost()
    {
        // Commit first
        commitUserChange();
        
        // Then notify listeners
        super.fireFocusLost();
    }

    @Override
    public JComponent getComponent()
    {
        return spinner;
    }

    @Override
    protected void applyValue(Object value)
    {
        spinner.setValue(value);
    }

    @Override
    protected Object readValue()
    {
        try
        {
            // Commits typed text first, so the read includes it. This may fire a nested commit
            // through the change listener.
            spinner.commitEdit();
        }
        catch (ParseException ignored)
        {
            // On invalid text the last valid value is returned; the failure is only logged at
            // FINER.
            LOG.finer("Spinner commit failed: " + ignored);
        }
        return spinner.getValue();
    }

    @Override
    public boolean isEnabled()
    {
        return spinner.isEnabled();
    }

    @Override
    public boolean isVisible()
    {
        return spinner.isVisible();
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        spinner.setEnabled(enabled);
    }

    @Override
    public void setVisible(boolean visible)
    {
        spinner.setVisible(visible);
    }
}
