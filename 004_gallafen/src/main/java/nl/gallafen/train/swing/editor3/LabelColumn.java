/*
 * Column showing each row's fixed label such as "f3"; it overrides the base rule, so even assigned
 * rows cannot be edited here.
 */
package nl.gallafen.train.swing.editor3;

class LabelColumn extends FunctionColumnBase {

    LabelColumn(FunctionTableModel model, String key, Class type, FunctionPanel page) {
	super(key, type);
	this.model = model;
	this.panel = page;
    }

    @Override
    public Object getValue(FunctionRow o) {
	return o.getLabel();
    }

    @Override
    public boolean isEditable(FunctionRow o) {
	return false;
    }

    final FunctionPanel panel;
    final FunctionTableModel model;
}
