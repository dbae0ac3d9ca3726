/*
 * Creates a SpeedboxDriver for the given device I/O; accepts returns false for every control type.
 */
package nl.gallafen.train.speedbox;

import nl.gallafen.train.accessory.ControllerContext;
import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.accessory.ModelListener;
import nl.gallafen.train.accessory.Session2;
import nl.gallafen.train.model.ControlType;

public final class SpeedboxDriverFactory extends Session2 
{
	public SpeedboxDriverFactory(final ControllerContext context) {
		super(context);
	}
	
	@Override
	public final boolean accepts(final ControlType event) {
		return false;
	}
		
	@Override
	public ModelListener createDriver(DeviceIo io) {
		return new SpeedboxDriver(io, this);
	}
}
