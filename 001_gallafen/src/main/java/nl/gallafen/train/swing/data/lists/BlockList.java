package nl.gallafen.train.swing.data.lists;

import javax.swing.ListModel;

/**
 * The blocks of the layout, as a list an editor's selector offers.
 */
public interface BlockList extends ListModel {
}
