package nl.gallafen.train.control.intellibox;

import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.command.CommandCode;
import nl.gallafen.train.command.ResponseCode;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionListener;
import nl.gallafen.train.control.LocoUpdate;
import nl.gallafen.train.control.NamedStreamBase;
import nl.gallafen.train.model.BitVector;
import nl.gallafen.train.model.TrainDirection;
import nl.gallafen.util.Bits;

/**
 * The P50X command channel of a station: each command is written and its reply read at once. In
 * combined P50 and P50X mode every P50X command carries an 'x' prefix.
 */
final class CommandChannel extends NamedStreamBase {
	private static Logger logger = Logger.getLogger( CommandChannel.class.getName());

	private static final int PREFIX = 'x';

	private static final int PROBE_TIMEOUT_MS = 2000;

	private boolean extendedMode;

	CommandChannel( final Connection socket, final ConnectionListener driver) {

		super( "P50X", socket, driver);
	}

	/**
	 * Probes the mode with a NOP: a single 0x00 reply and nothing more means P50X only; anything
	 * else, silence included, means combined mode and the leftover bytes are dropped.
	 */
	public synchronized void open() throws IOException {

		output.write( CommandCode.NOP.getCode());
		output.flush();

		final int first = input.waitForBytes( PROBE_TIMEOUT_MS, 1) > 0 ? input.read() : -1;
		final int rest = input.available();

		extendedMode = first == 0x00 && rest == 0;

		if (extendedMode) {

			logger.info( "Extended mode with P50X only is detected.");

		} else {

			input.skip( rest);
			logger.info( "Combined P50 and P50X mode is detected.");
		}
	}

	public synchronized ResponseCode send( final CommandCode code) throws IOException {

		begin( code);
		output.flush();
		return readResponse();
	}

	public synchronized ResponseCode send( final CommandCode code, final int[] args) throws IOException {

		begin( code);
		writeBytes( args);
		output.flush();
		return readResponse();
	}

	public synchronized ResponseCode send( final CommandCode code, final int address, final int[] args)
			throws IOException {

		begin( code);
		writeWord( address);
		writeBytes( args);
		output.flush();
		return readResponse();
	}

	public synchronized ResponseCode sendByte( final CommandCode code, final int address, final int value)
			throws IOException {

		begin( code);
		writeWord( address);
		output.write( value);
		output.flush();
		return readResponse();
	}

	public synchronized ResponseCode sendWord( final CommandCode code, final int value) throws IOException {

		begin( code);
		writeWord( value);
		output.flush();
		return readResponse();
	}

	/**
	 * Sends a command without arguments and reads its variable length reply: each byte adds its
	 * low 7 bits at the next byte position, and bit 7 set means another byte follows.
	 */
	public synchronized int query( final CommandCode code) throws IOException {

		begin( code);
		output.flush();

		int value = 0;
		int shift = 0;
		int next;

		do {

			next = readByte();
			value |= (next & 0x7F) << shift;
			shift += 8;

		} while ((next & 0x80) != 0);

		return value;
	}

	/**
	 * Reads a value of <code>length</code> bytes about a 2-byte address; an error reply returns the
	 * negated response code, so callers tell it from a value by its sign.
	 */
	public synchronized int read( final CommandCode code, final int address, final int length)
			throws IOException {

		begin( code);
		writeWord( address);
		output.flush();
		return readValue( length);
	}

	/**
	 * As {@link #read(CommandCode, int, int)}, about a 1-byte group number.
	 */
	public synchronized int readGroup( final CommandCode code, final int number, final int length)
			throws IOException {

		begin( code);
		output.write( number);
		output.flush();
		return readValue( length);
	}

	/**
	 * Reads the 16 contacts of a feedback module, contact 1 in bit 0; an error reply returns the
	 * negated response code.
	 */
	public synchronized int readFeedback( final int module) throws IOException {

		begin( CommandCode.SENSOR);
		output.write( module);
		output.flush();

		final ResponseCode response = readResponse();

		return response.isNone() ? readContacts() : -response.getOrdinal();
	}

