package nl.gallafen.train.swing.listeners;

import javax.swing.SwingUtilities;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.events.WagonSignalAdapter;
import nl.gallafen.train.model.DeviceRegistry;

/**
 * Device registry listener base that runs its handlers on the EDT,
 * limited to controller add and remove and registry close events.
 * 
 * @see EdtStreamListenerBase
 */
public abstract class EdtStreamFlowListenerBase extends WagonSignalAdapter {

	/** 
	 * Handles a controller added to the registry.
	 */
	public abstract void handleStart (DeviceRegistry manager, Controller dev);
	
	/** 
	 * Handles a controller removed from the registry.
	 */
	public abstract void handleEnd (DeviceRegistry manager, Controller dev);
	
	/** 
	 * Handles closing of the registry.
	 */
	public abstract void handleClose (DeviceRegistry dev);
	
	// **
	// Internal events.
	// **

	@Override
	public void onControllerAdded (DeviceRegistry source, Controller dev) {
		// Only add, remove and close are overridden here. Other registry events keep the
		// WagonSignalAdapter behaviour and are not moved to the EDT.
		if (SwingUtilities.isEventDispatchThread())
			handleStart(source, dev);
		else
			SwingUtilities.invokeLater(() -> handleStart(source, dev));
	}

	@Override
	public void onControllerRemoved (DeviceRegistry source, Controller dev) {
		if (SwingUtilities.isEventDispatchThread())
			handleEnd(source, dev);
		else
			SwingUtilities.invokeLater(() -> handleEnd(source, dev));
	}
	
	@Override
	public void onRegistryClosed (DeviceRegistry source) {
		// Close is handled like the other events: run directly on the EDT, otherwise queued behind
		// earlier events.
		if (SwingUtilities.isEventDispatchThread())
			handleClose(source);
		else
			SwingUtilities.invokeLater(() -> handleClose(source));
	}
}
