package nl.gallafen.train.swing.column;

import nl.gallafen.train.model.Item;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.Train;

public final class VehicleControlColumn extends BaseColumn
	{
	public VehicleControlColumn(boolean compact)
		{
		super("vehicle.control", compact);
		}

	@Override
	protected void update(Item item, boolean requested)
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
