package nl.gallafen.train.swing.provider.handler;

import javax.swing.ListModel;

/**
 * Provides the routes of the layout that an editor's selector offers.
 */
public interface RouteHandler extends ListModel {
}
