package nl.gallafen.train.swing.column;

import nl.gallafen.swing.format.NumberEnumFormatter;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.SpeedDevice;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.swing.cell.MeasureColumn;

public final class DesiredSpeedColumn extends MeasureColumn
	{
	public DesiredSpeedColumn(NumberEnumFormatter format,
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
			// The value is shown as active only while the device is enabled and at a speed step
			// above 0.
			setActive(speedDevice.isEnabled() && (speedDevice.getSpeedStep() > 0));
			}
		else if (item instanceof Train2)
			{
			Train2 train = (Train2)item;

			setValue(train.getTargetSpeed());
			// For trains the value is shown as active only with a positive acceleration as well as
			// the active state.
			setActive(train.isActive() && (train.getAcceleration() > 0));
			}
		else
			{
			// Other item kinds fall back to the default speed column behaviour.
			super.update(item, requested);
			}
		}
	}
