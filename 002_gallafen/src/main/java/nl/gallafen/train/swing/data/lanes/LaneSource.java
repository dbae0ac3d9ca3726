package nl.gallafen.train.swing.data.lanes;

import javax.swing.ListModel;

/**
 * The lanes of the layout, as a list a route editor's lane selector offers.
 */
public interface LaneSource extends ListModel {
}
