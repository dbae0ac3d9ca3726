package nl.gallafen.train.swing.list;

/**
 * The screen an item editor is shown on.
 */
public interface Support {
}
