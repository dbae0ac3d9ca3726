package nl.gallafen.train.swing.provider.handler;

import javax.swing.ListModel;

/**
 * Provides the trains of the layout that an editor's selector offers.
 */
public interface TrainHandler extends ListModel {
}
