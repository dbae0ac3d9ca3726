/*
 * Table column that shows the Function a FunctionEvent refers to and replaces it through
 * withFunction; its cells are both editable and settable.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.Function;
import nl.gallafen.train.model.FunctionEvent;

class KeyColumn extends ColumnBase {

    KeyColumn(RouteBlockStepPanel parent, String key) {
	super(key);
	this.owner = parent;
    }

    @Override
    public Class getValueClass() {
	return Function.class;
    }

    @Override
    public Object getValue(FunctionEvent o) {
	return o.getFunction();
    }

    @Override
    public FunctionEvent convertValue(FunctionEvent o, Object value) {
	if (value instanceof Function) {
	    FunctionEvent x = o.withFunction((Function) value);
	    // Returns the new event only when withFunction gave a different object, and null
	    // otherwise.
	    if (x != o)
		return x;
	}
	return null;
    }

    @Override
    public boolean isEditable(FunctionEvent o) {
	return true;
    }

    @Override
    public boolean isSettable(FunctionEvent o) {
	return true;
    }

    final RouteBlockStepPanel owner;
}
