package nl.gallafen.train.control.turntable;

import java.util.function.Consumer;
import java.util.logging.Logger;

import nl.gallafen.train.control.Connection;
import nl.gallafen.train.message2.Message;
import nl.gallafen.train.message2.MessageHandler;

/**
 * Packet link to the DTC turntable controller, on the DTC message link: a packet sent is answered
 * by the next packet with the same command; every other packet received goes to the consumer.
 */
public final class Sender {

	private static final Logger	LOGGER	= Logger.getLogger(Sender.class.getName());

	private final MessageHandler	handler;

	/**
	 * @param address address of the interface, used in the log
	 */
	public Sender(Connection connection, String address, Consumer events) {
		this.handler = new MessageHandler(connection,
				e -> LOGGER.warning("Turntable interface " + address + ": " + e),
				message -> events.accept(new Packet((Message) message)));
	}

	public void start() {
		handler.open();
	}

	public void stop() {
		handler.close();
	}

	/**
	 * Forgets a packet still waiting for its reply.
	 */
	public void reset() {
		handler.initialize();
	}

	/**
	 * Sends the packet and waits for the reply.
	 *
	 * @return the reply, null when it could not be sent or got no reply in time
	 */
	public Packet send(Packet packet) {
		Message reply = handler.send(packet.getMessage());
		return reply != null ? new Packet(reply) : null;
	}
}
