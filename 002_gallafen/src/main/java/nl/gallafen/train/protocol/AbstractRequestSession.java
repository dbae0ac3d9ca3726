package nl.gallafen.train.protocol;

import java.io.IOException;

import nl.gallafen.train.control.AbstractAccessoryHandler;
import nl.gallafen.train.control.AbstractInterface;
import nl.gallafen.train.control.SpeedStepInfo;
import nl.gallafen.train.control.VehicleInfo;
import nl.gallafen.train.control.protocol.ProtocolType;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.CvAction;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.Register;
import nl.gallafen.train.model.Scheduler;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.decoder.Accessory;
import nl.gallafen.train.model.decoder.DecoderConfig;

/**
 * Base of a session with a command station that answers each request over the connection. The
 * reads of vehicles and accessories, the CV access, the feedback check and the function writes of
 * the interface go to the request methods below; an I/O error of a request is reported as a
 * connection error.
 */
public abstract class AbstractRequestSession extends AbstractAccessoryHandler
{
	protected AbstractRequestSession( final AbstractInterface owner, final int maxAddress, final int addressLimit )
	{
		super( owner, maxAddress, addressLimit );
	}

	/**
	 * Ends the session in order, while the connection is still open.
	 */
	public void disconnect()
	{
	}

	/**
	 * Ends the session; by default only the connection is released.
	 */
	protected void shutdown()
	{
		releaseConnection();
	}

	/**
	 * Closes the connection to the command station.
	 */
	protected abstract void releaseConnection();

	@Override
	protected void onDispose()
	{
		disconnect();
	}

	@Override
	protected void onInit()
	{
		shutdown();
	}

	/**
	 * Reads the state of every address of the vehicle from the command station.
	 */
	public abstract void refreshVehicles( Locomotive vehicle ) throws IOException;

	/**
	 * Reads the state of the accessory modules behind the occupancy addresses of the element.
	 */
	public abstract void processFeedbackReport( TrackElement element ) throws IOException;

	/**
	 * Reads the state of all feedback modules.
	 */
	public abstract void queryFeedbacks() throws IOException;

	public abstract void handleVehicleCv( Locomotive vehicle, Identifier identifier, Register register, CvAction cvAction ) throws IOException;

	public abstract void handleAccessoryCv( TrackElement element, Identifier identifier, Register register, CvAction cvAction ) throws IOException;

	/**
	 * Writes the functions of one address of the vehicle.
	 *
	 * @param groups the first function carried by the address, 0 for its first address
	 * @return <b>true</b> if the command succeeded
	 */
	protected abstract boolean sendFunctionsState( SpeedStepInfo state, int address, int groups ) throws IOException;

	@Override
	public void getVehicle( final Locomotive vehicle )
	{
		try
		{
			refreshVehicles( vehicle );
		}
		catch ( final IOException ex )
		{
			handleConnectionError( ex );
		}
	}

	@Override
	public void getAccessory( final TrackElement element )
	{
		try
		{
			processFeedbackReport( element );
		}
		catch ( final IOException ex )
		{
			handleConnectionError( ex );
		}
	}

	@Override
	public void onUpdate()
	{
		try
		{
			queryFeedbacks();
		}
		catch ( final IOException ex )
		{
			handleConnectionError( ex );
		}
	}

	@Override
	public void setVehicleConfiguration( final Locomotive vehicle, final Identifier identifier, final Register register, final CvAction cvAction )
	{
		try
		{
			handleVehicleCv( vehicle, identifier, register, cvAction );
		}
		catch ( final IOException ex )
		{
			handleConnectionError( ex );
		}
	}

	@Override
	public void setAccessoryConfiguration( final TrackElement element, final Identifier identifier, final Register register, final CvAction cvAction )
	{
		try
		{
			handleAccessoryCv( element, identifier, register, cvAction );
		}
		catch ( final IOException ex )
		{
			handleConnectionError( ex );
		}
	}

	@Override
	protected final boolean canWriteFunction( final SpeedStepInfo details, final int address, final int offset )
	{
		try
		{
			return sendFunctionsState( details, address, offset );
		}
		catch ( final IOException ex )
		{
			handleConnectionError( ex );
			return false;
		}
	}

	/**
	 * Reports an I/O error of the connection to the owner of the interface.
	 */
	protected final void handleConnectionError( final IOException ex )
	{
		handleError( ex );
	}

	/**
	 * Runs the task on the scheduler of the layout, or at once when there is none.
	 */
	protected final void runInBackground( final Runnable task )
	{
		runOnScheduler( task );
	}

	/**
	 * Runs the task on the scheduler of the layout after the delay, or at once when there is no
	 * scheduler.
	 */
	protected final void schedule( final Runnable task, final long delay )
	{
		final Scheduler scheduler = getDecoderSettings().getLayout();
		if ( scheduler != null )
			scheduler.schedule( task, delay );
		else
			task.run();
	}

	/**
	 * @return <b>true</b> when the session keeps a view on the accessory modules: when the
	 *         interface controls accessories
	 */
	protected final boolean isAccessoryViewEnabled()
	{
		return hasAccessories();
	}

	/**
	 * @return the number of functions the interface can send for the decoder
	 */
	protected final int getSupportedFunctions( final DecoderConfig decoder )
	{
		return getSession().getLimit( decoder );
	}

	/**
	 * @return the number of feedbacks of the layout
	 */
	protected final int getFeedbackCount()
	{
		return getRowCount();
	}

	/**
	 * Shows the name and version of the command station.
	 */
	protected final void setDeviceInfo( final String info )
	{
		notifyInfo( info );
	}

	/**
	 * Passes the state the command station reports for a vehicle address on to the vehicles of
	 * the protocol.
	 */
	protected final void updateVehicle( final VehicleInfo info, final ProtocolType protocol )
	{
		applyVehicleInfoOfType( info, protocol );
	}

	/**
	 * Passes the output of an accessory address the command station reports on to the accessories
	 * of the protocol.
	 */
	protected final void updateAccessoryOutput( final int address, final AccessoryColor color, final Accessory protocol )
	{
		applyAccessories( address, color, protocol );
	}

	/**
	 * Sets the states of consecutive feedbacks, the first one in bit 0.
	 */
	protected final void updateFeedback( final int first, final int count, final int bits )
	{
		applyMask( first, bits, count );
	}

	/**
	 * Reports the value of a CV that was read or written on the decoder with the address.
	 */
	protected final void onCvValue( final int address, final int cv, final int value )
	{
		setDecoderValue( address, cv, value );
	}

	/**
	 * Reports the value of a CV that was read or written on the programming track.
	 */
	protected final void onProgrammingTrackCvValue( final int address, final int cv, final int value )
	{
		sendAccessoryValue( cv, address, value );
	}
}
