/*
 * Holds the header and value class of a RouteItem column. It routes the Object-typed isEditable
 * and getScope to RouteItem overloads that subclasses may override; by default every row is
 * editable in row scope.
 */
package nl.gallafen.train.swing.tables;

import nl.gallafen.swing.table.Column;
import nl.gallafen.swing.table.Scope;

/**
 * Base column with default values.
 */
abstract class ValueColumn extends Column {
	public ValueColumn(String header, Class clazz) {
		super(header);
		this.valueClass = clazz;
	}

	@Override
	public boolean isEditable(Object instance) {
		// Every row object must be a RouteItem, or the cast throws ClassCastException.
		return isEditable((RouteItem) instance);
	}

	public boolean isEditable(RouteItem route) {
		return true;
	}

	@Override
	public Class getValueClass() {
		return valueClass;
	}

	final private Class valueClass;

	public Scope rowMode(RouteItem item) {
		return Scope.ROW;
	}

	@Override
	public Scope getScope(Object instance) {
		return rowMode((RouteItem) instance);
	}
}
