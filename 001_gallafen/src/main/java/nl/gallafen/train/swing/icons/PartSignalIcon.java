package nl.gallafen.train.swing.icons;

import java.awt.Component;
import java.awt.Graphics;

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
		// Yellow is the default aspect when none is given.
		this(type, LightLampColor.YELLOW, SignalState.DEFAULT);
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
		// Any variant that is not a SignalState, including null, resets to DEFAULT, so a previous
		// style never carries over.
		if (item instanceof SignalState)
		{
			setStyle((SignalState) item);
		}
		else
		{
			setStyle(SignalState.DEFAULT);
		}
	}

	@Override
	public void paintIcon(Component c, Graphics g0, int x0, int y0)
	{
		IconPainter g = IconPainter.getInstance();

		g.begin(g0, x0, y0, scale);

		// Only the bounds passed here size the drawing. No prepare or reset is called, unlike
		// other icons.
		g.getTarget().drawSignal(g.getBounds(1), kind, color, style);

		g.end();
	}
}
