/*
 * Reads one 13-byte CAN frame per read call and passes it to the handler as a Cs2Message. When the
 * header's length byte is above eight, it slides the frame start forward one byte at a time,
 * treats each newly read byte as the length byte, and gives up after thirteen tries.
 */
package nl.gallafen.train.control.p50;

import java.io.InputStream;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.can.Cs2Message;
import nl.gallafen.train.control.StreamReader2;

public final class CanMessageReader extends StreamReader2
{
	// ==============================================================
	// -- Constants
	// ==============================================================

	private static final Logger LOG = Logger.getLogger(CanMessageReader.class.getName());

	private static final int FRAME_LENGTH = 13;
	private static final int HEADER_LENGTH = 5;

	private static final int MAX_PAYLOAD = 8;

	// ==============================================================
	// -- Fields
	// ==============================================================

	private final byte[] buffer;

	// ==============================================================
	// -- Contructors
	// ==============================================================

	public CanMessageReader(final InputStream inputStream)
	{
		super(inputStream);

		// Twice the frame size, so a frame shifted by up to twelve bytes, plus its eight payload
		// bytes, still fits.
		this.buffer = new byte[FRAME_LENGTH << 1];
	}

	// ==============================================================
	// -- Implementation
	// ==============================================================

	@Override
	public void read(final Consumer handler)
	{
		int offs = readFully(buffer, 0, HEADER_LENGTH);
		int len = (buffer[4] & 0xFF);
		int idx = 0;

		// Each extra byte moves the frame start, idx, one byte later, so the byte just read
		// becomes the length byte of that shifted frame.
		while (len > MAX_PAYLOAD)
		{
			len = readUnsignedByte();

			buffer[offs++] = (byte) len;

			// Handle maximum DLC
			if (++idx >= FRAME_LENGTH)
			{
				if (LOG.isLoggable(Level.WARNING))
					LOG.warning("Cannot find correct DLC in CAN message");

				return;
			}
		}

		// Eight payload bytes are always read, whatever the DLC, because frames have a fixed size.
		readFully(buffer, offs, MAX_PAYLOAD);

		final Cs2Message msg = Cs2Message.ofBytes(buffer, idx, FRAME_LENGTH);

		if (idx > 0 && LOG.isLoggable(Level.WARNING))
			LOG.warning("CAN message shifted with offset=" + idx + " -> " + msg);

		handler.accept(msg);
	}
}
