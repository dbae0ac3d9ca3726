package nl.gallafen.train.can;

import java.util.Map;

import nl.gallafen.app.Version;
import nl.gallafen.train.control.devices.ChannelInfo;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.node.Node;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.MapFactory;

/**
 * A device on the CAN bus with its measurement channels and their last readings; its name,
 * description, serial number and version are its properties.
 */
public final class BoosterDevice extends Node {
  private final DeviceKind kind;
  private final DeviceFlags flags;
  private final Version version;
  private volatile ImmutableList channels;

  private BoosterDevice(Identifier id, DeviceKind kind, DeviceFlags flags, Version version, Map properties,
      ImmutableList channels) {
    super(id, properties, ImmutableList.empty());
    this.kind = kind;
    this.flags = flags;
    this.version = version;
    this.channels = channels;
  }

  public static BoosterDevice create(Identifier id, DeviceKind kind, int flags, int serial, String name,
      String description, Version version, ImmutableList channels) {
    final Map properties = MapFactory.newMap();
    properties.put("name", name);
    properties.put("description", description);
    properties.put("serial", Integer.valueOf(serial));
    properties.put("version", version);
    return new BoosterDevice(id, kind, new DeviceFlags(kind, flags & 0xFF), version, properties, channels);
  }

  public Identifier getId() {
    return getAddress();
  }

  public DeviceKind getKind() {
    return kind;
  }

  public DeviceFlags getFlags() {
    return flags;
  }

  public Version getVersion() {
    return version;
  }

  public ImmutableList getChannels() {
    return channels;
  }

  /**
   * @return the channel with the index, null when the device has none
   */
  public ChannelInfo getChannel(int index) {
    for (ChannelInfo channel : (Iterable<ChannelInfo>) channels) {
      if (channel.getIndex() == index) {
        return channel;
      }
    }
    return null;
  }

  /**
   * Stores the raw value as the last reading of the channel with the index.
   *
   * @return the channel with the reading, null when the device has no such channel
   */
  public synchronized ChannelInfo updateChannel(int index, int value, ChannelInfo oldChannel) {
    final ChannelInfo current = oldChannel != null && oldChannel.getIndex() == index ? oldChannel : getChannel(index);
    if (current == null) {
      return null;
    }
    final ChannelInfo updated = current.withValue(value);
    channels = channels.map(channel -> ((ChannelInfo) channel).getIndex() == index ? updated : channel);
    return updated;
  }

  /**
   * @return the channels with their last readings
   */
  public ImmutableList getReadings() {
    return channels;
  }
}
