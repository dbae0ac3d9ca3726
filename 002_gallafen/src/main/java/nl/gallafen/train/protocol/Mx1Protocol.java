package nl.gallafen.train.protocol;

import nl.gallafen.train.control.AbstractInterface;
import nl.gallafen.train.control.CommandStationContext;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ControllerListener;
import nl.gallafen.train.control.QueueSettings;
import nl.gallafen.train.accessory.SettingKey;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.Capabilities;
import nl.gallafen.train.model.CvMode;
import nl.gallafen.train.model.decoder.DecoderConfig;
import nl.gallafen.train.util.Grouping;

/**
 * ZIMO MX1 command station interface.
 */
public final class Mx1Protocol extends AbstractInterface
{

	/**
	 * The refresh interval in milliseconds. Mx1Session disables periodic refresh when it is zero
	 * or less.
	 */
	private static final int DEFAULT_REFRESH_TIMEOUT = 1000;
	/**
	 * Returned as the interface priority.
	 */
	private static final Byte PROTOCOL_ID = (byte) 0x17;

	/**
	 * CV access supports byte write and byte read modes.
	 */
	private static final Capabilities FRAME_FORMAT = Capabilities.ofMain( 1024, false, new CvMode[] { CvMode.WRITE_BYTE, CvMode.READ_BYTE } );

	/**
	 * Constructor.
	 *
	 * @param context 	the command station context
	 */
	public Mx1Protocol( final CommandStationContext context )
	{
		super( context );
	}

	/**
	 * Get interface priority.
	 *
	 * @return the priority
	 */
	@Override
	public final Byte getPriority()
	{
		return PROTOCOL_ID;
	}

	/**
	 * Checks whether the control type is supported.
	 *
	 * @param mode ControlType mode
	 * @return <b>true</b> if valid, <b>false</b> otherwise
	 */
	@Override
	public boolean isSupported( final ControlType mode )
	{
		// Only vehicle control types are accepted.
		return mode.isVehicles();
	}

	/**
	 * Get the number of functions for live train.
	 *
	 * @param decoder locomotive decoder
	 * @return the count of live train functions
	 */
	@Override
	public int getCount( final DecoderConfig decoder )
	{
		return getDefaultCount( decoder );
	}

	/**
	 * Get the maximum number of functions supported.
	 *
	 * @param decoder locomotive decoder
	 * @return the maximum function count
	 */
	@Override
	public int getLimit( final DecoderConfig decoder )
	{
		// A fixed limit that applies to every decoder.
		return 13;
	}

	/**
	 * Returns the supported CV definition.
	 *
	 * @return the CV definition
	 */
	@Override
	public Capabilities getCvDefinition()
	{
		return FRAME_FORMAT;
	}

	/**
	 * Get the time between vehicle updates.
	 *
	 * @return the count of msec
	 */
	public int getRefreshTimeout()
	{
		return getIntSetting( SettingKey.REFRESH_TIMEOUT, DEFAULT_REFRESH_TIMEOUT );
	}

	/**
	 * Set the time between vehicle updates.
	 *
	 * @param value the count of msec
	 */
	public void setRefreshTimeout( final int value )
	{
		setIntSetting( SettingKey.REFRESH_TIMEOUT, value, DEFAULT_REFRESH_TIMEOUT );
	}

	/**
	 * Gives the time to wait for an answer of the command station: the timeout of the interface.
	 *
	 * @return the settings of the connection
	 */
	public QueueSettings getSettings()
	{
		return getController()::getTimeout;
	}

	@Override
	public ControllerListener createState( final Connection connection )
	{
		// Each call creates a new session with its own refresh timer and communicator.
		return new Mx1Session( connection, this );
	}

	/**
	 * Returns the grouping of accessory commands.
	 *
	 * @return accessory commands grouping
	 */
	@Override
	public Grouping getPowerMode()
	{
		return Grouping.DEFAULT_QUAD;
	}

}
