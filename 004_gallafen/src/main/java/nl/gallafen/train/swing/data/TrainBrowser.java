package nl.gallafen.train.swing.data;

import nl.gallafen.train.swing.view.TrainView;

/**
 * The list of trains that a train editor is opened from; the editor looks up names there.
 */
public interface TrainBrowser extends TrainView {
}
