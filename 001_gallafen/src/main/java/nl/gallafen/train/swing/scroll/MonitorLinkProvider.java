package nl.gallafen.train.swing.scroll;

import nl.gallafen.train.swing.MonitorHost;

/**
 * Links a diagram to the monitor, whose formatters and settings the diagram shows its items with.
 */
public final class MonitorLinkProvider {

	private final MonitorHost host;

	public MonitorLinkProvider(MonitorHost host) {
		this.host = host;
	}

	public MonitorHost getHost() {
		return host;
	}
}
