/*
 * Table column that shows and edits a FunctionEvent's delay as an integer.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.FunctionEvent;

class CountColumn extends ColumnBase {

    CountColumn(RouteBlockStepPanel parent, String key) {
	super(key);
	this.owner = parent;
    }

    @Override
    public Class getValueClass() {
	return Integer.class;
    }

    @Override
    public Object getValue(FunctionEvent event) {
	int count = event.getDelay();
	// A delay of zero or less is shown as the string " - " rather than a number.
	return count > 0 ? count : " - ";
    }

    @Override
    public FunctionEvent convertValue(FunctionEvent o, Object value) {
	if (value instanceof Number) {
	    FunctionEvent x = o.withDelay(((Number) value).intValue());
	    // Returns the new event only when withDelay gave a different object; a non-numeric value
	    // or an unchanged delay yields null.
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
