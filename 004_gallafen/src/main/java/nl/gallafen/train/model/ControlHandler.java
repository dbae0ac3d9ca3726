package nl.gallafen.train.model;

import java.io.IOException;

import nl.gallafen.train.control.Connection2;
import nl.gallafen.train.control.InterfaceChange;
import nl.gallafen.train.control.InterfaceType;

public interface ControlHandler extends TrainRegistry {
	void clear();
	Layout getListener();
	void bind(Connection2 conenction, InterfaceChange evt);
	/**
	 * Same as bind, with an extra object passed along.
	 */
	void bindWith(Connection2 conenction, InterfaceChange evt, Object other);
	void unbind(Connection2 connection, InterfaceChange evt, Object previous);
	/**
	 * Creates a connection of the given type whose driver is given this handler; it is not
	 * registered yet.
	 */
	Connection2 createConnection(InterfaceType type);
	/**
	 * Stops each interface held here in an orderly way, as when the server closes.
	 */
	void shutdown() throws IOException;
}
