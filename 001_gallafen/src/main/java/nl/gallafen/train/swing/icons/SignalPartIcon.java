package nl.gallafen.train.swing.icons;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

import nl.gallafen.train.model.BlinkRate;
import nl.gallafen.train.model.Mode;
import nl.gallafen.train.model.PartVariant;
import nl.gallafen.train.model.Signal3;
import nl.gallafen.train.model.SignalType;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.swing.icon.ElementIcon;

/**
 * Draws a signal of a function set in one phase of its aspect, at a scale that can change; the
 * drawing itself is that of the element icon of the function set.
 */
public final class SignalPartIcon implements Icon
{
	private ElementIcon element;

	private BlinkRate flicker = BlinkRate.NONE;

	private double scale;

	private Mode signalMode = Mode.NONE;

	private SignalType type = SignalType.NONE;

	public SignalPartIcon()
	{
		this(SymbolKind.GENERAL, 1.0);
	}

	public SignalPartIcon(SymbolKind functionSet, double scale)
	{
		this.scale = scale;
		element = new ElementIcon(functionSet, scale);
	}

	/**
	 * An icon at scale 1 that shows the given state of the function set; a state that is no
	 * signal aspect shows the function set's default signal.
	 */
	public SignalPartIcon(SymbolKind functionSet, State shown)
	{
		this(functionSet, 1.0);
		element.setValue(shown);
	}

	public SymbolKind getFunctionSet()
	{
		return element.getState();
	}

	public void setFunctionSet(SymbolKind functionSet)
	{
		element.setState(functionSet);
	}

	/**
	 * Sets the signal shown in the current phase.
	 */
	public void setPhase(Signal3 shown)
	{
		element.setTrack(shown);
	}

	/**
	 * Sets the function set of the signal, as {@link #setFunctionSet(SymbolKind)}.
	 */
	public void setSignalType(SymbolKind type)
	{
		setFunctionSet(type);
	}

	/**
	 * Shows the signal in the given variant when it is a signal aspect; another variant changes
	 * nothing.
	 */
	public void applyStyle(PartVariant item)
	{
		if (item instanceof Signal3)
		{
			setPhase((Signal3) item);
		}
	}

	public SignalType getType()
	{
		return type;
	}

	/**
	 * Sets the signal type the icon stands for; null sets none.
	 */
	public void setType(SignalType type)
	{
		this.type = (type == null) ? SignalType.NONE : type;
	}

	/**
	 * Sets the mode the signal shows its states in; null sets none.
	 */
	public void setSignalMode(Mode mode)
	{
		signalMode = (mode == null) ? Mode.NONE : mode;
	}

	public BlinkRate getFlicker()
	{
		return flicker;
	}

	public void setFlicker(BlinkRate flicker)
	{
		this.flicker = flicker;
	}

	public double getScale()
	{
		return scale;
	}

	public void setScale(double scale)
	{
		if (this.scale != scale)
		{
			// The element icon's scale is fixed, so a new one takes over state, phase and rule.
			ElementIcon scaled = new ElementIcon(element.getState(), element.getTrack(), element.getRule(), scale);
			this.scale = scale;
			element = scaled;
		}
	}

	/**
	 * @return the width of the signal drawing itself at the given scale
	 */
	public int getWidthAt(double scale)
	{
		return element.scaleWidth(scale);
	}

	/**
	 * @return the width of the whole icon at the given scale, at least one grid cell wide
	 */
	public int getFullWidthAt(double scale)
	{
		return new ElementIcon(element.getState(), element.getTrack(), element.getRule(), scale).getIconWidth();
	}

	@Override
	public int getIconWidth()
	{
		return element.getIconWidth();
	}

	@Override
	public int getIconHeight()
	{
		return element.getIconHeight();
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		element.paintIcon(c, g, x, y);
	}
}
