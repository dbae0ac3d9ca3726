package nl.gallafen.train.swing.models.lists;

import javax.swing.ListModel;

/**
 * The interfaces of the layout, as a list an editor's selector offers.
 */
public interface InterfaceModel extends ListModel {
}
