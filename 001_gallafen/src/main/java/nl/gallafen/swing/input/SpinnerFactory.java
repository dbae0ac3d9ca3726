/*
 * Builds FormattedSpinner instances through static methods; its constructor only passes the label
 * and component factory to LabeledField.
 */
package nl.gallafen.swing.input;

import java.text.Format;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.text.DefaultFormatterFactory;

import nl.gallafen.swing.field.ComponentFactory;

/**
 * Factory class to create formatted spinners.
 */
public abstract class SpinnerFactory extends LabeledField
{
    public SpinnerFactory(String label, ComponentFactory factory)
    {
        super(label, factory);
    }

    public static JSpinner createSpinner(SpinnerModel model, JFormattedTextField.AbstractFormatter formatter, Format format, String suffix, int columns)
    {
        // A DefaultFormatterFactory made from one formatter uses it as the default for every state
        // of the text field.
        return createSpinner(model, new javax.swing.text.DefaultFormatterFactory(formatter), format, suffix, columns);
    }

    public static JSpinner createSpinner(SpinnerModel model, DefaultFormatterFactory formatterFactory, Format format, String suffix, int columns)
    {
        // A column count of 0 or less leaves the text field's column count unset.
        return new FormattedSpinner(model, format, suffix, formatterFactory, columns);
    }
}
