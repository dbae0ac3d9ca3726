package nl.gallafen.train.a.slx;

import java.io.IOException;
import java.io.InputStream;

import nl.gallafen.io.ByteMessage;
import nl.gallafen.train.control.StreamMessageReader;

/**
 * Reads a sequence of messages from a stream and separates them.
 */
public class SlxPacketReader extends StreamMessageReader {

	/**
	 * Constructor.
	 * @param input the input stream to read
	 */
	public SlxPacketReader(InputStream input) {
		super(input);
	}

	public SlxPacket readNext() throws IOException {
		// A bus of -1 marks packets read without a known current bus.
		return readPacket(-1);
	}
	
	public SlxPacket readPacket(int bus) throws IOException {
		// Read the first byte
		int address = readByte();
		
		// First bytes 128 to 159 start a three-byte flagged packet whose bus is the byte minus
		// 128, e.g. 130 gives bus 2.
		if (address >= 128 && address < 160) {
			// Flagged packet: the first byte holds the bus
			int b1 = readByte();
			int b2 = readByte();

			return SlxPacket.ofWithFlag(address - 128, b1, b2);
		}

		// Read the second byte
		int b1 = address;
		int b2 = readByte();
		
		// Address 0x72 messages carry extra bytes depending on the second byte: 2 for 0x03, 0x05
		// and 0x09, 1 for 0x04 and 0x06, none otherwise.
		if (b1 == 0x72) {
			// Get the number of extra bytes to read
			int n;
			
			switch (b2) {
			case 0x03:
			case 0x05:
			case 0x09:
				n = 2;
				break;
			case 0x04:
			case 0x06:
				n = 1;
				break;
			default:
				n = 0;
			}
			
			if (n > 0) {
				byte[] data = new byte[2 + n];

				data[0] = (byte) b1;
				data[1] = (byte) b2;
				
				// Read remaining bytes
				readFully(data, 2, n);
				
				return new SlxPacket(bus, data);
			}
		}
		
		// Default: two-byte packet
		return SlxPacket.ofAddressValue(bus, b1, b2);
	}

	@Override
	public ByteMessage readMessage() throws IOException {
		return readNext();
	}

}
