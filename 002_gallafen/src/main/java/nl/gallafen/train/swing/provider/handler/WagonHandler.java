package nl.gallafen.train.swing.provider.handler;

import javax.swing.ListModel;

/**
 * Provides the wagons of the layout that an editor's selector offers.
 */
public interface WagonHandler extends ListModel {
}
