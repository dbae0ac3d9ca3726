package nl.gallafen.train.swing.provider.handler;

import javax.swing.ListModel;

/**
 * Provides the train types of the layout that an editor's selector offers.
 */
public interface TrainTypeHandler extends ListModel {
}
