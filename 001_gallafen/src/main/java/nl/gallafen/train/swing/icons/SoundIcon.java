package nl.gallafen.train.swing.icons;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import nl.gallafen.train.model.PartVariant;
import nl.gallafen.train.model.SoundType;

/**
 * Draws a loudspeaker; grey while the sound has no module type.
 */
public final class SoundIcon extends PartIcon
{
	private SoundType soundType = SoundType.NONE;
	private PartVariant variant;

	public SoundIcon()
	{
		this(1.0);
	}

	public SoundIcon(double scale)
	{
		super(scale);
	}

	public final SoundType getSoundType()
	{
		return soundType;
	}

	public final void setSoundType(SoundType soundType)
	{
		this.soundType = soundType;
	}

	/**
	 * Keeps the variant the part is drawn in; the shape drawn is the same for every variant.
	 */
	@Override
	public void applyStyle(PartVariant item)
	{
		this.variant = item;
	}

	public final PartVariant getVariant()
	{
		return variant;
	}

	@Override
	public void paintIcon(Component c, Graphics g0, int x0, int y0)
	{
		final Graphics2D g = (Graphics2D) g0.create();
		try
		{
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

			final int w = getIconWidth();
			final int h = getIconHeight();
			g.setColor(soundType != null && soundType.isSet() ? Color.BLACK : Color.GRAY);
			g.fillRect(x0 + 2, y0 + h / 3, w / 4, h / 3);
			g.fillPolygon(new int[] { x0 + 2 + w / 4, x0 + w - 3, x0 + w - 3, x0 + 2 + w / 4 },
					new int[] { y0 + h / 3, y0 + 1, y0 + h - 2, y0 + 2 * h / 3 }, 4);
		}
		finally
		{
			g.dispose();
		}
	}
}
