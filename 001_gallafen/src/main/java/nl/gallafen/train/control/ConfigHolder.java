package nl.gallafen.train.control;

import nl.gallafen.util.ImmutableList;

/** Context that can get and set a config command. */
public interface ConfigHolder extends TrainContext {

	/** Returns the config command. */
	ImmutableList getConfig();

	/** Sets the config command. */
	void setConfig(ImmutableList value);

}
