package nl.gallafen.train.swing.data.sources;

import javax.swing.ListModel;

/**
 * The lanes an editor's selector offers to choose from.
 */
public interface LaneSource extends ListModel {
}
