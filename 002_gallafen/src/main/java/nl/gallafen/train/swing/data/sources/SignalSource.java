package nl.gallafen.train.swing.data.sources;

import javax.swing.ListModel;

/**
 * The signals an editor's selector offers to choose from.
 */
public interface SignalSource extends ListModel {
}
