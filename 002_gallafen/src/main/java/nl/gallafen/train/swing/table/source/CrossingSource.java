package nl.gallafen.train.swing.table.source;

import javax.swing.ListModel;

/**
 * The crossings an editor's selector offers to choose from.
 */
public interface CrossingSource extends ListModel {
}
