package nl.gallafen.train.swing.source.item;

import javax.swing.ListModel;

/**
 * The accessories of the layout, as a list an editor's selector offers.
 */
public interface AccessoryList extends ListModel {
}
