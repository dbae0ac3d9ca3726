package nl.gallafen.train.swing.data.source;

import javax.swing.ListModel;

/**
 * The actions an editor's selector offers to choose from.
 */
public interface ActionSource extends ListModel {
}
