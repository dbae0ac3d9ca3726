package nl.gallafen.train.control;

/** A message sent or received through a bus controller. */
public interface Message2 extends Sized, Packet {

	/** Returns the target address of the message. */
	int getAddress();
	/** Returns the message length. */
	int getLength();
	/** Returns its send/receive status. */
	StatusFlags getStatus();
	/** Returns the protocol used. */
	Protocol getProtocol();
	/** Returns the count of repetitions. */
	int getCount();

	/** Writes the message bytes into another array. */
	void writeTo(byte[] dst, int dstPos, int count);
}
