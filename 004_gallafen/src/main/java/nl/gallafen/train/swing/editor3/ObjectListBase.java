/*
 * Base for panels that list the devices of one connection together with their measurements.
 * Devices are read into entries that are kept both in display order and by id, and measurements
 * are then attached to those entries by device address. A listener registered in the constructor
 * keeps both up to date as the connection reports changes, and dispose detaches it. Subclasses
 * only redraw, in onChange.
 */
package nl.gallafen.train.swing.editor3;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import nl.gallafen.common.ListFactory;
import nl.gallafen.common.MapFactory;
import nl.gallafen.train.control.Connection2;
import nl.gallafen.train.control.InterfaceChange;
import nl.gallafen.train.devices.ChannelValue;
import nl.gallafen.train.devices.DeviceRecord;
import nl.gallafen.train.events.StateChangeListener;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.editor.ObjectEditor;

@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class ObjectListBase extends PanelBase implements ObjectEditor
{
	// Always builds a DeviceTablePanel.
	public static final ObjectListBase create(TrainController backend, Connection2 interfaceContainer)
	{
		return new DeviceTablePanel(backend, interfaceContainer);
	}

	// Entries in display order, sorted when the property schema supplies a comparator.
	private final List items = ListFactory.create();
	// The same entries keyed by device id, used to attach measurements.
	private final Map itemsById = MapFactory.create();

	private final Connection2 connection;
	private final StateChangeListener listener;
	
	protected ObjectListBase(TrainController backend, Connection2 connection)
	{
		super(backend);
		
		this.connection = connection;
		listener = new ModelChangeAdapter(this);
		this.connection.addListener(listener);
		// Devices must load first, because measurements find their entries through the id map.
		loadDevices(connection);
		loadMeasurements(connection);
	}

	void loadDevices(Connection2 connection)
	{
		setDevices(connection.getDevices().getItems());
	}

	void loadMeasurements(Connection2 connection)
	{
		setMeasurements(connection.getMeasurements().getMeasurements());
	}

	public Connection2 getModel()
	{
		return connection;
	}
	
	protected abstract void onChange(InterfaceChange change);

	// Reads devices and measurements from the connection again and lets the subclass redraw them.
	public void refresh()
	{
		loadDevices(connection);
		loadMeasurements(connection);
		// DEVICES is passed as the kind of change even though measurements were reloaded as well.
		onChange(InterfaceChange.DEVICES);
	}
	
	public void dispose()
	{
		connection.removeListener(listener);
		itemsById.clear();
		items.clear();
	}

	// Rebuilds every entry from scratch, so measurements attached earlier are dropped until
	// loadMeasurements runs again. If an id repeats, both entries stay in the list but the map
	// keeps only the later one.
	private void setDevices(Collection source)
	{
		items.clear();
		itemsById.clear();

		for (Object obj : source)
		{
			DeviceRecord device = (DeviceRecord)obj;
			int mapKey = device.getId();
			DeviceEntry mapValue = new DeviceEntry(device);
			items.add(mapValue);
			itemsById.put(mapKey, mapValue);
		}

		if (items.size() > 1)
		{
			// Sorting is skipped for zero or one item and when the schema has no comparator.
			Comparator comparator = connection.getPropertySchema().getComparator();

			if (comparator != null)
				Collections.sort(items, new ItemComparator(this, comparator));
		}
	}

	private void setMeasurements(Collection source)
	{
		for (Object obj : source)
		{
			nl.gallafen.train.devices.DeviceEntry deviceEntry = (nl.gallafen.train.devices.DeviceEntry)obj;
			DeviceEntry target = getItem(deviceEntry.getAddress());

			// A measurement whose address matches no device id is skipped.
			if (target != null)
			{
				for (ChannelValue value : (Iterable<ChannelValue>)deviceEntry.getChannels())
					target.addMeasurement(value);
			}
		}
	}

	public List getItems()
	{
		// Returns the list itself, so callers see later reloads.
		return items;
	}
	
	public DeviceEntry getItem(int addressKey)
	{
		return (DeviceEntry)itemsById.get(addressKey);
	}
}
