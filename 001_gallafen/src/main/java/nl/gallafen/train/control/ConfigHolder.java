package nl.gallafen.train.control;

import nl.gallafen.util.Command;

/** Context that can get and set a config command. */
public interface ConfigHolder extends TrainContext {

	/** Returns the config command. */
	Command getConfig();

	/** Sets the config command. */
	void setConfig(Command value);

}