	/**
	 * Reads the changed feedback modules: a module byte and its contacts each, up to a module byte
	 * of 0.
	 */
	public synchronized List readFeedbackEvents() throws IOException {

		begin( CommandCode.EVTSEN);
		output.flush();

		final List events = new ArrayList();

		for (int module = readByte(); module > 0; module = readByte()) {

			events.add( new FeedbackEvent( module, readContacts()));
		}

		return events;
	}

	/**
	 * Reads the locomotives changed by other controls: speed, functions F1-F8, a 2-byte word
	 * (address in the low 14 bits, bit 14 the light, bit 15 forward) and the real speed, which is
	 * skipped. A first byte with bit 7 set ends the list.
	 */
	public synchronized List readLocoEvents() throws IOException {

		begin( CommandCode.EVTLOK);
		output.flush();

		final List events = new ArrayList();

		for (int speed = readByte(); (speed & 0x80) == 0; speed = readByte()) {

			final int functions = readByte();
			final int word = readByte() | (readByte() << 8);
			readByte();

			final TrainDirection direction = (word & 0x8000) != 0 ? TrainDirection.FORWARD : TrainDirection.BACKWARD;
			final BitVector state = BitVector.ofValue( (word & 0x4000) != 0, functions);

			events.add( new LocoUpdate( word & 0x3FFF, speed, direction, state, true));
		}

		return events;
	}

	/**
	 * Reads the turnouts changed by other controls: a count byte, then one 2-byte word each.
	 */
	public synchronized int[] readTurnoutEvents() throws IOException {

		begin( CommandCode.EVTTRN);
		output.flush();

		final int[] words = new int[readByte()];

		for (int i = 0; i < words.length; i++) {

			words[i] = readByte() | (readByte() << 8);
		}

		return words;
	}

	/**
	 * Reads the version blocks: a length byte and that many bytes each, up to a length of 0.
	 */
	public synchronized List readVersion() throws IOException {

		begin( CommandCode.VER);
		output.flush();

		final List blocks = new ArrayList();

		for (int length = readByte(); length > 0; length = readByte()) {

			final byte[] bytes = new byte[length];

			for (int i = 0; i < length; i++) {

				bytes[i] = (byte) readByte();
			}

			blocks.add( bytes);
		}

		return blocks;
	}

	private void begin( final CommandCode code) throws IOException {

		// Stale input is dropped so the reply read next belongs to this command.
		final int stale = input.available();
		if (stale > 0) {

			input.skip( stale);
		}

		if (!extendedMode) {

			output.write( PREFIX);
		}

		output.write( code.getCode());
	}

	private void writeBytes( final int[] values) throws IOException {

		for (final int value : values) {

			output.write( value);
		}
	}

	// Low byte first, so 0x1234 goes out as 0x34, 0x12.
	private void writeWord( final int value) throws IOException {

		output.write( value & 0xFF);
		output.write( (value >>> 8) & 0xFF);
	}

	private int readByte() throws IOException {

		final int value = input.read();
		if (value == -1) {

			throw new EOFException( "Input stream closed");
		}
		return value;
	}

	private int readValue( final int length) throws IOException {

		final ResponseCode response = readResponse();

		if (!response.isNone()) {

			return -response.getOrdinal();
		}

		// Little-endian: byte i lands at bit 8*i.
		int value = readByte();
		for (int i = 1; i < length; i++) {

			value |= readByte() << (i << 3);
		}
		return value;
	}

	// The first byte holds contacts 1-8 with contact 1 in bit 7; reversed, contact 1 is bit 0.
	private int readContacts() throws IOException {

		final int word = (readByte() << 8) | readByte();
		return Bits.reverseBits16( word);
	}

	private ResponseCode readResponse() throws IOException {

		final int code = readByte();
		final ResponseCode response = ResponseCode.fromCode( code);

		if (response.isReportable()) {

			if (logger.isLoggable( Level.WARNING)) {

				logger.warning( response.isKnown() ? "Error: " + response : "Unknown Error: " + code);
			}

		} else if (!response.isNone() && logger.isLoggable( Level.CONFIG)) {

			logger.config( "Info: " + response);
		}

		return response;
	}
}
