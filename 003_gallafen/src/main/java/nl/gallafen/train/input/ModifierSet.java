/*
 * Keeps a set of modifier keys as one int bit field made from ModifierKey masks, with factories
 * that parse text or take raw bits, flags or keys. In parse, of, fromFlags and ofKeys, zero bits
 * give the shared EMPTY instance. Equality, hashing and ordering use only the bits. toKeyString
 * joins key symbols with '+', while toString joins labels with ", ".
 */
package nl.gallafen.train.input;

import nl.gallafen.util.Comparisons;
import nl.gallafen.util.SafeParsers;

/**
 * Collection of modifier keys. They are stored as a bit field.
 */
public final class ModifierSet implements Comparable
{
	public static final ModifierSet EMPTY = new ModifierSet(0);

	public static final ModifierSet parse(final String value)
	{
		final ModifierSet result;
		if ((value == null) || value.isEmpty())
		{
			result = EMPTY;
		}
		else
		{
			int bits = 0;
			// Matching is by substring, so "ctrl+shift" sets SHIFT (1) and CONTROL (2), giving
			// bits 3. A symbol counts wherever it appears in the text.
			for (final ModifierKey modifier : (Iterable<ModifierKey>)ModifierKey.all())
			{
				if (value.contains(modifier.getSymbol()))
				{
					bits |= modifier.mask();
				}
			}
			// When no symbol matched, the text is tried as a raw bit value, so "3" stands for
			// SHIFT plus CONTROL. A result of zero yields EMPTY.
			if (bits == 0)
			{
				// Try parsing as number
				bits = SafeParsers.parseInt(value, 0);

				// If it couldn't be parsed as number, then the string is not representing modifier flags
				if (bits == 0)
				{
					result = EMPTY;
				}
				else
				{
					result = new ModifierSet(bits);
				}
			}
			else
			{
				result = new ModifierSet(bits);
			}
		}
		return result;
	}

	public static final ModifierSet of(final int bits)
	{
		final ModifierSet result;
		if (bits == 0)
		{
			result = EMPTY;
		}
		else
		{
			result = new ModifierSet(bits);
		}
		return result;
	}

	public static final ModifierSet fromFlags(
		boolean shift,
		boolean ctrl,
		boolean meta,
		boolean alt,
		boolean algr)
	{
		int bits = 0;
		if (shift)
		{
			bits |= ModifierKey.SHIFT.mask();
		}
		if (ctrl)
		{
			bits |= ModifierKey.CONTROL.mask();
		}
		if (meta)
		{
			bits |= ModifierKey.CMD.mask();
		}
		if (alt)
		{
			bits |= ModifierKey.ALT.mask();
		}
		if (algr)
		{
			bits |= ModifierKey.ALT_GRAPH.mask();
		}
		// Routing through of means that when no flag is set the result is EMPTY, not a new zero
		// instance.
		return of(bits);
	}

	public static final ModifierSet ofKeys(final ModifierKey ... keys)
	{
		int bits = 0;
		for (final ModifierKey key : keys)
		{
			bits |= key.mask();
		}
		return of(bits);
	}

	private final int bits;

	private ModifierSet(final int bits)
	{
		this.bits = bits;
	}

	public boolean isEmpty()
	{
		return this.bits == 0;
	}

	public int getBits()
	{
		return this.bits;
	}

	public boolean contains(final ModifierKey modifier)
	{
		return (bits & modifier.mask()) != 0;
	}

	@Override
	public int hashCode()
	{
		return this.bits;
	}

	@Override
	public boolean equals(final Object other)
	{
		final boolean result;
		if (this == other)
		{
			result = true;
		}
		else if ((other == null) || (this.getClass() != other.getClass()))
		{
			result = false;
		}
		else
		{
			result = this.equalsBits((ModifierSet)other);
		}
		return result;
	}

	public boolean equalsBits(final ModifierSet other)
	{
		return this.bits == other.bits;
	}

	public int compareBits(final ModifierSet other)
	{
		return Comparisons.compareInt(this.bits, other.bits);
	}

	public void appendTo(StringBuilder result, String separator)
	{
		for (final ModifierKey modifier : (Iterable<ModifierKey>)ModifierKey.all())
		{
			if (this.contains(modifier))
			{
				// A separator is written before a label only when the builder already holds text,
				// so text the caller placed there beforehand also gets a separator before the
				// first label.
				if (result.length() > 0)
				{
					result.append(separator);
				}
				result.append(modifier.getLabel());
			}
		}
	}

	/**
	 * Returns the description of the key combination as it would be parsed by
	 * the text component key handler.
	 *
	 * @return String representation of modifiers.
	 */
	public String toKeyString()
	{
		final String result;
		if (this.isEmpty())
		{
			result = "";
		}
		else
		{
			final StringBuilder buffer = new StringBuilder();
			// Bits 3 give the SHIFT and CONTROL symbols joined by '+', in the order that all()
			// yields the keys.
			for (final ModifierKey modifier : (Iterable<ModifierKey>)ModifierKey.all())
			{
				if (this.contains(modifier))
				{
					if (buffer.length() > 0)
					{
						buffer.append('+');
					}
					buffer.append(modifier.getSymbol());
				}
			}
			result = buffer.toString();
		}
		return result;
	}

	@Override
	public String toString()
	{
		final String result;
		if (this.isEmpty())
		{
			result = "";
		}
		else
		{
			final StringBuilder buffer = new StringBuilder();
			this.appendTo(buffer, ", ");
			result = buffer.toString();
		}
		return result;
	}

	@Override
	public int compareTo(Object other)
	{
		// The cast throws ClassCastException when other is not a ModifierSet. Ordering compares
		// the raw bits.
		return this.compareBits((ModifierSet)other);
	}
}
