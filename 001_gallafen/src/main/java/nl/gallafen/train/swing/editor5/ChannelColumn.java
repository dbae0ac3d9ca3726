/*
 * Table column showing one device attribute, read from each DeviceItem's info under the channel
 * definition's key, and reporting the definition's value class as the column class.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.core.device.ChannelDefinition;
import nl.gallafen.train.core.device.DeviceItem;

class ChannelColumn extends KeyedColumn {

	final ChannelDefinition channel;
	final DeviceTablePanel owner;

	ChannelColumn(DeviceTablePanel owner, String key, String labelKey, ChannelDefinition channel) {
		super(key, labelKey);
		this.owner = owner;
		this.channel = channel;
	}

	public Object valueOf(DeviceItem item) {
		return item.getInfo().getAttribute(channel.getKey());
	}

	@Override
	public Class getValueClass() {
		return channel.getValueClass();
	}

	@Override
	public Object getValue(Object item) {
		return valueOf((DeviceItem) item);
	}

}
