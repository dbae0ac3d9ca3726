package nl.gallafen.train.swing.edit;

/**
 * The owner an item editor works for: the editor is given it when it is made and keeps it as
 * its editor context.
 */
public interface ItemContext {
}
