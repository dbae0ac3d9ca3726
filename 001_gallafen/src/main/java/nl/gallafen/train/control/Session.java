package nl.gallafen.train.control;

/** A running session with the command stations of the layout. */
public interface Session {

	/** Returns the protocol handlers of the session, by the type of control they serve. */
	ProtocolHandlers getProtocols();
}
