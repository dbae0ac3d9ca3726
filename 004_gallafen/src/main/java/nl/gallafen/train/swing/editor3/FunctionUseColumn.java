package nl.gallafen.train.swing.editor3;

class FunctionUseColumn extends FunctionColumnBase {

    FunctionUseColumn(FunctionTableModel model, String key, Class type, FunctionPanel page) {
	super(key, type);
	this.model = model;
	this.panel = page;
    }

    @Override
    public Object getValue(FunctionRow o) {
	return o.isAssigned();
    }

    @Override
    public FunctionRow convertValue(FunctionRow o, Object value) {
	// Only Boolean.FALSE is compared by identity; any other value, including null, assigns
	// Function.UNKNOWN and resets the description.
	if (value == Boolean.FALSE) {
	    o.clear();
	} else {
	    o.assignDefault();
	}
	return o;
    }

    @Override
    public boolean isEditable(FunctionRow o) {
	return true;
    }

    @Override
    public boolean isSettable(FunctionRow o) {
	return true;
    }

    final FunctionPanel panel;
    final FunctionTableModel model;

}
