package nl.gallafen.text;

import nl.gallafen.util.Messages;

/**
 * Defines alignments (or orientation) along one axis.
 */
public enum Alignment
{
	/**
	 * Center alignment.
	 */
	CENTER(Messages.getMessage("text.align.center")),
	/**
	 * Left alignment.
	 */
	LEFT(Messages.getMessage("text.align.left")),
	/**
	 * Right alignment.
	 */
	RIGHT(Messages.getMessage("text.align.right")),
	/**
	 * Top alignment.
	 */
	TOP(Messages.getMessage("text.align.top")),
	/**
	 * Bottom alignment.
	 */
	BOTTOM(Messages.getMessage("text.align.bottom"));

	/**
	 * Localised text resolved once when the enum class loads, and returned by toString().
	 */
	private final String label;

	/**
	 * Get the next alignment in the ring bottom, right, top, left.
	 * 
	 * @return Next alignment.
	 */
	public Alignment next()
	{
		return switch (this)
		{
			case BOTTOM -> RIGHT;
			case RIGHT -> TOP;
			case TOP -> LEFT;
			case LEFT -> BOTTOM;
			// CENTER has no place in the ring, so next() and previous() both return CENTER for it.
			default -> CENTER;
		};
	}

	/**
	 * Get the previous alignment in the ring bottom, right, top, left.
	 * 
	 * @return Previous alignment.
	 */
	public Alignment previous()
	{
		return switch (this)
		{
			case BOTTOM -> LEFT;
			case RIGHT -> BOTTOM;
			case TOP -> RIGHT;
			case LEFT -> TOP;
			default -> CENTER;
		};
	}

	/**
	 * Check if this alignment is {@code CENTER}.
	 * 
	 * @return {@code true} if it's center, {@code false} otherwise (left,
	 *         right, top, bottom)
	 */
	public boolean isCenter()
	{
		return this == CENTER;
	}

	private Alignment(String alignmentLabel)
	{
		label = alignmentLabel;
	}

	/**
	 * Returns the localised label rather than the constant name, so valueOf(toString()) does not
	 * round-trip.
	 */
	@Override
	public String toString()
	{
		return label;
	}
}
