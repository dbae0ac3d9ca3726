package nl.gallafen.train.swing.icons;

import java.awt.Component;
import java.awt.Graphics;

import nl.gallafen.train.graphics.render.RenderTarget;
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
			state = object.getState();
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
		final IconPainter g = IconPainter.getInstance();
		g.begin(g0, x0, y0, scale);
		g.prepare();

		final RenderTarget target = g.getTarget();
		// The shared render target is reset so settings from a previous icon do not carry over.
		target.reset();
		target.drawSwitchState(state);

		g.end();
	}
}
