package nl.gallafen.train.swing.icons;

import java.awt.Color;
import java.awt.Graphics2D;

import nl.gallafen.train.model.SoundType;

/**
 * Draws a loudspeaker; grey while the sound has no module type.
 */
public final class SoundIcon extends ShapePartIcon
{
	private SoundType soundType = SoundType.NONE;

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

	@Override
	protected void paintShape(Graphics2D g, int x0, int y0, int w, int h)
	{
		g.setColor(soundType != null && soundType.isSet() ? Color.BLACK : Color.GRAY);
		g.fillRect(x0 + 2, y0 + h / 3, w / 4, h / 3);
		g.fillPolygon(new int[] { x0 + 2 + w / 4, x0 + w - 3, x0 + w - 3, x0 + 2 + w / 4 },
				new int[] { y0 + h / 3, y0 + 1, y0 + h - 2, y0 + 2 * h / 3 }, 4);
	}
}
