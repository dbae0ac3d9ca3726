package nl.gallafen.train.control;

/**
 * Connection to a link.
 */
public abstract class NamedStreamBase extends NamedStream {

	/**
	 * Creates a handler on a stream pair.
	 *
	 * @param name The name of the handler.
	 * @param streams The streams to receive messages from and sent messages to
	 *            the traffic controller.
	 * @param config The observer of this reader/writer interface.
	 */
	public NamedStreamBase(String name,Connection streams, Observer errorListener) {
		// This passes straight through; the name is used to identify the handler, and the streams
		// carry the traffic to and from the traffic controller.
		super(name,streams,errorListener);
	}

	

	


}
