package nl.gallafen.train.swing.listener.model;

import javax.swing.ListModel;

/**
 * The list of the elements a relay route can switch, as the route editor offers them.
 */
public interface ElementListModel extends ListModel {
}
