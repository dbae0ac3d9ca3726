/*
 * Adapts FeedbackRule rows to a Boolean table column. It reads the enabled flag, keeps every cell
 * editable and turns an edit into a replacement rule built by withEnabled. The untyped overrides
 * cast their Object argument to FeedbackRule and call the typed methods.
 */
package nl.gallafen.train.swing.editor5;

class BooleanColumn2 extends nl.gallafen.swing.table.Column {

    final FeedbackPanel3 owner;

    BooleanColumn2(final FeedbackPanel3 owner,
            final String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public Class getValueClass() {
        return Boolean.class;
    }

    public boolean isEditable(final FeedbackRule row) {
        return true;
    }

    public Boolean getValue(final FeedbackRule row) {
        return row.isEnabled();
    }

    public FeedbackRule setValue(final FeedbackRule row, final Object aValue) {
        final FeedbackRule rule = row.withEnabled((Boolean) aValue);
        // This is a reference comparison. If withEnabled hands back the same instance, null is
        // returned instead of a rule, so an unchanged flag yields no replacement.
        return (rule != row) ? rule : null;
    }

    
    /*
     * Untyped overrides delegating to the row methods
     */
    @Override
    public Object getAggregate(Object row, Object value) {
        return setValue((FeedbackRule) row, value);
    }
    
    @Override
    public Object getValue(Object e) {
        return getValue((FeedbackRule) e);
    }
    
    @Override
    public boolean isEditable(Object e) {
        return isEditable((FeedbackRule) e);
    }
}
