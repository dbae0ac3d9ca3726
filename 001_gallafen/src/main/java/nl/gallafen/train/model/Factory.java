package nl.gallafen.train.model;

/**
 * Marks an object that creates and/or retrieves the parts of the program, such as the
 * GUI-components of a {@link nl.gallafen.swing.ViewFactory}.
 */
public interface Factory {
}
