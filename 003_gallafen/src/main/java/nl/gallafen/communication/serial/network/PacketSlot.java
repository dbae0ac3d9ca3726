/*
 * One-message mailbox: put stores a message, replacing any unread one, and receive waits up to
 * timeout milliseconds for a stored message of the wanted type and removes it.
 */
package nl.gallafen.communication.serial.network;

public final class PacketSlot {

	private Message packet;

	public PacketSlot() {

	}

	public synchronized Message receive(MessageType type, int timeout) {
		long started = System.currentTimeMillis();

		// A matching message already present is returned even with timeout 0; one of another type
		// stays until replaced or cleared.
		while (this.packet == null || this.packet.getType() != type) {
			long runningTime = System.currentTimeMillis() - started;
			long remaining = timeout - runningTime;
			if (remaining <= 0) {
				return null;
			}

			try {
				wait(remaining);
			} catch (InterruptedException ex) {
				Thread.currentThread().interrupt();
				return null;
			}
		}

		Message value = this.packet;
		this.packet = null;
		return value;
	}

	public synchronized void put(Message value) {
		this.packet = value;
		notifyAll();
	}

	public synchronized void clear() {
		this.packet = null;
		notifyAll();
	}
}
