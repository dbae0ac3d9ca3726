package nl.gallafen.train.swing.data.sources;

import javax.swing.ListModel;

/**
 * The locomotives an editor's selector offers to choose from.
 */
public interface LocomotiveSource extends ListModel {
}
