package nl.gallafen.train.swing.data.source;

import javax.swing.ListModel;

/**
 * The trains an editor's selector offers to choose from.
 */
public interface TrainSource extends ListModel {
}
