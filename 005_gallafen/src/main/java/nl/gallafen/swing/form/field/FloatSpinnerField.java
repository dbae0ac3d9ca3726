/*
 * Spinner field over a SpinnerNumberModel with Float bounds and step; the primitive constructor
 * boxes the current value and delegates.
 */
package nl.gallafen.swing.form.field;

import javax.swing.SpinnerNumberModel;

public class FloatSpinnerField extends SpinnerField {

    public FloatSpinnerField(float current, float minimum, float maximum, float increment) {
        this(Float.valueOf(current), minimum, maximum, increment);
    }

    public FloatSpinnerField(Float current, float minimum, float maximum, float increment) {
        // SpinnerNumberModel throws IllegalArgumentException when current is null or lies outside
        // minimum..maximum.
        super(new SpinnerNumberModel(current, Float.valueOf(minimum), Float.valueOf(maximum), Float.valueOf(increment)), current);
    }
}
