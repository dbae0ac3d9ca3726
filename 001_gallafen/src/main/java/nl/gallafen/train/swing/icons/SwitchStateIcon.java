package nl.gallafen.train.swing.icons;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.SwitchState;

/**
 * Icon for a generic switch.
 */
public final class SwitchStateIcon extends BaseIcon
{
	/**
	 * Enabled is kept and exposed but not passed to drawing, so it does not change how the icon is
	 * painted.
	 */
	private boolean enabled = true;

	private SwitchState state;

	public SwitchStateIcon()
	{
		this(1.0);
	}

	public SwitchStateIcon(double scale)
	{
		this(SwitchState.NONE, scale);
	}

	public SwitchStateIcon(SwitchState value)
	{
		this(value, 1.0);
	}

	public SwitchStateIcon(SwitchState value, double scale)
	{
		super(scale);

		state = value;
	}

	/**
	 * @return Returns the enabled.
	 */
	public boolean isEnabled()
	{
		return enabled;
	}

	/**
	 * @param enabled
	 *            The enabled to set.
	 */
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	/**
	 * @return Returns the state.
	 */
	public SwitchState getState()
	{
		return state;
	}

	/**
	 * @param state
	 *            The state to set.
	 */
	public void setState(SwitchState state)
	{
		this.state = state;
	}

	/**
	 * Without a source the icon shows as disabled with state NONE, not with the previous state.
	 */
	public void setStateFrom(Turnout object)
	{
		if (object != null)
		{
			enabled = object.isEnabled();
			state = object.getLaneType();
		}
		else
		{
			enabled = false;
			state = SwitchState.NONE;
		}
	}

	@Override
	public void paintIcon(Component c, Graphics g0, int x0, int y0)
	{
		final Graphics2D g = (Graphics2D) g0.create();
		try
		{
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

			// Two contacts with a lever from the left one: closed onto the right contact when set,
			// lifted when clear, absent when the state is none; a disabled switch is drawn gray.
			final int w = getIconWidth();
			final int h = getIconHeight();
			final int d = Math.max(2, w / 6);
			final int y = y0 + h / 2;
			final int left = x0 + d;
			final int right = x0 + w - 2 * d;
			g.setColor(Color.GRAY);
			g.fillOval(left - d / 2, y - d / 2, d, d);
			g.fillOval(right - d / 2, y - d / 2, d, d);
			g.setStroke(new BasicStroke((float) Math.max(1.0, scale * 1.5)));
			if (state == SwitchState.SET)
			{
				g.setColor(enabled ? Color.GREEN.darker() : Color.GRAY);
				g.drawLine(left, y, right, y);
			}
			else if (state == SwitchState.CLEAR)
			{
				g.setColor(enabled ? Color.DARK_GRAY : Color.GRAY);
				g.drawLine(left, y, right, y - h / 3);
			}
		}
		finally
		{
			g.dispose();
		}
	}
}
