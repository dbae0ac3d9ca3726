/*
 * Enum of when a function acts, with labels read from the messages. ROUTE counts as both a start
 * and a stop, so isStart and isStop are each true for it.
 */
package nl.gallafen.train.model;

import nl.gallafen.util.Messages;

public enum FunctionTiming {

	ROUTE(Messages.get("function.action.route")), START(Messages.get("function.action.start")), STOP(Messages.get("function.action.stop"));
	
	private final String label;
	
	private FunctionTiming(String label) {
		this.label = label;
	}
	
	public String getLabel() {
		return label;
	}
	
	@Override
	public String toString() {
		return label;		
	}
	
	public boolean isRoute() {
		return this == ROUTE;
	}
	
	public boolean isStart() {
		return this == START || this == ROUTE;
	}
	
	public boolean isStop() {
		return this == STOP || this == ROUTE;
	}
	
}
