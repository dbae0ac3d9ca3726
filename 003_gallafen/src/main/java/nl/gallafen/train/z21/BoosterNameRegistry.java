/*
 * Keeps booster addresses in insertion order, each with an optional display name, and builds a
 * cached NodeSet of booster nodes from them. Every method is synchronized on the instance. Any
 * change to a stored name clears the cache, so the next toBoosterList call rebuilds it.
 */
package nl.gallafen.train.z21;

import java.util.Map;
import java.util.function.BiConsumer;

import nl.gallafen.train.channel.NodeSet;
import nl.gallafen.train.model.DeviceAddress;
import nl.gallafen.train.model.Node;
import nl.gallafen.train.model.NodeKind;
import nl.gallafen.util.MapFactory;
import nl.gallafen.util.ObjectList;

public final class BoosterNameRegistry
{

	/**
	 * Maps each DeviceAddress to its name; an empty string marks an address that was registered
	 * without a name.
	 */
	private final Map names;
	/**
	 * Null means stale. It starts as NodeSet.EMPTY because the map starts empty.
	 */
	private NodeSet cache;

	public BoosterNameRegistry()
	{
		names = MapFactory.newLinkedHashMap();
		cache = NodeSet.EMPTY;
	}

	public synchronized boolean register(DeviceAddress address)
	{
		String name = (String) names.get(address);

		if (null != name)
		{
			return false;
		}

		names.put(address, "");
		cache = null;

		return true;
	}

	public synchronized boolean updateName(
		DeviceAddress address,
		String name)
	{
		// put returns the previous name, so an unchanged name leaves the cache as it is and
		// returns false, while a new address returns true.
		if (name.equals(names.put(address, name)))
		{
			return false;
		}

		cache = null;
		return true;
	}

	public synchronized String getName(DeviceAddress address)
	{
		return (String) names.get(address);
	}

	public synchronized void setName(
		DeviceAddress address,
		String name)
	{
		if (! name.equals(names.put(address, name)))
		{
			cache = null;
		}
	}

	public synchronized NodeSet toBoosterList()
	{
		if (cache == null)
		{
			final ObjectList list = ObjectList.empty();
			names.forEach((BiConsumer<DeviceAddress, String>) (address, name) -> {
				String number = AddressCodec.formatNumber(address);
				String label;
				if (name.isEmpty())
				{
					label = number;
				}
				else
				{
					int output = AddressCodec.getOutput(address);
					// Example: name "Yard" with output 2 gives "Yard-2", and with output 0 gives
					// "Yard"; unnamed entries use the formatted number instead.
					label = output == 0 ? name : name + '-' + output;
				}
				list.add(new Node(NodeKind.BOOSTER, address, label, number));
			});
			cache = NodeSet.of(list.toImmutable());
		}

		return cache;
	}

}
