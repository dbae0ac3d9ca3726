/*
 * Holds one CAN device's attributes and measurement channels, together with the latest reading per
 * channel. create normalises the raw identity fields into the attribute map, and setChannelLevel
 * records a reading against a channel found by id. getChannelLevels and appendLevels report the
 * recorded readings in channel order, skipping channels that have none.
 */
package nl.gallafen.train.can;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.common.ListBuilder;
import nl.gallafen.common.MapFactory;
import nl.gallafen.app.Version;
import nl.gallafen.train.devices.ChannelValue;
import nl.gallafen.train.devices.DeviceRecord;
import nl.gallafen.train.devices.MeasurementChannel;

public final class CanDevice extends DeviceRecord
{
	private static Logger	logger = Logger.getLogger( CanDevice.class.getName() );

	/**
	 * Keyed by channel object. A ConcurrentHashMap lets readings be stored and read from different
	 * threads.
	 */
	private final Map	channelLevels = new ConcurrentHashMap();

	public static CanDevice create( int id, int serial, String article, String name, String description, Version version, Collection channels )
	{
		Map attributes = MapFactory.createMap( 5 );
		// When the name ends with the article, every occurrence of the article is removed and the
		// rest trimmed, e.g. "Booster X12" with article "X12" becomes "Booster".
		attributes.put( "name", name.endsWith( article ) ? name.replace( article, "" ).trim() : name );
		attributes.put( "description", description );
		// A serial of 42 is stored as the text "#42".
		attributes.put( "serial", '#' + String.valueOf( serial ) );
		attributes.put( "article", article );
		attributes.put( "version", version );
		return new CanDevice( id, attributes, channels );
	}


	public CanDevice( int id, Map attributes, Collection channels )
	{
		super( id, attributes, channels );
	}

	public MeasurementChannel findChannel( int id )
	{
		for( Iterator it = getItems().iterator(); it.hasNext(); )
		{
			MeasurementChannel channel = (MeasurementChannel)it.next();
			if( channel.getId() == id ) {
				return channel;
			}
		}
		return null;
	}

	public void setChannelLevel( int channelId, int value, MeasurementChannel channel )
	{
		// The passed channel is only a lookup shortcut, used when its id matches; otherwise the
		// channel is searched by id.
		if( !(channel != null && channel.getId() == channelId) ) {
			channel = findChannel( channelId );
		}
		// Readings for unknown channels are logged and dropped.
		if( channel == null ) {
			logger.warning( "Could not find channel " + channelId + " for device " + getId() );
			return;
		}

		channelLevels.put( channel, Integer.valueOf( value ) );
	}

	public ImmutableList getChannelLevels()
	{
		ImmutableList channels = getItems();
		if( channels.isEmpty() ) {
			return ImmutableList.empty();
		}

		ListBuilder result = ListBuilder.withCapacity( channels.size() );
		for( Iterator it = channels.iterator(); it.hasNext(); )
		{
			MeasurementChannel channel = (MeasurementChannel)it.next();
			Number level = (Number)channelLevels.get( channel );
			if( level != null ) {
				int value = level.intValue();
				result.add( new ChannelValue( channel.getId(), value ) );
			}
		}
		return ImmutableList.copyOfBuilder( result );
	}

	public void appendLevels( StringBuilder sb )
	{
		for( Iterator it = getItems().iterator(); it.hasNext(); )
		{
			MeasurementChannel channel = (MeasurementChannel)it.next();

			Number level = (Number)channelLevels.get( channel );

			if( level != null ) {
				sb.append( ' ' );
				channel.appendFormatted( sb, level.intValue() );
			}
		}
	}
}
