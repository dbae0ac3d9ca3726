/*
 * Bus connection that creates one S88Session per device IO, passing itself so the session can read
 * its module config.
 */
package nl.gallafen.train.micon;

import nl.gallafen.train.accessory.BusConnection;
import nl.gallafen.train.accessory.ControllerContext;
import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.accessory.ModelListener;

public final class S88ListenerFactory extends BusConnection implements SessionProvider
{
	public S88ListenerFactory( ControllerContext context )
	{
		super( context, 3 );
	}

	@Override
	public ModelListener createDriver( DeviceIo deviceIo )
	{
		return new S88Session( deviceIo, this );
	}

}
