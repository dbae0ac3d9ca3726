/*
 * Lists the ways the program can run and gives each a display label from the message resources.
 * Constants without an argument build the key from their lowercased name, so SERVER reads
 * operational.mode.server, while STAND_ALONE and MASTER supply their own key suffix.
 */
package nl.gallafen.train.model;

import java.util.Locale;

import nl.gallafen.util.Messages;

/**
 * Operational mode (standalone) or networked client.
 * 
 */
public enum OperationalMode {
	
	STAND_ALONE("standalone"),
	
	SERVER,
	
	CLIENT,
	
	MASTER("client.master"),
	
	VIEW;
	
	private final String label;

	private OperationalMode() {
		this.label = Messages.get("operational.mode." + name().toLowerCase(Locale.ROOT));
	}
	
	private OperationalMode(final String resourceKey) {
		this.label = Messages.get("operational.mode." + resourceKey);
	}
	
	public String getLabel() {
		return this.label;
	}
	
	@Override
	public String toString() {
		return this.label;
	}
	
	/**
	 * Only CLIENT and MASTER count as remote; SERVER and VIEW do not.
	 */
	public boolean isRemote() {
		return this == CLIENT || this == MASTER;
	}
	
	public boolean isStandAlone() {
		return this == STAND_ALONE;
	}
	
	public boolean isServer() {
		return this == SERVER;
	}
	
	public boolean isClient() {
		return this == CLIENT;
	}
	
	public boolean isMaster() {
		return this == MASTER;
	}
	
	public boolean isView() {
		return this == VIEW;
	}

}
