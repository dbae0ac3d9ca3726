/*
 * Base for the route selectors of one block. It holds the scheduler, the reserver and the block,
 * and leaves starting, finishing and stopping a route to subclasses. The report methods forward
 * events and info to an optional SwitchListener and do nothing when it is null.
 */
package nl.gallafen.train.route;

import java.util.Random;

import nl.gallafen.train.events.SwitchListener;
import nl.gallafen.train.measure.Gauge;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.RouteInfo;
import nl.gallafen.train.model.Scheduler;
import nl.gallafen.train.model.Signal2;

/**
 * Base class for the route selectors of a block.
 */
public abstract class RouteSelector {

	/**
	 * This factory always builds a RouteController, whatever arguments are passed.
	 */
	public static RouteSelector create(Scheduler owner, RouteReserver manager, Locomotive2 block, SwitchListener messages) {
		return new RouteController(owner, manager, block, messages);
	}
	
	protected final Scheduler owner;
	protected final RouteReserver manager;
	protected final Locomotive2 block;
	private final SwitchListener messages;
	private final Random random;
	
	protected RouteSelector(Scheduler owner, RouteReserver manager, Locomotive2 block, SwitchListener messages) {
		this.owner = owner;
		this.manager = manager;
		this.block = block;
		this.messages = messages;
		// Seeded from the current time, so random choices differ between runs.
		this.random = new Random(System.currentTimeMillis());
	}
	
	public abstract void startRoute(Signal2 actions, boolean directUI);
	public abstract void finishRoute();
	public abstract void stopRoute();
	
	public final Scheduler getOwner() {
		return owner;
	}
	
	public RouteReserver getManager() {
		return manager;
	}
	
	public final Locomotive2 getBlock() {
		return block;
	}
	
	public final Gauge getContext() {
		return block.getUnits();
	}
	
	/**
	 * Returns a value from 0 to limit minus 1. Random.nextInt throws IllegalArgumentException when
	 * limit is not positive.
	 */
	protected int nextRandom(int limit) {
		return random.nextInt(limit);
	}
	
	protected void reportEvent(RouteState event) {
		if (messages != null) {
			messages.onRouteEvent(block, event);
		}
	}
	
	protected void reportMessage(String message) {
		if (messages != null) {
			messages.onRouteInfo(block, RouteInfo.ofText(message));
		}
	}
	
	protected void reportKey(String key) {
		if (messages != null) {
			messages.onRouteInfo(block, RouteInfo.ofKey(key));
		}
	}
	
	protected void reportFormatted(String key, Object... params) {
		if (messages != null) {
			messages.onRouteInfo(block, RouteInfo.ofKeyFormatted(key, params));
		}
	}
	
}
