/*
 * Column whose cell value is the DeviceItem itself. Its DeviceItem value class matches
 * BarCellRenderer.getValueClass, which paints the channels from that item.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.core.device.DeviceItem;

class ChannelsColumn extends KeyedColumn {

	final DeviceTablePanel owner;

	ChannelsColumn(DeviceTablePanel owner, String key, String labelKey) {
		super(key, labelKey);
		this.owner = owner;
	}

	@Override
	public Class getValueClass() {
		return DeviceItem.class;
	}

	public Object getItem(DeviceItem item) {
		return item;
	}

	@Override
	public Object getValue(Object item) {
		return getItem((DeviceItem) item);
	}

}
