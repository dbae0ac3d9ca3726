package nl.gallafen.train.swing.data.sources;

import javax.swing.ListModel;

/**
 * The lights an editor's selector offers to choose from.
 */
public interface LightSource extends ListModel {
}
