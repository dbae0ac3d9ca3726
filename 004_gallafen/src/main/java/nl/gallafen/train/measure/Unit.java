package nl.gallafen.train.measure;

/**
 * Interface for units of measurement.
 */
public interface Unit {

    /**
     * Method to get the factor of conversion.
     *
     * @return The factor.
     */
    double getFactor();

    /**
     * Method to get the label for output.
     *
     * @return The label to be printed.
     */
    String getLabel();

    /**
     * Method to convert a given input value to the default unit of the physical quantity.
     * @param value The value to convert.
     */
    float toDefaultUnit(float value);

    /**
     * Method to convert a given input value to metres.
     * @param value The value to convert.
     */
    float toMetres(float value);
}
