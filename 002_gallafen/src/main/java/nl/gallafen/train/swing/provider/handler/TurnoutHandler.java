package nl.gallafen.train.swing.provider.handler;

import javax.swing.ListModel;

/**
 * Provides the turnouts of the layout that an editor's selector offers.
 */
public interface TurnoutHandler extends ListModel {
}
