/*
 * Relays device registry and controller events to abstract handlers on the Swing event dispatch
 * thread, overriding seven callbacks of WagonSignalAdapter. Every callback checks the current
 * thread: on the EDT the handler runs at once, and elsewhere it is queued with invokeLater, so
 * handlers for events fired off the EDT run later, in the order they were queued. Some callbacks
 * pass on fewer arguments than they receive, so handlers cannot see the dropped ones. reset does
 * nothing unless overridden, and none of the relays call it.
 */
package nl.gallafen.train.swing.listeners;

import java.io.IOException;

import javax.swing.SwingUtilities;

import nl.gallafen.train.control.ControlAttribute;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.events.WagonSignalAdapter;
import nl.gallafen.train.model.DeviceRegistry;
import nl.gallafen.train.model.Identifier;

/**
 * Device registry listener base that runs its handlers on the EDT.
 */
public abstract class EdtStreamListenerBase extends WagonSignalAdapter {

	/** 
	 * Handles a controller added to the registry.
	 */
	public abstract void handleStart (DeviceRegistry manager, Controller dev);
	
	/** 
	 * Handles a controller removed from the registry.
	 */
	public abstract void handleEnd (DeviceRegistry manager, Controller dev);
	
	/** 
	 * Handles a controller attribute event.
	 */
	public abstract void handleData (DeviceRegistry manager, Controller dev, ControlAttribute event);
	
	/** 
	 * Handles closing of the registry.
	 */
	public abstract void handleClose (DeviceRegistry dev);
	
	/** 
	 * Handles a controller action.
	 */
	public abstract void handleAction (Controller dev);
	
	/** 
	 * Handles a controller I/O error.
	 */
	public abstract void handleError (Controller dev, IOException t);
	
	/** 
	 * Handles a controller result.
	 */
	public abstract void handleResult (Controller dev, Identifier source, boolean result);
	

	/**
	 * Resets the listener.
	 */
	public void reset () {
		// Override implementation if needed
	}

	// **
	// Internal events.
	// **

	@Override
	public void onControllerAdded (DeviceRegistry source, Controller dev) {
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
	public void onControllerAttribute (DeviceRegistry source, Controller device, ControlAttribute message, Object val) {
		// The attribute value val is not passed on; handleData gets only the registry, the
		// controller and the attribute.
		if (SwingUtilities.isEventDispatchThread())
			handleData(source, device, message);
		else
			SwingUtilities.invokeLater(() -> handleData(source, device, message));
	}
	
	@Override
	public void onRegistryClosed (DeviceRegistry source) {
		if (SwingUtilities.isEventDispatchThread())
			handleClose(source);
		else
			SwingUtilities.invokeLater(() -> handleClose(source));
	}
	
	@Override
	public void onControllerAction (DeviceRegistry source, Controller device) {
		// handleAction, handleError and handleResult receive no registry, because the source
		// argument is dropped here and in the two relays below.
		if (SwingUtilities.isEventDispatchThread())
			handleAction(device);
		else
			SwingUtilities.invokeLater(() -> handleAction(device));
	}
	
	@Override
	public void onControllerError (DeviceRegistry source, Controller device, IOException e) {
		// The IOException is handed over as an object and is not thrown, so a controller failure
		// reaches the handler as an ordinary call on the EDT.
		if (SwingUtilities.isEventDispatchThread())
			handleError(device, e);
		else
			SwingUtilities.invokeLater(() -> handleError(device, e));
	}
	
	@Override
	public void onControllerResult (DeviceRegistry source, Controller device, Identifier req, boolean result) {
		// The boolean result is captured by value when the event fires, so a queued handleResult
		// sees that value even if the controller changes later.
		if (SwingUtilities.isEventDispatchThread())
			handleResult(device, req, result);
		else
			SwingUtilities.invokeLater(() -> handleResult(device, req, result));
	}
}
