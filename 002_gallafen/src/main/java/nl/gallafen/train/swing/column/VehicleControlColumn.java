package nl.gallafen.train.swing.column;

import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.Train;

public final class VehicleControlColumn extends BaseColumn
	{
	public VehicleControlColumn(boolean compact)
		{
		super("vehicle.control", compact);
		}

	@Override
	protected void update(ResourceItem item, boolean requested)
		{
		if (item instanceof Train)
			{
			Train train = (Train)item;

			setText(train.getControl().getLabel());
			setActive(train.isActive());
			}
		else if (item instanceof Locomotive)
			{
			Locomotive loco = (Locomotive)item;

			clear();
			setActive(loco.isActive());
			}
		else
			{
			clear();
			setActive(true);
			}
		}
	}
