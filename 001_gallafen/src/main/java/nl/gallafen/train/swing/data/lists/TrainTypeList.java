package nl.gallafen.train.swing.data.lists;

import javax.swing.ListModel;

/**
 * The train types of the layout, as a list an editor's selector offers.
 */
public interface TrainTypeList extends ListModel {
}
