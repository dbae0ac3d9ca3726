/*
 * Column showing one device property: each cell reads the device's value under the property key's
 * label, and the column type is the key's declared value type.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.devices.PropertyKey;

class ChannelColumn extends LabelColumn2<DeviceEntry>
{
  final DeviceTablePanel owner;
  final PropertyKey channel;

  ChannelColumn(DeviceTablePanel owner, String name, PropertyKey channel)
  {
    super(name);
    this.owner = owner;
    this.channel = channel;
  }
  
  @Override
  public Object getValue(DeviceEntry row)
  {
    return row.getDevice().get(channel.getLabel());
  }
  
  @Override
  public Class getValueClass()
  {
    return channel.getValueType();
  }
}
