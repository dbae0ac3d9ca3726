/*
 * Wraps the Latin-1 bytes of one Speedbox line and is used for both sent commands and received
 * lines. Empty text and zero-length input share the EMPTY instance.
 */
package nl.gallafen.train.speedbox;

import nl.gallafen.text.Encoding;
import nl.gallafen.train.dcc.DccMessage;

/**
 * Speedbox Acknowledge and Event byte sequences
 */
public final class SpeedboxResponse extends DccMessage
{
	private static Encoding charset = Encoding.LATIN1;
	/** Empty message */
	public static SpeedboxResponse EMPTY = 
			new SpeedboxResponse(new byte[0]);
	
	public static SpeedboxResponse of(final String text) {
		if(null == text || text.isEmpty())
			return EMPTY;
		else
			return new SpeedboxResponse(charset.encode(text));
	}
	
	/**
	 * Copies the range so the returned message never shares the reader's buffer.
	 */
	public static SpeedboxResponse copyOf(final byte[]data, final int offset, 
			final int length)
	{
		if(length == 0)
			return EMPTY;
		var payload = new byte[length];
		System.arraycopy(data, offset, payload, 0, length);
		return new SpeedboxResponse(payload);
	}
	
	private SpeedboxResponse(final byte[] payload) {
		super(payload);
	}
	
	/** Whether the message starts with "Ok" */
	@Override
	public boolean isEmpty() {
		// Any message starting with "Ok" counts as empty; shorter messages never do.
		return length() > 1
			&& byteAt(0) == 'O'
			&& byteAt(1) == 'k';
	}
	
	public boolean hasDecimalPoint() {
		var length = length();
		for(var i=0;i<length;i++) {
			// A decimal point is how handleEvent tells speed values apart from text events.
			if(byteAt(i) == '.')
				return true;
		}
		return false;
	}
	
	public float toFloat() {
		var length = length();
		// Returns NaN for an empty message or text that Float.parseFloat rejects; the rejection's
		// stack trace is printed.
		if(length > 0) {
			var value = decodeString(0, length, charset);
			try {
				return Float.parseFloat(value);
			} catch(NumberFormatException e) {
				e.printStackTrace();
				return Float.NaN;
			}
		}
		return Float.NaN;
	}

	@Override
	public String getText() {
		return decodeString(0, length(), charset);
	}
}
