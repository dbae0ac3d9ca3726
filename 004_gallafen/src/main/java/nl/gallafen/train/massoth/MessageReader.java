package nl.gallafen.train.massoth;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.common.Hex;
import nl.gallafen.io.ByteMessage;
import nl.gallafen.io.ChecksumException;
import nl.gallafen.train.control.Checksums;
import nl.gallafen.train.control.StreamMessageReader;

public final class MessageReader extends StreamMessageReader {
	
	private static Logger log = Logger.getLogger(MessageReader.class.getName());
	
	// A 3-byte header plus a length byte of at most 255.
	private final byte[] buffer = new byte[3 + 0xFF];

	public MessageReader(InputStream stream) {
		super(stream);		
	}
	
	/**
	 * Reads one framed message and checks that the XOR of all its bytes is zero; a failed check
	 * throws ChecksumException.
	 */
	public MassothMessage readMessage10() throws IOException {		
		int offset = 0;
		int firstByte = readByte();
		int secondByte = readByte();		
		
		buffer[offset++] = (byte)firstByte;
		buffer[offset++] = (byte)secondByte;
		
		int dataLength;
		// The length is in the upper three bits of the first byte,
		// unless its low five bits are zero; then a length byte follows.
		if((firstByte & 0x1F) != 0) 
			dataLength = (firstByte >>> 5) & 0x07;
		else {						
			dataLength = readByte();
			buffer[offset++] = (byte)dataLength;
						
			// With a length above 15 and a second byte with no parameter bits, the length byte is
			// taken to be the first byte's partner and the first byte is treated as stray.
			if(dataLength > 0xF && (secondByte & 0x1F) == 0) {
				int realignedLength = readByte();
				buffer[offset++] = (byte)realignedLength;
				
				if(realignedLength <= 0xF) {					
					offset += readFully(buffer, offset, realignedLength);
					
					// A valid checksum without the first byte means that byte was out of alignment.
					if(Checksums.xorChecksum(buffer, 1, offset - 1) == 0) {
						if(log.isLoggable(Level.WARNING)) {
							String text = Hex
								.longHexWithPrefix(firstByte, 1, "First byte (0x");
							log.warning(text + ") skipped, to align again with stream");
						}
						
						return MassothMessage.ofRange(buffer, 1, offset - 1);
					}
					dataLength -= realignedLength;
				}
				// The extra byte already read counts as data.
				dataLength --;
			}
		}
		
		offset += readFully(buffer, offset, dataLength);
		MassothMessage message = MassothMessage.ofRange(buffer, 0, offset);
		
		byte xor = Checksums.xorChecksum(buffer, 0, offset);
		if(xor != 0) {
			if(log.isLoggable(Level.WARNING)) {
				log.warning(Hex.binaryWithPrefix(xor, 8, "Checksum not correct: "));
				if(log.isLoggable(Level.FINE))
					log.fine("Wrong message: " + message);
			}
			throw new ChecksumException();
		}
		return message;
	}	
	
	
	@Override
	public ByteMessage readMessage() throws IOException {
		return readMessage10();
	}
}
