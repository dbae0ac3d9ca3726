/*
 * Edits the State of a RouteItem as a State-typed cell in row scope, reading through getState and
 * writing through setState.
 */
package nl.gallafen.train.swing.tables;

import nl.gallafen.swing.table.Scope;
import nl.gallafen.train.model.State;
import nl.gallafen.util.Messages;

/**
 * {@link RouteItem} state column.
 */
class StateColumn extends ValueColumn {
	public StateColumn() {
		super(Messages.getString("accessory.state"), State.class);
	}

	public Object getState(RouteItem route) {
		return route.getState();
	}
	
	/**
	 * Only a State instance is stored, as given, without the matching that adjustState does; null
	 * or any other value leaves the route unchanged and yields null.
	 */
	public RouteItem setState(RouteItem route, Object value) {
		if (value instanceof State) {
			route.setState((State)value);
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
		return setState((RouteItem)instance, value);
	}

	@Override
	public Object getValue(Object instance) {
		return getState((RouteItem) instance);
	}
}
