package nl.gallafen.train.input;

import java.io.PrintWriter;

import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.Address;
import nl.gallafen.util.SafeParsers;

/**
 * Contains settings for the track numbering in the application.
 */
public final class TrackNumbering
{
	/** Invalid track numbering. */
	public static final TrackNumbering INVALID = new TrackNumbering(0);

	/** Signifies linear track numbering (1, 2,  3, 4, 5, 6, 7, 8, ...). */
	public static final TrackNumbering SINGLE = new TrackNumbering(0);

	/** Groups of two. */
	public static final TrackNumbering EVERY_2 = new TrackNumbering(2);

	/** Groups of four. */
	public static final TrackNumbering EVERY_4 = new TrackNumbering(4);

	/** Groups of six. */
	public static final TrackNumbering EVERY_6 = new TrackNumbering(6);

	/** Groups of eight. */
	public static final TrackNumbering EVERY_8 = new TrackNumbering(8);

	/** Groups of ten. */
	public static final TrackNumbering EVERY_10 = new TrackNumbering(10);

	/** Groups of sixteen. */
	public static final TrackNumbering EVERY_16 = new TrackNumbering(16);

	/** Groups of thirty-two. */
	public static final TrackNumbering EVERY_32 = new TrackNumbering(32);

	/** Groups of 64. */
	public static final TrackNumbering EVERY_64 = new TrackNumbering(64);

	/** Groups of 128. */
	public static final TrackNumbering EVERY_128 = new TrackNumbering(128);

	/**
	 * Groups of two (1.1, 1.2, 2.1, 2.2, ...).
	 */
	public static final TrackNumbering COARSE = EVERY_2;

	/**
	 * Groups of four (1.1, 1.2, 1.3, 1.4, 2.1, 2.2, 2.3, ..., 5.3, 5.4, ...).
	 */
	public static final TrackNumbering MEDIUM = EVERY_4;

	/**
	 * Binary numbering style: aspects are appended as .0 and .1 instead of
	 * g and r.
	 */
	public static final TrackNumbering BINARY = new TrackNumbering(0, 0, NumberingStyle.BINARY);

	/**
	 * Similar to binary track numbers, but with eight accessories per group.
	 */
	public static final TrackNumbering BINARY_EVERY_8 = new TrackNumbering(0, 8, NumberingStyle.BINARY);

	/**
	 * Groups of eight (1.1, 1.2, ..., 1.8, 2.1, ...).
	 */
	public static final TrackNumbering FINE = EVERY_8;

	/**
	 * Groups of eight, same as {@link #FINE}.
	 */
	public static final TrackNumbering FINE_ALT = EVERY_8;

	/**
	 * Groups of sixteen (1.1, 1.2, ..., 1.16, 2.1, ...).
	 */
	public static final TrackNumbering TALL = EVERY_16;

	/**
	 * Groups of sixteen, same as {@link #TALL}.
	 */
	public static final TrackNumbering TALL_ALT = EVERY_16;

	/**
	 * Outer groups of 1000 with inner groups of sixteen.
	 */
	public static final TrackNumbering LARGE = new TrackNumbering(1000, 16, NumberingStyle.DEFAULT);

	/**
	 * Zero means no outer group; when positive, each outer group spans this many tracks and is
	 * printed as a leading number before the inner grouping.
	 */
	private final int outerSize;
	/**
	 * Zero means ungrouped; isGrouped, parse and the formatters all branch on this being positive.
	 */
	private final int innerSize;
	private final NumberingStyle style;

	/**
	 * Shortcut function providing simple track numbers.
	 *
	 * @return Single group numbering.
	 */
	public static TrackNumbering single()
	{
		// Returns the same shared instance every time, so identity checks against SINGLE hold.
		return SINGLE;
	}

	/**
	 * Generate a track numbering scheme given the inner size (ie. group
	 * size). Most common values are provided as static fields. The outer size
	 * will be zero.
	 *
	 * @param innerSize Inner size (number of tracks per group).
	 * @return Suitable track numbering, or {@link #INVALID} for a negative size.
	 */
	public static TrackNumbering of(int innerSize)
	{
		final TrackNumbering result;
		// Negative sizes map to INVALID, the only instance for which isInvalid is true, even
		// though it holds the same values as SINGLE.
		if (innerSize < 0)
		{
			result = INVALID;
		}
		else
		{
			// Common sizes reuse the shared constants; any other non-negative size gets a fresh
			// instance, which is still equal by value.
			switch (innerSize)
			{
				case 0: result = SINGLE; break;
				case 2: result = EVERY_2; break;
				case 4: result = EVERY_4; break;
				case 6: result = EVERY_6; break;
				case 8: result = EVERY_8; break;
				case 10: result = EVERY_10; break;
				case 16: result = EVERY_16; break;
				case 32: result = EVERY_32; break;
				case 64: result = EVERY_64; break;
				case 128: result = EVERY_128; break;
				default: result = new TrackNumbering(innerSize); break;
			}
		}
		return result;
	}

