package nl.gallafen.train.control;

import java.util.Map;

import nl.gallafen.train.model.ControlType;

/**
 * A controlled track: its cars, state and failures are reported to listeners, and it is operated
 * through one protocol handler per control type.
 */
public interface Track
{
	/**
	 * @return the protocol handlers by control type; a type without a handler is absent
	 */
	Map<ControlType, ProtocolHandler> getProtocolHandlers();
}
