/*
 * Keeps one ControllerView in step with a controller frame and notifies an optional Consumer after
 * each view update. Add, remove and change events pass the controller. A reload rebuilds the view
 * from all controllers and passes null. Connection success, connection failure and address changes
 * are received but touch neither the view nor the listener. Unlike most adapters here, its
 * handlers are public.
 */
package nl.gallafen.train.swing.adapter;

import java.io.IOException;
import java.util.function.Consumer;

import nl.gallafen.train.accessory.Controller;
import nl.gallafen.train.accessory.PropertyKey;
import nl.gallafen.train.model.Address2;
import nl.gallafen.train.model.ControllerFrame;
import nl.gallafen.train.swing.edt.BaseControllerHandler;
import nl.gallafen.train.swing.view.ControllerView;

public class ControllerEventAdapter extends BaseControllerHandler {

	private final ControllerView target;
	/**
	 * Raw callback. While it is null, only the view is updated.
	 */
	private Consumer listener;

	public ControllerEventAdapter(ControllerView target) {
		this.target = target;
	}

	public final void setListener(Consumer listener) {
		this.listener = listener;
	}

	@Override
	public void elementAdded(ControllerFrame f, Controller controller) {
		this.target.elementAdded(controller);
		if (listener != null) {
			listener.accept(controller);
		}
	}

	@Override
	public void elementRemoved(ControllerFrame f, Controller controller) {

		target.elementRemoved(controller);
		if (listener != null) {
			listener.accept(controller);
		}
	}

	@Override
	public void reloaded(ControllerFrame f) {
		forwardRoot(f);
		if (listener != null) {
			listener.accept(null);
		}
	}

	@Override
	public void elementChanged(ControllerFrame f, Controller controller, PropertyKey p) {
		target.elementChanged(f, controller, p);
		if (listener != null) {
			listener.accept(controller);
		}
	}

	@Override
	public void controllerConnected(Controller controller) {
		// nothing to do
	}

	@Override
	public void controllerFailed(Controller controller, IOException ex) {
		// nothing to do
	}

	@Override
	public void addressChanged(Controller controller, Address2 address, boolean active) {
		
	}

	public final void forwardRoot(ControllerFrame f) {
		// Also usable directly, to fill the view without notifying the listener.
		target.reload(f.getAll());
	}
}
