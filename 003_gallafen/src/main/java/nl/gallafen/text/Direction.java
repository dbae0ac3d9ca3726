package nl.gallafen.text;

import java.util.Locale;

import nl.gallafen.util.Messages;

/**
 * Define the slope of the text (up, down, horizontal).
 */
public enum Direction
{
	/**
	 * Horizontal.
	 */
	HORIZONTAL(0f),
	/**
	 * Upwards.
	 */
	UP(-.25f),
	/**
	 * Downwards.
	 */
	DOWN(.25f);

	private final String label;
	private final float slope;

	/**
	 * The label is looked up under "text.direction." plus the lower-case constant name, e.g.
	 * "text.direction.up".
	 */
	private Direction(float facor)
	{
		slope = facor;
		// Slope example: with UP (-0.25), a text width of 40 gives a y offset of -10.
		label = Messages.getMessage("text.direction." + name().toLowerCase(Locale.ROOT));
	}

	/**
	 * Get slope factor: horizontal = 0, up = -(1/4), down = +(1/4).
	 * 
	 * @return Factor by which x * text width = the relative y position.
	 */
	public float getSlope()
	{
		return slope;
	}

	/**
	 * Get localised label for this direction.
	 * 
	 * @return Label.
	 */
	public String getLabel()
	{
		return label;
	}

	@Override
	public String toString()
	{
		return label;
	}
	
	/**
	 * Check if there is no slope ({@code HORIZONTAL}).
	 * 
	 * @return {@code true} for {@code HORIZONTAL}; {@code false} for {@code UP}
	 *         and {@code DOWN}.
	 */
	public boolean isHorizontal()
	{
		return this == HORIZONTAL;
	}
}
