package nl.gallafen.train.swing.models.lists;

import javax.swing.ListModel;

/**
 * The signal aspects of the layout, as a list an editor's selector offers.
 */
public interface AspectModel extends ListModel {
}
