package nl.gallafen.train.swing.icons;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import nl.gallafen.train.model.PartVariant;
import nl.gallafen.train.model.LightLampColor;
import nl.gallafen.train.model.SignalAspectType;
import nl.gallafen.train.model.SignalState;

/**
 * Draws a signal light of a given kind, aspect colour and state. Despite the name, it serves the
 * LIGHT element kind.
 */
public final class PartSignalIcon extends PartIcon
{
	private SignalAspectType kind;

	private LightLampColor color;

	private SignalState style;

	public PartSignalIcon()
	{
		this(SignalAspectType.NONE);
	}

	public PartSignalIcon(SignalAspectType type)
	{
		// Yellow is the default aspect when none is given; no state is set.
		this(type, LightLampColor.YELLOW, SignalState.NONE);
	}

	public PartSignalIcon(SignalAspectType type, SignalState style)
	{
		this(type, LightLampColor.YELLOW, style, 1.0);
	}

	public PartSignalIcon(SignalAspectType type, LightLampColor color,
			SignalState style)
	{
		this(type, color, style, 1.0);
	}

	public PartSignalIcon(SignalAspectType type, LightLampColor color,
			SignalState style, double scale)
	{
		super(scale);
		kind = type;
		this.color = color;
		this.style = style;
	}

	public final SignalAspectType getKind()
	{
		return kind;
	}

	public final void setKind(SignalAspectType kind)
	{
		this.kind = kind;
	}

	public final LightLampColor getColor()
	{
		return color;
	}

	public final void setColor(LightLampColor color)
	{
		this.color = color;
	}

	public final SignalState getStyle()
	{
		return style;
	}

	public final void setStyle(SignalState style)
	{
		this.style = style;
	}

	@Override
	public void applyStyle(PartVariant item)
	{
		// Any variant that is not a SignalState, including null, resets to NONE, so a previous
		// style never carries over.
		if (item instanceof SignalState)
		{
			setStyle((SignalState) item);
		}
		else
		{
			setStyle(SignalState.NONE);
		}
	}

	@Override
	public void paintIcon(Component c, Graphics g0, int x0, int y0)
	{
		final Graphics2D g = (Graphics2D) g0.create();
		try
		{
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

			// One lamp per part of the aspect, side by side; a part shows its colour as bright as
			// its value in the state, and dark when it is off.
			final int parts = Math.max(1, kind.getPartCount());
			final int size = getIconWidth();
			final int d = Math.max(2, (size - 2) / parts);
			final int y = y0 + (getIconHeight() - d) / 2;
			for (int i = 0; i < parts; i++)
			{
				final int x = x0 + 1 + i * d;
				g.setColor(lampColor(i));
				g.fillOval(x, y, d - 1, d - 1);
				g.setColor(Color.GRAY);
				g.drawOval(x, y, d - 1, d - 1);
			}
		}
		finally
		{
			g.dispose();
		}
	}

	/**
	 * The colour the given part shows in the current state: the part's colour dimmed to its value,
	 * or dark gray when it is off.
	 */
	private Color lampColor(int part)
	{
		final int max = kind.getMaxValue();
		final int value = kind.getValue(part, style);
		if (max <= 0 || value <= 0)
		{
			return Color.DARK_GRAY;
		}
		final Color full = kind.getPartAspect(part, color).getColor();
		return new Color(full.getRed() * value / max, full.getGreen() * value / max,
				full.getBlue() * value / max);
	}
}
