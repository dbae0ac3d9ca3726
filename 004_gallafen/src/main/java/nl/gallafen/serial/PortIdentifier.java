/*
 * Describes one discoverable port: its system and display names, its type and an optional
 * description.
 */
package nl.gallafen.serial;

public interface PortIdentifier 
{
	public String getSystemName();
	
	public String getName();
	public String getDescriptionOrNull();
	public PortType getType();
	
	public boolean hasDescription();
	public String getDescription();
}
