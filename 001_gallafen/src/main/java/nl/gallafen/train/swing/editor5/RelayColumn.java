/*
 * Edits the element reference of a RelayRow and keeps the row's connection sides consistent with
 * the chosen element's shape. An edit mutates the row in place and returns it, or returns null
 * when the same reference is chosen again. The untyped overrides cast to RelayRow and forward to
 * the typed methods.
 */
package nl.gallafen.train.swing.editor5;

class RelayColumn extends nl.gallafen.swing.table.Column {

    final RelayMappingPanel owner;

    RelayColumn(final RelayMappingPanel owner,
            final String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public Class getValueClass() {
        return nl.gallafen.train.model.ElementRef.class;
    }

    public nl.gallafen.train.model.ElementRef getValue(final RelayRow row) {
        return row.getElement();
    }

    public boolean isEditable(final RelayRow row) {
        return true;
    }

    public nl.gallafen.swing.table.Scope getRowKind(final RelayRow row) {
        return nl.gallafen.swing.table.Scope.ROW;
    }

    public RelayRow setValue(final RelayRow row, final Object value) {
        final nl.gallafen.train.model.ElementRef ref = (nl.gallafen.train.model.ElementRef) value;
        // Identity check: choosing the reference the row already holds changes nothing and yields
        // null.
        if (row.getElement() == ref) {
            return null;
        }

        row.setElement(ref);
        if (ref != null) {
            final nl.gallafen.train.model.ConnectionSides sides = row.getSides();
            final nl.gallafen.util.ImmutableList options = ref
                    .getShape().getAvailableSides();
            // Existing sides are kept only if the new shape offers them. Otherwise the last
            // available side is taken, so a row whose sides are missing from the options falls
            // back to options.getLast().
            if (sides == null || !options.contains(sides)) {
                row.setSides((nl.gallafen.train.model.ConnectionSides) options
                        .getLast());
            }
        } else {
            // Clearing the element also clears the sides, so this edit leaves no sides on a row
            // without an element.
            row.setSides((nl.gallafen.train.model.ConnectionSides) null);
        }

        return row;
    }
    
    
    /*
     * Untyped overrides delegating to the row methods
     */
    @Override
    public nl.gallafen.swing.table.Scope getScope(Object e) {
        return getRowKind((RelayRow) e);
    }
    
    @Override
    public Object getAggregate(Object row, Object value) {
        return setValue((RelayRow) row, value);
    }
    
    @Override
    public Object getValue(Object e) {
        return getValue((RelayRow) e);
    }
    
    @Override
    public boolean isEditable(Object e) {
        return isEditable((RelayRow) e);
    }
}
