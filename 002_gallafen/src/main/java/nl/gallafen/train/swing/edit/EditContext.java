package nl.gallafen.train.swing.edit;

/**
 * The context an item editor panel is made in: the editor gives it to the panel, which keeps it
 * as its editor context.
 */
public interface EditContext {
}
