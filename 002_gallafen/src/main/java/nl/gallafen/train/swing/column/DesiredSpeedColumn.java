package nl.gallafen.train.swing.column;

import nl.gallafen.swing.value.ValueFormat;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.SpeedDevice;
import nl.gallafen.train.model.Train;

public final class DesiredSpeedColumn extends SpeedColumn
	{
	public DesiredSpeedColumn(ValueFormat format,
							  boolean compact)
		{
		super("speed.desired",
			  "speed.desired.short",
			  format,
			  compact);
		}

	@Override
	protected void update(ResourceItem item, boolean requested)
		{
		// SpeedDevice is tested before Train, so an item that is both shows its own speed rather
		// than the train target speed.
		if (item instanceof SpeedDevice)
			{
			SpeedDevice speedDevice = (SpeedDevice)item;

			setValue(speedDevice.getSpeed2());
			// The action is offered only while the device is active and has a nonzero speed value
			// to act on.
			setActionEnabled(speedDevice.isActive() && (speedDevice.getSpeedValue() > 0));
			}
		else if (item instanceof Train)
			{
			Train train = (Train)item;

			setValue(train.getTargetSpeed());
			// For trains the action needs a positive acceleration as well as the active state.
			setActionEnabled(train.isActive() && (train.getAcceleration() > 0));
			}
		else
			{
			// Other item kinds fall back to the default speed column behaviour.
			super.update(item, requested);
			}
		}
	}
