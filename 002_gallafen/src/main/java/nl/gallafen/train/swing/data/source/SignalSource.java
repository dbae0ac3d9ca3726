package nl.gallafen.train.swing.data.source;

import javax.swing.ListModel;

/**
 * The signals an editor's selector offers to choose from.
 */
public interface SignalSource extends ListModel {
}
