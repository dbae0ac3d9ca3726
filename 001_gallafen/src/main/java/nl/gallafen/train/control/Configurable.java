package nl.gallafen.train.control;

import nl.gallafen.train.control.message3.RouteOption;

/**
 * Implemented by objects that can be configured.
 */
public interface Configurable
{
	/**
	 * Get the option where this object is configured.
	 *
	 * @return the config
	 */
	RouteOption getConfig();
	/**
	 * Set the config option for the object.
	 *
	 * @param configOption the option to set
	 */
	void setConfig(RouteOption configOption);
}
