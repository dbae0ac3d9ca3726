package nl.gallafen.train.swing.table.source;

import javax.swing.ListModel;

/**
 * The cars an editor's selector offers to choose from.
 */
public interface CarSource extends ListModel {
}
