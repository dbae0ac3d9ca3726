/*
 * Edits the delay of a RouteItem as an Integer-typed cell in row scope, reading through getDelay
 * and writing through setDelay.
 */
package nl.gallafen.train.swing.tables;

import nl.gallafen.swing.table.Scope;
import nl.gallafen.util.Messages;

/**
 * {@link RouteItem} delay column.
 */
class DelayColumn extends ValueColumn {
	public DelayColumn() {
		super(Messages.getString("trackroute.delay"), Integer.class);
	}

	public Object getDelay(RouteItem route) {
		return route.getDelay();
	}
	
	/**
	 * Any Number is accepted and truncated by intValue, so 2.7 becomes 2; any other value, null
	 * included, leaves the route unchanged and yields null.
	 */
	public RouteItem setDelay(RouteItem route, Object value) {
		if (value instanceof Number) {
			route.setDelay(((Number) value).intValue());
			return route;
		}
		return null;
	}

	@Override
	public Scope rowMode(RouteItem item) {
		return Scope.ROW;
	}

	@Override
	public Scope getScope(Object instance) {
		return rowMode((RouteItem) instance);
	}

	@Override
	public Object getAggregate(Object instance, Object value) {
		return setDelay((RouteItem)instance, value);
	}

	@Override
	public Object getValue(Object instance) {
		return getDelay((RouteItem) instance);
	}
}
