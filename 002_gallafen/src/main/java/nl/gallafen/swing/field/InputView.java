package nl.gallafen.swing.field;

import nl.gallafen.swing.file.SelectionField;

/**
 * Caption and input for choosing one vehicle.
 */
public interface InputView extends SelectionField {
}
