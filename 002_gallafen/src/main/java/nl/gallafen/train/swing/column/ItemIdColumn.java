/*
 * Shows a vehicle's identifier as text, named through the vehicle decoder provider of its
 * controller when there is one, and formatted from the raw value otherwise. updateValue casts
 * every location to a vehicle, so only vehicle rows may feed this column.
 */
package nl.gallafen.train.swing.column;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.control.DecoderProvider;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.Location;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.swing.cell.ValueColumn;
import nl.gallafen.util.Codec;

public final class ItemIdColumn extends ValueColumn
	{
	public ItemIdColumn(boolean compact)
		{
		super("item.id",
			  4,
			  compact);
		}

	protected void updateVehicle(ControlledVehicle vehicle)
		{
		Identifier id = vehicle.getId();

		if (id.isValid())
			{
			Controller controller = vehicle.getController();
			DecoderProvider provider = null;

			// Without a controller, or when its settings give no vehicle provider, the raw id
			// value goes through Codec.toHexPadded with 8 and an empty string.
			if ((controller != null))
				{
				provider = controller.getSettings2().getProvider(ControlType.VEHICLES);
				}

			if (provider != null)
				setText(provider.getNodeName(id));
			else
				setText(Codec.toHexPadded(id.getValue(), 8, ""));
			}
		else
			setText((String)null);
		}

	@Override
	public int getPreferredWidth()
		{
		return 128;
		}

	@Override
	protected void updateValue(Location location)
		{
		updateVehicle((ControlledVehicle)location);
		}
	}
