/*
 * Callbacks for each chunk a PortConnection moves between client and serial port.
 */
package nl.gallafen.communication.serial.network;

public interface PortListener {

	public void dataReceived(PortConnection client, Packet packet);
	
	public void dataSent(PortConnection client, Packet packet);

}
