package nl.gallafen.train.swing.models.lists;

import javax.swing.ListModel;

/**
 * The routes of the layout, as a list an editor's selector offers.
 */
public interface RouteList extends ListModel {
}
