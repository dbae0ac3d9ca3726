/*
 * Shows a direction icon and tooltip for a locomotive or train row, and lets activating the cell
 * act on that item. update picks the direction and active state by item kind, then pushes them
 * into the shared icon, the label's tooltip and the active flag; activate resets the functions of
 * an enabled locomotive or stops an active train.
 */
package nl.gallafen.train.swing.column;

import nl.gallafen.train.model.Direction2;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.swing.cell.IconColumnBase;
import nl.gallafen.train.swing.icon.DirectionIcon;

public final class DirectionColumn extends IconColumnBase
	{
	public DirectionColumn(boolean compact)
		{
		super("direction",
			  compact,
			  DirectionIcon.createDefault());
		}

	@Override
	protected void update(ResourceItem item, boolean requested)
		{
		Direction2 direction;
		boolean active;

		if (item instanceof Locomotive)
			{
			Locomotive locomotive = (Locomotive)item;

			// A disabled locomotive shows no direction, whatever direction it holds.
			direction = (locomotive.isEnabled() ? locomotive.getDirection() : Direction2.NONE);
			active = locomotive.isEnabled();
			}
		else if (item instanceof Train2)
			{
			Train2 train = (Train2)item;

			direction = train.getDirection();
			active = train.isActive();
			}
		else
			{
			// Any other item shows no direction and an inactive cell.
			direction = Direction2.NONE;
			active = false;
			}

		((DirectionIcon)icon).setDirection(direction);
		label.setToolTipText(direction.toString());
		setActive(active);
		}

	@Override
	public void activate(ResourceItem item, boolean requested)
		{
		if (item instanceof Locomotive)
			{
			Locomotive locomotive = (Locomotive)item;

			if (locomotive.isEnabled())
				locomotive.resetFunctions();
			}
		else if (item instanceof Train2)
			{
			Train2 train = (Train2)item;

			if (train.isActive())
				train.stop();
			}
		}
	}
