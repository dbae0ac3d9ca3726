package nl.gallafen.train.swing.data.lists;

import javax.swing.ListModel;

/**
 * The relays of the layout, as a list an editor's selector offers.
 */
public interface RelayList extends ListModel {
}
