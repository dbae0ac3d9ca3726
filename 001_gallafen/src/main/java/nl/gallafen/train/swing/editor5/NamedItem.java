package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.tableeditor.TableEditorItem;

/**
 * A table editor item that also has a display label.
 */
public interface NamedItem extends TableEditorItem {

    String getLabel();
}
