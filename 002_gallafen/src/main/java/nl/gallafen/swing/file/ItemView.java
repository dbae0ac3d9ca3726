package nl.gallafen.swing.file;

/**
 * Caption and input for choosing one item of a list of the model.
 */
public interface ItemView extends SelectionField {
}
