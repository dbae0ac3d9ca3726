/*
 * Mutable holder for a connection's run mode, delay, name, status and handler. Every getter and
 * setter is synchronized on the instance, so a value written on one thread is seen by a later read
 * on another. A sequence of calls, such as reading one field and then setting another, is not
 * atomic as a whole and needs outside locking on the instance.
 */
package nl.gallafen.train.swing;

import nl.gallafen.app.ProjectFile;
import nl.gallafen.swing.ApplicationControlAware;
import nl.gallafen.train.model.NetworkMode;

public final class ConnectionSettings {
	private NetworkMode runMode;
	/**
	 * Delay starts at zero and status at ProjectFile.NONE; the remaining fields stay null until
	 * set.
	 */
	private int delay = 0;
	private String name;
	private ProjectFile status = ProjectFile.NONE;
	private ApplicationControlAware handler;

	public ConnectionSettings() {
	}

	public synchronized NetworkMode getRunMode() {
		return runMode;
	}

	public synchronized void setRunMode(NetworkMode runMode) {
		this.runMode = runMode;
	}

	public synchronized int getDelay() {
		return delay;
	}

	public synchronized void setDelay(int delay) {
		this.delay = delay;
	}

	public synchronized String getName() {
		return name;
	}

	public synchronized void setName(String name) {
		this.name = name;
	}

	public synchronized ProjectFile getStatus() {
		return status;
	}

	public synchronized void setStatus(ProjectFile status) {
		this.status = status;
	}

	public synchronized ApplicationControlAware getHandler() {
		return handler;
	}

	public synchronized void setHandler(ApplicationControlAware handler) {
		this.handler = handler;
	}
}
