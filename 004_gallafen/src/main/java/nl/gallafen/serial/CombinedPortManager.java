/*
 * Merges several port managers behind one. Port listings are concatenated from every member, and
 * an open request goes to the first member whose supported types include the requested type.
 */
package nl.gallafen.serial;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collection;
import java.util.List;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.common.ImmutableSet;

public class CombinedPortManager extends AbstractPortManager 
{
	private final ImmutableSet managers;
	public static PortManager combine(PortManager...managers)
	{
		ImmutableSet set = ImmutableSet.ofArray(managers);
		// With exactly one distinct manager, that manager itself is returned instead of a wrapper
		// around it.
		return set.size() == 1 ? (PortManager)set.first() : new CombinedPortManager(set);
	}
	
	public static PortManager combine(Collection managers)
	{
		ImmutableSet set = ImmutableSet.copyOf(managers);
		return managers.size() == 1 ? (PortManager)set.first() : new CombinedPortManager(set);
	}
	
	private CombinedPortManager(ImmutableSet managers)
	{
		// Advertises every PortType value regardless of what the members support; openPort does
		// the actual per-type matching.
		super(PortType.values());
		
		this.managers = ImmutableSet.copyOf(managers);
	}
	
	@SuppressWarnings("unchecked")
	public ImmutableList buildPortIdentifiers() {
		ImmutableList portIds = ImmutableList.empty();
		for (PortManager manager : (Iterable<PortManager>) this.managers)
		{
			// The list is rebuilt from each member on every call, in the set's iteration order;
			// nothing is cached here.
			portIds = portIds.appendAll(manager.getPortIdentifiers());
		}
		return portIds;
	}
	
	@SuppressWarnings("unchecked")
	public OpenPort openPort(String portName, PortType type, String interfaceName, int baudRate) throws IOException
	{
		PortManager manager = null;
		// When several members support the same type, the first one in the set's iteration order
		// wins.
		for (PortManager m : (Iterable<PortManager>) this.managers)
		{
			if (m.getSupportedTypes().contains(type))
			{
				manager = m;
				break;
			}
		}
		
		if (manager != null)
		{
			return manager.openPort(portName, type, interfaceName, baudRate);
		}
		else
		{
			// Reached when no member supports the type, including a combination that has no
			// members at all.
			throw new FileNotFoundException("Cannot find port '" + portName 
					+ "' with type '" + type.name() + "' for interface " + interfaceName);
		}
	}
	
	public List getPortIdentifiers() {
		return buildPortIdentifiers();
	}
}
