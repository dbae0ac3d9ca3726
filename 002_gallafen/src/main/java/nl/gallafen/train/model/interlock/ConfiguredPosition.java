package nl.gallafen.train.model.interlock;

import nl.gallafen.train.model.TrainSettings;
import nl.gallafen.train.track.model.Node;

/**
 * A track node whose paths are set by a turnout: it carries the turnout's settings, whose
 * restrictions apply to every position below it.
 */
public interface ConfiguredPosition extends Node {

	/**
	 * @return the settings of the turnout that configures this node
	 */
	TrainSettings getSettings();
}
