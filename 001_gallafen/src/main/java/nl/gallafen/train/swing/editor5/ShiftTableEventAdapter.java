package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.model.Host;
import nl.gallafen.train.swing.handlers.HostListenerBase;

/**
 * Host event listener for the clients panel.
 */
class ShiftTableEventAdapter extends HostListenerBase {

	/**
	 * Owning panel.
	 */
	final ClientsPanel owner;

	/**
	 * Creates an instance.
	 */
	ShiftTableEventAdapter(ClientsPanel panel) {

		owner = panel;
	}

	//--- HostListenerBase methods ------------------------------------------------------
	@Override
	protected void onHostChanged(Host host) {
		// Every host change refreshes the owning panel's client list.
		owner.updateClients(host);
	}
}
