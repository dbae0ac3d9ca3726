package nl.gallafen.train.control;

import nl.gallafen.train.accessory.ModeInfo;

/**
 * A packet a track signal generator sends to the track.
 */
public interface Packet2 {

	Protocol getProtocol();

	/**
	 * @return how many times the packet is sent
	 */
	int getRepeatCount();

	/**
	 * @return the address the packet is for
	 */
	int getSpeed();

	int getLength();

	/**
	 * @return the time the packet takes on the track, in microseconds
	 */
	int getTiming();

	/**
	 * @return the byte at index of the packet as written to the track
	 */
	int byteAt(int index);

	void writeTo(byte[] buffer, int offset, int size);

	String getTypeName();

	ModeInfo getCategory();
}
