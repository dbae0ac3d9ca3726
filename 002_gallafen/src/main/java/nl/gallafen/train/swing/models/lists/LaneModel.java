package nl.gallafen.train.swing.models.lists;

import javax.swing.ListModel;

/**
 * The lanes of the layout, as a list an editor's selector offers.
 */
public interface LaneModel extends ListModel {
}
