package nl.gallafen.train.swing.data.sources;

import javax.swing.ListModel;

/**
 * The relays an editor's selector offers to choose from.
 */
public interface RelaySource extends ListModel {
}
