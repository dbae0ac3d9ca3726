/*
 * Shows a train's control type label and leaves the cell blank for locomotives and other items. A
 * train is active while running and a locomotive while enabled; any other item is blank but
 * active.
 */
package nl.gallafen.train.swing.column;

import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.swing.cell.BaseColumn;

public final class VehicleControlColumn extends BaseColumn
	{
	public VehicleControlColumn(boolean compact)
		{
		super("vehicle.control", compact);
		}

	@Override
	protected void update(ResourceItem item, boolean requested)
		{
		if (item instanceof Train2)
			{
			Train2 train = (Train2)item;

			setText(train.getControlType().getLabel());
			setActive(train.isActive());
			}
		else if (item instanceof Locomotive)
			{
			Locomotive loco = (Locomotive)item;

			clear();
			setActive(loco.isEnabled());
			}
		else
			{
			clear();
			setActive(true);
			}
		}
	}
