package nl.gallafen.swing.table;

/**
 * What an edit of one cell marks as changed: the cell itself, its row or the whole table.
 */
public enum SelectionMode {
    CELL(Scope.CELL),
    ROW(Scope.ROW),
    TABLE(Scope.TABLE);

    private final Scope scope;

    private SelectionMode(Scope scope) {
        this.scope = scope;
    }

    public Scope getScope() {
        return scope;
    }
}
