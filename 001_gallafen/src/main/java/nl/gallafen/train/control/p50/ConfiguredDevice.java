/*
 * Builds a device record whose descriptive properties go into a five-entry map handed to
 * DeviceInfo2, then keeps the last reported level of each of its channels. setChannelLevel stores
 * levels in a concurrent map keyed by channel. getChannelValues and describeChannels read that
 * map. Both walk the children in their list order and skip channels that have no stored level, so
 * a channel appears in their output only after a level was recorded for it.
 */
package nl.gallafen.train.control.p50;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import nl.gallafen.app.Version;
import nl.gallafen.train.device.Channel;
import nl.gallafen.train.device.ChannelValue;
import nl.gallafen.train.device.DeviceInfo2;
import nl.gallafen.train.model.DeviceAddress;
import nl.gallafen.util.CircularArrayDeque;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.MapFactory;

public final class ConfiguredDevice extends DeviceInfo2 {
	private static final Logger logger=Logger.getLogger(ConfiguredDevice.class.getName());




	public static ConfiguredDevice create(DeviceAddress m, DeviceKind k, int counter, String type, String name, String extName, Version version, ImmutableList<Channel> channels) {
		Map<String,Object> data=MapFactory.newHashMapWithCapacity(5);

		// strip the article number from the name
		String nm=name.endsWith(type)? name.substring(0,name.length()-type.length()).trim() : name;
		data.put("name", nm);
		data.put("description",extName);
		// The serial is the counter behind a '#', so counter 3 yields "#3".
		data.put("serial","#"+counter);
		data.put("article",type);
		data.put("version",version);
		return new ConfiguredDevice(m,k,data,channels);
	}

	private final DeviceKind kind;
	/**
	 * Holds the latest level per channel object. The shown code only adds or replaces entries,
	 * never removes them.
	 */
	private final Map<Channel,Integer> channelLevels=new ConcurrentHashMap<>();

	private ConfiguredDevice(DeviceAddress maddr, DeviceKind k, Map<String, Object> data, ImmutableList<Channel> channels) {
		super(maddr, data, channels);
		kind=k;
	}

	public DeviceKind getKind() {
		return kind;
	}

	public Channel findChannel(final int number) {
		return this.getChildren().findFirst(channel->channel.getNumber()==number);
	}

	public Channel setChannelLevel(int number, int level, Channel channel) {
		// The passed channel is a shortcut used only when its number matches; otherwise the
		// children are searched. When neither finds the number, nothing is stored, a warning is
		// logged and null is returned to the caller.
		Channel c=channel!=null && channel.getNumber()==number? channel : findChannel(number);
		if (c!=null) channelLevels.put(c,level);
		else logger.warning("Could not find channel "+number+" for device "+getDevice());
		return c;
	}

	public ImmutableList<ChannelValue> getChannelValues() {
		ImmutableList<Channel> channels=this.getChildren();
		if (channels.isEmpty()) return ImmutableList.empty();

		// Capacity is the channel count, an upper bound since each channel adds at most one value.
		CircularArrayDeque<ChannelValue> levels=CircularArrayDeque.withCapacity(channels.size());
		for (Channel channel: channels) {
			Number value=channelLevels.get(channel);
			// Channels without a recorded level are skipped, so the result can be shorter than the
			// child list or empty.
			if (value==null) continue;

			int level=value.intValue();
			levels.add(new ChannelValue(channel.getNumber(),level));
		}


		return ImmutableList.of(levels);
	}

	public void describeChannels(StringBuilder buffer) {
		for (Channel channel : this.getChildren()) {
			Number value=channelLevels.get(channel);
			if (value==null) continue;
			// Each channel with a level is preceded by one space, so descriptions follow any
			// existing buffer text as space-separated parts.
			buffer.append(' ');
			channel.describe(buffer, value.intValue());
		}
	}

}
