/*
 * Callbacks fired by ClientConnection on info updates and on port addition or removal.
 */
package nl.gallafen.communication.serial.network;

public interface ClientListener {

	public void infoUpdated(ClientConnection client);
	
	public void portOpened(PortConnection port);
	public void portClosed(PortConnection port);

}
