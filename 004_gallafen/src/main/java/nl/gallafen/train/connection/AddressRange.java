/*
 * Immutable span of addresses in which 0 means "no address". The factories treat a zero bound as
 * unset, order the bounds so start never exceeds end, and return the shared EMPTY instance when
 * nothing is set. parse reads text as "n" or "a-b", and format writes those same two forms.
 */
package nl.gallafen.train.connection;

import nl.gallafen.util.ValueParser;

public final class AddressRange {

	public static final AddressRange EMPTY = new AddressRange(0, 0);

	/*
	 * Static.
	 */

	public static AddressRange of(int address) {
		return address == 0 ? EMPTY : new AddressRange(address, address);
	}

	public static AddressRange of(int start, int end) {
		// A zero bound counts as unset: of(0, 7) becomes the single address 7, and of(0, 0) falls
		// through of(0) to EMPTY.
		if (start == 0) {
			return of(end);
		} else if (end == 0) {
			return of(start);
		}
		// The bounds are swapped when given high to low, so of(9, 3) and of(3, 9) both give start
		// 3 and end 9. Equal bounds take the second branch and give a one-address range.
		return start < end ? new AddressRange(start, end) : new AddressRange(end, start);
	}

	public static AddressRange parse(String text) {
		if (text == null || text.length() == 0) {
			return EMPTY;
		}
		// Text without '-' is a single address. Otherwise the parts on either side of the first
		// '-' become the bounds, each parsed with 0 as default, so a missing part goes through
		// of's zero handling.
		int separator = text.indexOf('-');
		return separator < 0 ? of(ValueParser.parseInt(text, 0)) : of(ValueParser.parseInt(text.substring(0, separator), 0), ValueParser.parseInt(text.substring(separator + 1), 0));
	}

	/*
	 * Object.
	 */

	private final int start;
	private final int end;

	private AddressRange(int start, int end) {
		this.start = start;
		this.end = end;
	}

	public boolean isEmpty() {
		return start == 0 && end == 0;
	}

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}

	public String format() {
		// A one-address range prints as just the number, matching the single-value form that parse
		// accepts.
		return start == end ? Integer.toString(start) : start + "-" + end;
	}

	/*
	 * Object.
	 */

	@Override
	public int hashCode() {
		// Equal ranges have equal fields, so the XOR stays consistent with equals; every
		// one-address range hashes to 0.
		return start ^ end;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		AddressRange other = (AddressRange) o;
		return start == other.start && end == other.end;
	}

	@Override
	public String toString() {
		return "Address range: " + start + " - " + end;
	}
}
