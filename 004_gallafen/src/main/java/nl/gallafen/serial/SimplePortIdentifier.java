/*
 * Identifies a port by name and type alone, using the same string as system and display name and
 * giving no description.
 */
package nl.gallafen.serial;

public class SimplePortIdentifier implements PortIdentifier
{
	private final String name;
	private final PortType type;

	public SimplePortIdentifier(String name, PortType type)
	{
		this.name = name;
		this.type = type;
	}
	
	public String getSystemName()
	{
		return name;
	}
	public PortType getType()
	{
		return type;
	}

	public String getName()
	{
		return name;	
	}
	public String getDescriptionOrNull() 
	{
		// Null unless hasDescription is true and the description is non-empty; hasDescription is
		// false here, so this returns null unless a subclass overrides it.
		String result = null;
		if (hasDescription())
		{
			String description = getDescription();
			if (description.length() > 0) 
			{
				result = description;
			}
		}
		return result;
	}
	public String getDescription()
	{
		return "";
	}
	
	
	public boolean hasDescription() 
	{
		return false;
	}
	
	@Override
	public int hashCode() {
		// The XOR of the two hashes stays consistent with equals, which compares exactly these two
		// fields.
		return name.hashCode() ^ type.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		boolean result;

		if (this == obj) {
			result = true;
		}
		else if (obj != null && (getClass() == obj.getClass()))
		{
			PortIdentifier rhs = (PortIdentifier)obj;
			result = name.equals(rhs.getSystemName()) 
					&& type.equals(rhs.getType());
		}
		else result = false;
		
		return result;
	}

	@Override
	public String toString() {
		return "Port identifier: " + name + " (" + type + ")";
	}
}
