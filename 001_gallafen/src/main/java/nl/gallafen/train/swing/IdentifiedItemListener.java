/*
 * Relays vehicle and track events to the monitor view. A vehicle change or a track being added,
 * removed or changed refreshes the connect action. A track failure is shown as a controller error,
 * and property changes are ignored. Identification changes become a notice built from a localized
 * label and the handler's description of the address.
 */
package nl.gallafen.train.swing;

import java.io.IOException;

import nl.gallafen.swing.i18n.Localizer;
import nl.gallafen.train.control.DeviceProperty;
import nl.gallafen.train.control.ProtocolHandler;
import nl.gallafen.train.control.Track;
import nl.gallafen.train.model.DeviceAddress;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.Vehicle;
import nl.gallafen.train.swing.edt.TrainEventAdapter;
import nl.gallafen.util.Status;

class IdentifiedItemListener extends TrainEventAdapter {
	/**
	 * Looked up once when the listener is created and used as the prefix of every identification
	 * notice.
	 */
	private final String idLabel = Localizer.getText("item.id.identified");
	final MonitorView owner;

	IdentifiedItemListener(final MonitorView owner) {
		this.owner = owner;
	}

	@Override
	public void vehicleChanged(final Vehicle car) {
		owner.updateConnectAction();
	}

	@Override
	public void trackAdded(final Vehicle car, final Track track) {
		owner.updateConnectAction();
	}

	@Override
	public void trackRemoved(final Vehicle car, final Track track) {
		owner.updateConnectAction();
	}

	@Override
	public void trackChanged(final Track track) {
		owner.updateConnectAction();
	}

	@Override
	public void propertyChanged(final Vehicle car, final Track track, final DeviceProperty property) {
	}

	@Override
	public void trackFailed(final Track track, final IOException e) {
		owner.showControllerError(track, e);
	}

	@Override
	public void identificationChanged(final Track track, final DeviceAddress address, final boolean called) {
		// Identification is queried only through the handler registered for ControlType.UNKNOWN;
		// without one, or if it lacks identification support, nothing is shown.
		final ProtocolHandler handler = track.getProtocolHandlers().get(ControlType.UNKNOWN);
		// If no handler is registered or it is unsupported, the notice is left untouched, neither
		// set nor cleared.
		if (handler != null && handler.isSupported()) {
			if (called) {
				final String id = handler.describe(address);
				// For example, a label "Id" and a description "X" produce the notice "Id: X".
				owner.showNotice(Status.of(idLabel + ": " + id));
			} else {
				// When called is false, the notice is cleared by showing the empty status.
				owner.showNotice(Status.EMPTY);
			}
		}
	}

}
