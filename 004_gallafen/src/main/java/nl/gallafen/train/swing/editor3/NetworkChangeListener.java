/*
 * Forwards each layout report's server and clients to NetworkPanel.updateClients. As an
 * EdtElementObserver, it receives reports through handleReport.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.Layout;
import nl.gallafen.train.swing.dispatch.EdtElementObserver;

class NetworkChangeListener extends EdtElementObserver {

	final NetworkPanel owner;

	NetworkChangeListener(final NetworkPanel owner) {
		this.owner = owner;
	}

	@Override
	protected void handleReport(final Layout report) {
		owner.updateClients(report.getServer(), report.getClients());
	}
}
