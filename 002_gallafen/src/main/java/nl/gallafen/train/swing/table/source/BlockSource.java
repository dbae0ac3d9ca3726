package nl.gallafen.train.swing.table.source;

import javax.swing.ListModel;

/**
 * The blocks an editor's selector offers to choose from.
 */
public interface BlockSource extends ListModel {
}
