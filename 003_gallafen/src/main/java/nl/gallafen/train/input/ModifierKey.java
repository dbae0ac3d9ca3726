/*
 * Defines the supported modifier keys, each with a fixed bit index, a short symbol used in key
 * strings and a display label. The index drives both mask(), which builds the bit field kept by
 * ModifierSet, and the lookup used by fromIndex.
 */
package nl.gallafen.train.input;

import java.util.Locale;

import nl.gallafen.util.ImmutableSet;
import nl.gallafen.util.Messages;
import nl.gallafen.util.Ordinal;
import nl.gallafen.util.OrdinalMap;
import nl.gallafen.util.Platform;

/**
 * Supported modifier keys.
 */
public enum ModifierKey implements Ordinal
{
	SHIFT(0, "shift"),
	CONTROL(1, "ctrl"),
	CMD(2, "cmd", Platform.getInstance().getOsType().getCommandKeyLabel()),
	ALT(3, "alt"),
	/**
	 * Index 4 is skipped, so ALT_GRAPH's mask is 1 << 5 = 32.
	 */
	ALT_GRAPH(5, "algr", "AltGr");

	private static final OrdinalMap LOOKUP = OrdinalMap.of(values());

	public static ImmutableSet all()
	{
		return LOOKUP.getValueSet();
	}

	private final int index;
	private final String symbol;
	private final String label;

	private ModifierKey(final int index, final String symbol)
	{
		this.index = index;
		this.symbol = symbol;
		// Keys without an explicit label take a localized message keyed by their lowercased name,
		// for example CONTROL reads item.key.modifier.control.
		this.label = Messages.getMessage("item.key.modifier." + name().toLowerCase(Locale.ROOT));
	}

	private ModifierKey(final int index, final String symbol, final String label)
	{
		this.index = index;
		this.symbol = symbol;
		this.label = label;
	}

	@Override
	public int getOrdinal()
	{
		return this.index;
	}

	public int mask()
	{
		return 1 << this.index;
	}

	public String getSymbol()
	{
		return this.symbol;
	}

	public String getLabel()
	{
		return this.label;
	}

	@Override
	public String toString()
	{
		return this.label;
	}

	public ModifierKey fromIndex(int index)
	{
		// An index with no matching constant yields the receiver itself instead of null.
		return (ModifierKey)LOOKUP.getOrDefault(index, this);
	}

    @Override
    public Ordinal withOrdinal(int ordinal)
    {
        return fromIndex(ordinal);
    }
}
