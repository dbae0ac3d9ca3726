/*
 * Fans accessory events from a frame out to a fixed sequence of AccessoryFrameView instances, then
 * to an optional Consumer. Every constructor funnels into the Sequence constructor, so the set of
 * views is chosen once, at construction. Views are updated in sequence order before the listener
 * runs. Adding a frame reloads every view and passes null to the listener, while removing a frame
 * does nothing.
 */
package nl.gallafen.train.swing.adapter;

import java.util.function.Consumer;

import nl.gallafen.util.Sequence;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.ConnectionType;
import nl.gallafen.train.model.Frame2;
import nl.gallafen.train.swing.edt.BaseEventHandler;
import nl.gallafen.train.swing.view.common.AccessoryFrameView;

public final class AdapterSetHandler extends BaseEventHandler {

	private final Sequence<AccessoryFrameView> adapters;
	/**
	 * Optional raw callback. While it is null, only the views are updated.
	 */
	private Consumer listener;
	
	public AdapterSetHandler(AccessoryFrameView first) {
		// Single-view form that wraps the view in a one-element Sequence.
		this(Sequence.single(first));
	}
	
	public AdapterSetHandler(AccessoryFrameView first, AccessoryFrameView second) {
		this (Sequence.of(first, second));
	}
	
	public AdapterSetHandler(AccessoryFrameView...targets) {
		this(Sequence.of(targets));
	}
	
	public AdapterSetHandler(Sequence<AccessoryFrameView> targets) {
		adapters = targets;
	}
	
	public final void setListener(Consumer value) {
		this.listener = value;
	}

	@Override
	protected void onAdded(Frame2 frame, Accessory accessory) {
		
		adapters.forEach(view -> view.elementAdded(accessory));
		if (listener != null) {
			listener.accept(accessory);
		}
	}

	@Override
	protected void onRemoved(Frame2 frame, Accessory accessory) {
		adapters.forEach(view -> view.elementRemoved(accessory));
		if (listener != null) {
			listener.accept(accessory);
		}
	}

	@Override
	protected void onFrameAdded(Frame2 frame) {
		forwardRoot(frame);
		if (listener != null) {
			listener.accept(null);
		}
	}

	@Override
	protected void onFrameRemoved(Frame2 frame) {
		// nothing to do
	}

	@Override
	protected void onChanged(Frame2 frame, Accessory accessory, ConnectionType type) {

		adapters.forEach(view -> view.elementChanged(frame, accessory, type));
		if (listener != null) {
			listener.accept(accessory);
		}
	}

	public final void forwardRoot(Frame2 f) {
		// Each view is handed the whole frame rather than a list taken from it.
		adapters.forEach(view -> view.reload(f));
	}
}
