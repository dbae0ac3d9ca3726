package nl.gallafen.swing.table;

/**
 * How far an edit of one cell reaches: the cell itself, its row or the whole table.
 */
public enum SpanType {
    CELL(Scope.CELL),
    ROW(Scope.ROW),
    TABLE(Scope.TABLE);

    private final Scope scope;

    private SpanType(Scope scope) {
        this.scope = scope;
    }

    public Scope getScope() {
        return scope;
    }
}
