/*
 * Column for a row's momentary flag, where unassigned rows show null instead of a Boolean.
 */
package nl.gallafen.train.swing.editor3;

class MomentaryColumn extends FunctionColumnBase {

    MomentaryColumn(FunctionTableModel model, String key, Class type, FunctionPanel page) {
	super(key, type);
	this.model = model;
	this.panel = page;
    }

    @Override
    public Object getValue(FunctionRow rec) {
	return rec.isAssigned() ? rec.isMomentary() : null;
    }

    @Override
    public FunctionRow convertValue(FunctionRow rec, Object value) {
	// Expects a Boolean; the row is changed in place and returned only when the flag actually
	// changes, and null is returned otherwise.
	boolean next = (Boolean) value;
	if (next != rec.isMomentary()) {
	    rec.setMomentary(next);
	    return rec;
	}
	return null;
    }

    final FunctionPanel panel;
    final FunctionTableModel model;

}
