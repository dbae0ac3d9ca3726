package nl.gallafen.train.swing.data.source;

import javax.swing.ListModel;

/**
 * The rail items an editor's selector offers to choose from.
 */
public interface RailItemSource extends ListModel {
}
