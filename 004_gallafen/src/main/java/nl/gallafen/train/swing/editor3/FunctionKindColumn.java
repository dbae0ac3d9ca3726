package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.Function;

class FunctionKindColumn extends FunctionColumnBase {

    FunctionKindColumn(FunctionTableModel model, String key, Class type, FunctionPanel page) {
	super(key, type);
	this.model = model;
	this.panel = page;
    }

    @Override
    public Object getValue(FunctionRow o) {
	return o.getFunction();
    }

    @Override
    public FunctionRow convertValue(FunctionRow o, Object value) {
	Function next = (Function) value;
	Function current = o.getFunction();
	// Null or the same function counts as no change; switching functions replaces the edited
	// description and momentary flag.
	if (next != null && !next.equals(current)) {
	    o.setFunction(next);
	    return o;
	}
	return null;
    }

    @Override
    public boolean isSettable(FunctionRow o) {
	return true;
    }

    final FunctionPanel panel;
    final FunctionTableModel model;

}