	/**
	 * Construct a track numbering with the given inner group size and no
	 * outer groups.
	 */
	private TrackNumbering(int innerSize)
	{
		this(0, innerSize, NumberingStyle.DEFAULT);
	}

	/**
	 * General tracknumbering.
	 *
	 * @param outerSize Size of the outer group, zero for none.
	 * @param innerSize Size of the inner group, zero for none.
	 * @param style Numbering style.
	 */
	private TrackNumbering(final int outerSize, final int innerSize, final NumberingStyle style)
	{
		this.outerSize = outerSize;
		this.innerSize = innerSize;
		this.style = style;
	}

	public int getOuterSize()
	{
		return this.outerSize;
	}

	/**
	 * Returns true if this track numbering isn't single level.
	 *
	 * @return True if track numbers are grouped.
	 */
	public boolean isGrouped()
	{
		return this.innerSize > 0;
	}

	/**
	 * Returns the size of the inner group.
	 *
	 * @return The size of the inner group
	 */
	public int getInnerSize()
	{
		return this.innerSize;
	}

	public NumberingStyle getStyle()
	{
		return this.style;
	}

	/**
	 * Parses a track number written as track, group.track or
	 * outer.group.track.
	 *
	 * @param what Text to be parsed.
	 * @return Track number, or zero if nothing could be parsed.
	 */
	public int parse(String what)
	{
		final int result;
		if ((what == null) || what.isEmpty())
		{
			result = 0;
		}
		else
		{
			// Without a dot the whole text is a plain running number, for example "37" gives 37.
			final int first = what.indexOf('.');
			if (first < 0)
			{
				final String number = what.trim();
				result = SafeParsers.parseInt(number, 0);
			}
			else
			{
				// A second dot means the text is outer.group.track; with only one dot it is
				// group.track.
				final int second = what.indexOf('.', first + 1);
				final String outerPosition;
				final String innerPosition;
				final String trackPosition;
				if (second < 0)
				{
					outerPosition = "";
					innerPosition = what.substring(0, first).trim();
					trackPosition = what.substring(first + 1).trim();
				}
				else
				{
					// The outer part is not trimmed, unlike the inner and track parts.
					outerPosition = what.substring(0, first);
					innerPosition = what.substring(first + 1, second).trim();
					trackPosition = what.substring(second + 1).trim();
				}
				int total = SafeParsers.parseInt(trackPosition, 0);
				// With innerSize 16, "3.5" gives 5 + (3 - 1) * 16 = 37; group values of zero or
				// one add nothing.
				if (this.innerSize > 0)
				{
					final int innerValue = SafeParsers.parseInt(innerPosition, 0);
					if (innerValue > 1)
					{
						total += (innerValue - 1) * this.innerSize;
					}
				}
				// The outer value is multiplied without subtracting one, so with outerSize 1000
				// and innerSize 16, "1.1.1" gives 1 + 1000 = 1001.
				if (this.outerSize > 0)
				{
					final int outerValue = SafeParsers.parseInt(outerPosition, 0);
					if (outerValue > 0)
					{
						total += (outerValue * this.outerSize);
					}
				}
				result = total;
			}
		}
		return result;
	}

	/**
	 * Returns a (presentable) string representation of the specified track in a position.
	 *
	 * @param track Track position, a zero value is possible!
	 * @return String representation
	 */
	public String format(int track)
	{
		final StringBuilder result = new StringBuilder(8);
		appendTo(result, track);
		return result.toString();
	}

	/**
	 * Appends a string representation of the specified position to a stream.
	 *
	 * @param result Output stream.
	 * @param track Track position (one based)
	 */
	public void appendTo(StringBuilder result, int track)
	{
		// Zero and negative tracks both print as "0", so format never fails on them.
		if (track <= 0)
		{
			result.append("0");
		}
		else
		{
			final int position;
			if (this.outerSize > 0)
			{
				// Shifted to zero based so the last track of an outer group stays in that group;
				// with outerSize 1000, track 1000 gives outer 0 and position 1000.
				final int leadingTrack = track - 1;
				final int outer = leadingTrack / this.outerSize;
				// An outer index of zero is left out, so tracks in the first outer group print
				// without a leading number.
				if (outer > 0)
				{
					result.append(outer);
					result.append('.');
				}
				// Back to one based within the outer group; track 1001 with outerSize 1000 gives
				// position 1.
				position = (leadingTrack % this.outerSize) + 1;
			}
			else
			{
				position = track;
			}
			appendGrouped(result, position);
		}
	}

	/**
	 * Like {@link #appendTo(StringBuilder, int)}, but without the outer group.
	 *
	 * @param result Output stream.
	 * @param track Track position (one based)
	 */
	public void appendShortTo(StringBuilder result, int track)
	{
		if (track <= 0)
		{
			result.append("0");
		}
		else
		{
			final int position;
			if (this.outerSize > 0)
			{
				final int leadingTrack = track - 1;
				// Same reduction as appendTo, but the outer index is dropped, so tracks 5 and 1005
				// print alike when outerSize is 1000.
				position = (leadingTrack % this.outerSize) + 1;
			}
			else
			{
				position = track;
			}
			appendGrouped(result, position);
		}
	}

