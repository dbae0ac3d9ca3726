/*
 * Accepts byte ranges or FixedBytes packets in both directions. The default batch methods pass
 * each packet of a collection, in iteration order, to the single-packet overloads.
 */
package nl.gallafen.train.control;

import java.util.Collection;

import nl.gallafen.train.data.FixedBytes;

public interface DataSink
{
	void send(byte[] buffer,int offset,int length);

	void receive(byte[] buffer,int offset,int length);

	void send(FixedBytes data);

	void receive(FixedBytes data);

	default void sendAll(Collection<? extends FixedBytes> packets)
	{
		packets.forEach(this::send);
	}

	default void receiveAll(Collection<? extends FixedBytes> packets)
	{
		packets.forEach(this::receive);
	}
}
