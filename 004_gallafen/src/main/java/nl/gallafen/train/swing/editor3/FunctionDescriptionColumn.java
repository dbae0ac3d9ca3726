package nl.gallafen.train.swing.editor3;

class FunctionDescriptionColumn extends FunctionColumnBase {

    FunctionDescriptionColumn(FunctionTableModel model, String key, Class type, FunctionPanel page) {
	super(key, type);
	this.model = model;
	this.panel = page;
    }

    @Override
    public Object getValue(FunctionRow rec) {
	return rec.getDescription();
    }

    @Override
    public FunctionRow convertValue(FunctionRow rec, Object value) {
	String label = (String) value;
	// A null or unchanged description means no change, so null is returned.
	if (label != null && !label.equals(rec.getDescription())) {
	    rec.setDescription(label);
	    return rec;
	}
	return null;
    }

    final FunctionPanel panel;
    final FunctionTableModel model;

}
