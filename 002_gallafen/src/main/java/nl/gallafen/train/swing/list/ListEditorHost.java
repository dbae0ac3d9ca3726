package nl.gallafen.train.swing.list;

/**
 * The list view an item editor panel is opened from.
 */
public interface ListEditorHost {
}
