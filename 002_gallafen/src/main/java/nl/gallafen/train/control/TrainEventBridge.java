/*
 * Turns locomotive, wagon and car factory events into (config, address) calls on a ValueConsumer,
 * but only for vehicles whose train is this bridge's controller. The three listener adapters are
 * created once. register adds them and unregister removes the same instances, so removal matches.
 * Each address is sent with the locomotive's current profile.
 */
package nl.gallafen.train.control;

import nl.gallafen.train.events.CarListener;
import nl.gallafen.train.events.SectionAdapter;
import nl.gallafen.train.events.TrainListener;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.model.TrainHolder;
import nl.gallafen.train.model.decoder.DecoderConfig;

public final class TrainEventBridge {

	private final TrainContext controller;
	private final Controller owner;
	private final ValueConsumer consumer;

	private final TrainListener sensorListener;
	private final SectionAdapter accessoryListener;
	private final CarListener stateListener;

	public TrainEventBridge(TrainContext controller, Controller control, ValueConsumer consumer) {
		this.controller = controller;
		this.owner = control;
		this.consumer = consumer;
		this.sensorListener = new SensorEventAdapter(this);
		this.accessoryListener = new AccessoryEventAdapter(this);
		this.stateListener = new StateEventAdapter(this);
	}

	final void fireAddressRange(Locomotive loc, AddressList info) {
		if (isOwnedBy(loc)) {
			DecoderConfig cfg = loc.getProfile2();
			AddressList t = loc.getRoute();
			// Walks the changed chain. When the locomotive has a route, only addresses also on it
			// pass. Example: chain 3→7 and route {3,5} send only 3; with no route, both are sent.
			while (info != null) {
				int addr = info.getAddress();
				if (t == null || t.contains(addr)) {
					consumer.accept(cfg, addr);
				}
				info = info.getNext();
			}
		}
	}

	final void fireAllAddresses(Locomotive loc) {
		if (isOwnedBy(loc)) {
			DecoderConfig cfg = loc.getProfile2();
			AddressList t = loc.getRoute();
			// Sends every route address; a locomotive with no route sends nothing.
			while (t != null) {
				consumer.accept(cfg, t.getAddress());
				t = t.getNext();
			}
		}
	}

	public final void register() {
		controller.getLocomotiveFactory().addListener(sensorListener);
		controller.getWagonFactory().addListener(accessoryListener);
		controller.getCarFactory().addListener(stateListener);
	}

	public final void unregister() {
		controller.getLocomotiveFactory().removeListener(sensorListener);
		controller.getWagonFactory().removeListener(accessoryListener);
		controller.getCarFactory().removeListener(stateListener);
	}

	private boolean isOwnedBy(TrainHolder holder) {
		// Identity comparison against the controller given at construction.
		return holder.getTrain() == owner;
	}

}
