package nl.gallafen.train.swing.data.source;

import javax.swing.ListModel;

/**
 * The routes an editor's selector offers to choose from.
 */
public interface RouteSource extends ListModel {
}
