package nl.gallafen.train.swing.source.item;

import javax.swing.ListModel;

/**
 * The trains of the layout, as a list an editor's selector offers.
 */
public interface TrainList extends ListModel {
}
