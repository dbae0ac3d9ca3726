package nl.gallafen.train.swing.editor3;

import java.awt.Font;
import java.util.function.Supplier;

import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

import nl.gallafen.swing.texts.Labels;
import nl.gallafen.swing.format.NumberEnumFormatter;
import nl.gallafen.train.model.FunctionCatalog;
import nl.gallafen.train.model.SpeedDevice;
import nl.gallafen.train.control4.LocoUtils;
import nl.gallafen.train.swing.MainFrame;

public abstract class SpeedControlBase extends LocoControlBase
{
	
	private final JMenuItem haltItem = new JMenuItem();
	
	private final JMenuItem resetItem = new JMenuItem();
	
	private final NumberEnumFormatter speedUnits;
	
	public SpeedControlBase
	(
		MainFrame app, FunctionCatalog catalog,
		JComponent panel, Supplier expressions
	)
	{
		super(app, catalog, panel, expressions);
		speedUnits = app.getStyle();
	}
	
	/**
	 * Bind the halt menu item and key stroke to the given action.
	 */
	protected final void bindHaltKey
	(
		InputMap map, KeyStroke stroke, Action action
	)
	{
		Labels.apply(haltItem, "speed.halt");
		haltItem.setAccelerator(stroke);
		haltItem.addActionListener(action);
		map.put(stroke, action);
	}
	
	/**
	 * Bind the reset menu item and key stroke to the given action.
	 */
	protected final void bindResetKey
	(
		InputMap map, KeyStroke stroke, Action action
	)
	{
		Labels.apply(resetItem, "total.reset");
		// A null stroke leaves the menu item without an accelerator.
		if (stroke != null) resetItem.setAccelerator(stroke);
		resetItem.addActionListener(action);
		map.put(stroke, action);
	}
	
	@Override
	public void applyFont(Font font)
	{
		super.applyFont(font);
		haltItem.setFont(font);
		resetItem.setFont(font);
	}
	
	@Override
	public void setItemsEnabled(boolean isEnabled)
	{
		super.setItemsEnabled(isEnabled);
		resetItem.setEnabled(isEnabled);
	}
	
	/**
	 * Add the menu items.
	 * 
	 * The reset item and a separator come before the inherited items;
	 * the halt item is added to the speed menu.
	 * 
	 * @param menu to add the items to.
	 */
	@Override
	protected void addMenuItems(JPopupMenu menu)
	{
		// The reset item and a separator go above the inherited items; the halt item goes into the
		// speed submenu.
		menu.add(resetItem);
		menu.addSeparator();
		super.addMenuItems(menu);
		Labels.apply(this.menu, "speed");
		this.menu.add(haltItem);
	}
	
	/**
	 * @return the active device, or null when none is selected; the same as
	 *         {@link #getSelectedDevice()}
	 */
	protected final Object getDevice()
	{
		return getSelectedDevice();
	}

	/**
	 * Set the position of the active device to zero, without delay.
	 */
	protected final void resetTotal()
	{
		// Does nothing when no device is active; the position becomes 0 at once, with an interval
		// of 0.
		final SpeedDevice device = (SpeedDevice)getDevice();
		if (device != null)
		{
			final double amount = 0d;
			
			final long interval = 0;
			
			device.setPosition(amount, interval);
		}
	}
	
	protected final void stopVehicle()
	{
		final SpeedDevice device = (SpeedDevice)getDevice();
		if (device != null)
		{
			device.stop();
		}
	}
	
	/**
	 * Move the speed of the active device one step of 5 internal units.
	 */
	protected final void increaseSpeed()
	{
		final SpeedDevice device = (SpeedDevice)getDevice();
		if (device != null)
		{
			// The step is taken in internal units and then turned back into display units, so the
			// size of the step does not depend on the chosen speed unit.
			final float volume = device.getSpeed();
			device.setVolume
			(
				toDisplayUnits
				(
					LocoUtils.nextStep
					(
						toInternalUnits(volume), 5f
					)
				)
			);
		}
	}
	
	/**
	 * Move the speed of the active device one step of 5 internal units,
	 * no higher than the applicable speed limit.
	 */
	protected void decreaseSpeed()
	{
		final SpeedDevice device = (SpeedDevice)getDevice();
		if (device != null)
		{
			// The result is capped at computeSpeedLimit, so stepping never goes past the current
			// limit.
			device.setVolume
			(
				Math.min
				(
					toDisplayUnits
					(
						LocoUtils.previousStep
						(
							toInternalUnits(device.getSpeed()),
							5f
						)
					),
					computeSpeedLimit(device)
				)
			);
		}
	}
	
	/**
	 * Compute the currently applicable speed limit for the given device.
	 */
	protected abstract float computeSpeedLimit(SpeedDevice device);
	
	/**
	 * Converts internal units into the user's speed unit; toInternalUnits is its inverse.
	 */
	final float toDisplayUnits(float speed)
	{
		return speedUnits.convert(speed);
	}
	
	final float toInternalUnits(float speed)
	{
		return speedUnits.convertBack(speed);
	}
}
