/*
 * Table column that shows and edits a FunctionEvent's duration as an integer.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.FunctionEvent;

class IndexColumn extends ColumnBase {

    IndexColumn(RouteBlockStepPanel parent, String key) {
	super(key);
	this.owner = parent;
    }

    @Override
    public Class getValueClass() {
	return Integer.class;
    }

    @Override
    public Object getValue(FunctionEvent event) {
	return event.getDuration();
    }

    @Override
    public FunctionEvent convertValue(FunctionEvent o, Object value) {
	if (value instanceof Number) {
	    FunctionEvent x = o.withDuration(((Number) value).intValue());
	    // A number is cut to an int, e.g. 2.7 becomes 2; a non-number or an unchanged duration
	    // yields null instead of a new event.
	    if (x != o)
		return x;
	}
	return null;
    }

    @Override
    public boolean isEditable(FunctionEvent o) {
	return true;
    }

    final RouteBlockStepPanel owner;

}
