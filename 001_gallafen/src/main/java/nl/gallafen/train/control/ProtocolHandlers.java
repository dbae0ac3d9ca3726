package nl.gallafen.train.control;

import java.util.EnumMap;
import java.util.Map;

import nl.gallafen.train.model.ControlType;

/** The protocol handlers of a session, one for each type of control it serves. */
public final class ProtocolHandlers {

	private final Map<ControlType, ProtocolHandler> handlers = new EnumMap<>(ControlType.class);

	/** Returns the handler for the type of control, or null when the session serves none. */
	public ProtocolHandler getHandler(ControlType type) {
		return handlers.get(type);
	}

	/** Sets the handler for the type of control; null removes it. */
	public void setHandler(ControlType type, ProtocolHandler handler) {
		if (handler == null) {
			handlers.remove(type);
		} else {
			handlers.put(type, handler);
		}
	}
}
