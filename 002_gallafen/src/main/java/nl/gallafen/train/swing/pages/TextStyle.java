package nl.gallafen.train.swing.pages;

import nl.gallafen.graphics.Color2;
import nl.gallafen.graphics.Font2;
import nl.gallafen.graphics.Stroke;
import nl.gallafen.text.Alignment;
import nl.gallafen.text.Direction;
import nl.gallafen.train.layout.LabelBackground;

/**
 * The style of a text label while it is edited on the text page: its font, its colors, the line
 * around it, the direction it is written in and its alignment.
 */
public final class TextStyle
{
	private Font2 font;
	private Color2 foreground;
	private LabelBackground background = LabelBackground.NONE;
	private Stroke border;
	private Direction rotation = Direction.HORIZONTAL;
	private Alignment horizontalAlignment = Alignment.CENTER;
	private Alignment verticalAlignment = Alignment.CENTER;

	public Font2 getFont()
	{
		return font;
	}

	public void set(Font2 font)
	{
		this.font = font;
	}

	/**
	 * @return the color the text is written in
	 */
	public Color2 getForeground()
	{
		return foreground;
	}

	/**
	 * Sets the color the text is written in.
	 */
	public void set(Color2 foreground)
	{
		this.foreground = foreground;
	}

	public LabelBackground getBackground()
	{
		return background;
	}

	public void set(LabelBackground background)
	{
		this.background = background;
	}

	/**
	 * @return the stroke of the line around the text, null when it has none
	 */
	public Stroke getBorder()
	{
		return border;
	}

	/**
	 * Sets the stroke of the line around the text; null for none.
	 */
	public void set(Stroke border)
	{
		this.border = border;
	}

	/**
	 * @return the direction the text is written in
	 */
	public Direction getRotation()
	{
		return rotation;
	}

	public void setRotation(Direction rotation)
	{
		this.rotation = rotation;
	}

	public Alignment getHorizontalAlignment()
	{
		return horizontalAlignment;
	}

	public Alignment getVerticalAlignment()
	{
		return verticalAlignment;
	}

	public void setAlignment(Alignment horizontal, Alignment vertical)
	{
		this.horizontalAlignment = horizontal;
		this.verticalAlignment = vertical;
	}
}
