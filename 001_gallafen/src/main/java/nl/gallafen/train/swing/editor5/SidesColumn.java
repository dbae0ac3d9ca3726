package nl.gallafen.train.swing.editor5;

class SidesColumn extends nl.gallafen.swing.table.Column {

    final RelayMappingPanel owner;

    /**
     * The editor model of the sides, shared with the table's editor of connection sides.
     */
    final nl.gallafen.train.swing.editor3.SwitchModel sidesModel;

    SidesColumn(final RelayMappingPanel owner,
            final String name, final nl.gallafen.train.swing.editor3.SwitchModel sidesModel) {
        super(name);
        this.owner = owner;
        this.sidesModel = sidesModel;
    }

    @Override
    public Class getValueClass() {
        return nl.gallafen.train.model.ConnectionSides.class;
    }

    public nl.gallafen.train.model.ConnectionSides getValue(final RelayRow row) {
        return row.getSides();
    }

    /**
     * The sides can only be chosen once the row has an element.
     */
    public boolean isEditable(final RelayRow row) {
        return row.getElement() != null;
    }

    public nl.gallafen.swing.table.Scope getRowKind(final RelayRow row) {
        return nl.gallafen.swing.table.Scope.ROW;
    }

    /**
     * Returns null when nothing changed, and the changed row otherwise.
     */
    public RelayRow setValue(final RelayRow row, final Object value) {
        final nl.gallafen.train.model.ConnectionSides sides = (nl.gallafen.train.model.ConnectionSides) value;
        if (row.getSides() == sides) {
            return null;
        }
        row.setSides(sides);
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
