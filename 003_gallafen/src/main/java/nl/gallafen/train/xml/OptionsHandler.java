/*
 * Reads an "options" element with "option" entries of the given type, logging each value reported
 * invalid as a warning.
 */
package nl.gallafen.train.xml;

import java.util.logging.Logger;

public final class OptionsHandler extends AttributeHandler {

	private static final Logger log =
		Logger.getLogger(OptionsHandler.class.getName());
	
	public OptionsHandler(ConfigContext context, Class type) {
		super(context, "options", "option", type);
	}

	@Override
	protected final void reportInvalidValue(String option) {
		log.warning("Unknown option: " + option);
	}
}
