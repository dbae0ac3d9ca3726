package nl.gallafen.train.swing.settings;

import nl.gallafen.util.ValueParser;
import nl.gallafen.swing.cell.FormFieldCellEditor;
import nl.gallafen.swing.choice.SettingBase;
import nl.gallafen.swing.editor.FloatSpinnerEditor;

/**
 * Floating point spinner with configurable step size.
 */
public class FloatSpinner
extends SettingBase
{
    /** Zero supplied as a value. */
    public static final Float ZERO = Float.valueOf(0.0f);

    /** The step size for the spinner. */
    private final float step;

    /**
     * Create the setting.
     *
     * @param name setting name
     * @param min minimum value
     * @param max maximum value
     * @param value default value
     * @param step spinner step size
     * @return newly created setting
     */
    public static FloatSpinner create(String name, float min, float max, float value,
            float step) {

        // The step is passed twice: once to the editor's spinner model and once to this setting
        // for getStep and reset.
        return new FloatSpinner(name, new FloatSpinnerEditor(step, min,
                max, value), step);
    }

    /**
     * Create a new setting.
     *
     * @param name setting name
     * @param editor float editor component
     * @param step spinner step size
     */
    protected FloatSpinner(String name, FloatSpinnerEditor editor, float step) {
        // The editor is handed to the base before the step field is set, so the base constructor
        // cannot read the step.
        super(name, editor);
        
        this.step = step;
        // The editor starts at the step value, not at the default passed to the editor; reset
        // restores the same value.
        editor.setValue(Float.valueOf(step));
    }

    /**
     * Get the current value.
     *
     * @return the value
     */
    public float getValue() {
        // The step doubles as the fallback value when the editor's value cannot be coerced to a
        // float.
        return ValueParser.toFloat(((FloatSpinnerEditor) editor).getValue(), step);
    }

    /**
     * Set a new value.
     *
     * @param value the value
     */
    public void setValue(float value) {
        ((FloatSpinnerEditor) editor).setValue(
                value != 0.0f ? Float.valueOf(value) : ZERO);
    }

    public void setMaximum(float maximum) {
        ((FloatSpinnerEditor) editor).setMaximum(maximum);
    }
    
    /**
     * Get the step size.
     *
     * @return step size
     */
    public final float getStep() {
        // The step is final, fixed at construction.
        return step;
    }

    /**
     * Reset the spinner model to default.
     */
    public final void reset() {
        // Reset goes through setValue, so a step of 0 or -0 is stored as the shared ZERO instance.
        setValue(step);
    }

    /**
     * Create a cell editor for the editor of this setting.
     *
     * @return the cell editor
     */
    public FormFieldCellEditor getSpinnerModel() {
        // Each call wraps the same editor in a new cell editor, so all returned cell editors share
        // one component.
        return new FormFieldCellEditor(editor);
    }

    /**
     * Create a cell editor for the editor of this setting, as {@link #getSpinnerModel()}.
     *
     */
    public FormFieldCellEditor getEditor() {
        return getSpinnerModel();
    }
}