	private void appendGrouped(StringBuilder result, int position)
	{
		if (this.isGrouped())
		{
			// Group and index are both one based; with innerSize 16, position 37 prints as "3.5".
			result.append(((position - 1) / this.innerSize) + 1);
			result.append('.');
			result.append(((position - 1) % this.innerSize) + 1);
		}
		else
		{
			result.append(position);
		}
	}

	/**
	 * Appends the aspect of a specified object to a stream.
	 *
	 * @param result Output stream.
	 * @param what Accessory object.
	 */
	public void appendAspect(StringBuilder result, AccessoryColor what)
	{
		// Anything neither green nor red adds nothing after the track number.
		if (what.isGreen())
		{
			// Binary style uses a dotted suffix, so the aspect reads as one more level of the
			// number.
			result.append(this.style.isBinary() ? ".0" : "g");
		}
		else if (what.isRed())
		{
			result.append(this.style.isBinary() ? ".1" : "r");
		}
	}

	/**
	 * Appends a string representation of the specified position to a stream.
	 *
	 * @param result Output stream.
	 * @param position Accessory position, not supposed to contain a zero value.
	 */
	public void appendPosition(StringBuilder result, Address position)
	{
		appendTo(result, position.getNumber());
		appendAspect(result, position.getDirection());
	}

	/**
	 * Appends a string representation of the specified track in a position to a stream.
	 *
	 * @param writer Stream placeholder
	 * @param what Track position (one based).
	 */
	public void appendTo(PrintWriter writer, int what)
	{
		// Only zero is special here; a negative track goes through the arithmetic below.
		if (what == 0)
		{
			writer.print("0");
		}
		else
		{
			final int position;
			if (this.outerSize > 0)
			{
				final int leadingTrack = what - 1;
				final int outer = leadingTrack / this.outerSize;
				if (outer > 0)
				{
					writer.print(outer);
					writer.print('.');
				}
				position = (leadingTrack % this.outerSize) + 1;
			}
			else
			{
				position = what;
			}
			// Repeats appendGrouped, since that helper writes to a StringBuilder and this one
			// writes to a PrintWriter.
			if (this.isGrouped())
			{
				writer.print(((position - 1) / this.innerSize) + 1);
				writer.print('.');
				writer.print(((position - 1) % this.innerSize) + 1);
			}
			else
			{
				writer.print(position);
			}
		}
	}

	/**
	 * Appends the aspect of a specified object to a stream.
	 *
	 * @param writer Output stream.
	 * @param what Accessory object.
	 */
	public void appendAspect(PrintWriter writer, AccessoryColor what)
	{
		if (what.isGreen())
		{
			writer.print(this.style.isBinary() ? ".0" : "g");
		}
		else if (what.isRed())
		{
			writer.print(this.style.isBinary() ? ".1" : "r");
		}
	}

	/**
	 * Appends a string representation of the specified position to a stream.
	 *
	 * @param writer Stream placeholder
	 * @param position Accessory position, not supposed to contain a zero value.
	 */
	public void appendPosition(PrintWriter writer, Address position)
	{
		appendTo(writer, position.getNumber());
		appendAspect(writer, position.getDirection());
	}

	/**
	 * Returns a hashcode for this object, suitable for hash maps and sets.
	 * The hashcodes are likely to be different for objects when they are not equal.
	 *
	 * @return Hashcode.
     */
	@Override
	public int hashCode()
	{
		// Assume limited values
		return this.outerSize ^ this.innerSize;
	}

	/**
	 * Returns true if objects are equal. This means that objects need to be of equal class
	 * and value.
	 *
	 * @param what Object to be matched.
	 * @return True if objects are equal.
     */
	@Override
	public boolean equals(Object what)
	{
		final boolean result;
		if (this == what)
		{
			result = true;
		}
		else if ((what == null) || (this.getClass() != what.getClass()))
		{
			result = false;
		}
		else
		{
			final TrackNumbering that = (TrackNumbering)what;
			// Style is part of equality, so BINARY and SINGLE differ although both have zero
			// sizes.
			result = (this.outerSize == that.outerSize) && (this.innerSize == that.innerSize)
				&& (this.style == that.style);
		}
		return result;
	}

	/**
	 * A simple description string including settings.
	 *
	 * @return Descriptive string.
     */
	@Override
	public String toString()
	{
		// Outer size and style are not shown, so distinct schemes can print the same text.
		return this.isGrouped() ? "Grouped by " + this.innerSize : "Normal";
	}

	public boolean isInvalid()
	{
		// Identity test: only the INVALID constant counts, not another instance with the same
		// sizes.
		return this == INVALID;
	}
}
