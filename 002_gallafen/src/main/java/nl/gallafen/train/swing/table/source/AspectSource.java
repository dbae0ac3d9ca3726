package nl.gallafen.train.swing.table.source;

import javax.swing.ListModel;

/**
 * The signal aspects an editor's selector offers to choose from.
 */
public interface AspectSource extends ListModel {
}
