/*
 * Callbacks a PortSession fires after each serial read chunk and each completed write.
 */
package nl.gallafen.communication.serial.network;

public interface PortListener {

	void onDataRead(PortSession port, Message message);

	void onDataWritten(PortSession port, Message message);
}
