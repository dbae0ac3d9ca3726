package nl.gallafen.train.control;

import java.net.InetAddress;

/** A network target record. */
public interface NetworkTarget {

	/** Returns the address. */
	InetAddress getAddress();
	/** Returns the port. */
	int getPort();

	/** Returns the timeout. */
	int getTimeout();
}
