package nl.gallafen.train.control;

import nl.gallafen.train.data.FixedBytes;
import nl.gallafen.util.ByteCodecs;

/** Writes the traffic to the console, one line per in/out block. */
public final class ConsoleTrafficListener implements DataSink {

	private final String sendPrefix;
	private final String receivePrefix;

	public ConsoleTrafficListener() {
		// Default prefixes mark the direction: ">> " for sent, "<< " for received.
		this(">> ", "<< ");
	}

	public ConsoleTrafficListener(String sendPrefix, String receivePrefix) {
		this.sendPrefix = sendPrefix;
		this.receivePrefix = receivePrefix;
	}

	@Override
	public void send(byte[] bytes, int offset, int length) {
		// One println per call, showing bytes offset to offset+length-1 in hex after the prefix.
		System.out.println(ByteCodecs.toHexStringRange(bytes, offset, length, sendPrefix));
	}

	@Override
	public void receive(byte[] bytes, int offset, int length) {
		System.out.println(ByteCodecs.toHexStringRange(bytes, offset, length, receivePrefix));
	}

	@Override
	public void send(FixedBytes bytes) {
		// Blocks print through their own toString.
		System.out.println(sendPrefix + bytes);
	}

	@Override
	public void receive(FixedBytes bytes) {
		System.out.println(receivePrefix + bytes);
	}

}
