package nl.gallafen.train.swing.data.source;

import javax.swing.ListModel;

/**
 * The sounds an editor's selector offers to choose from.
 */
public interface SoundSource extends ListModel {
}
