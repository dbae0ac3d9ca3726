package nl.gallafen.train.swing.handlers;

import nl.gallafen.train.listener2.ExtendedDataListener;
import nl.gallafen.train.model.Host;

/**
 * Base of the listeners to host events: each event is handed to a hook that does nothing here, so
 * a subclass takes up only the events it needs.
 */
public abstract class HostListenerBase {

	private final ExtendedDataListener listener = new ExtendedDataListener() {

		public void onHostAdded(Host host) {
			HostListenerBase.this.onHostAdded(host);
		}

		public void onHostRemoved(Host host) {
			HostListenerBase.this.onHostRemoved(host);
		}

		public void onHostChanged(Host host) {
			HostListenerBase.this.onHostChanged(host);
		}

		public void onHostSelected(Host host) {
			HostListenerBase.this.onHostSelected(host);
		}

		public void onHostReleased(Host host) {
			HostListenerBase.this.onHostReleased(host);
		}

		public void onHostEnabled(Host host) {
			HostListenerBase.this.onHostEnabled(host);
		}

		public void onHostDisabled(Host host) {
			HostListenerBase.this.onHostDisabled(host);
		}
	};

	/**
	 * The listener to register with the source of the host events.
	 */
	public final ExtendedDataListener getListener() {
		return listener;
	}

	protected void onHostAdded(Host host) {
	}

	protected void onHostRemoved(Host host) {
	}

	protected void onHostChanged(Host host) {
	}

	protected void onHostSelected(Host host) {
	}

	protected void onHostReleased(Host host) {
	}

	protected void onHostEnabled(Host host) {
	}

	protected void onHostDisabled(Host host) {
	}
}
