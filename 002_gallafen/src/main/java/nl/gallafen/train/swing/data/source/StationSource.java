package nl.gallafen.train.swing.data.source;

import javax.swing.ListModel;

/**
 * The stations an editor's selector offers to choose from.
 */
public interface StationSource extends ListModel {
}
