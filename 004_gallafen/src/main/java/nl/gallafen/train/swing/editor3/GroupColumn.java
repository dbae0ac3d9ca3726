/*
 * Table column that shows a FunctionEvent's state as a FunctionAction and edits it through
 * withState; its cells are both editable and settable.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.FunctionAction;
import nl.gallafen.train.model.FunctionEvent;

class GroupColumn extends ColumnBase {

    GroupColumn(RouteBlockStepPanel parent, String key) {
	super(key);
	this.owner = parent;
    }

    @Override
    public Class getValueClass() {
	return FunctionAction.class;
    }

    @Override
    public Object getValue(FunctionEvent o) {
	return o.getState();
    }

    @Override
    public FunctionEvent convertValue(FunctionEvent o, Object value) {
	if (value instanceof FunctionAction) {
	    FunctionEvent x = o.withState((FunctionAction) value);
	    // Returns the new event only when withState gave a different object; a value of another
	    // type or an unchanged state yields null.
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
