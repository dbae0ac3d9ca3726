package nl.gallafen.swing.table;

/**
 * What an edit of a cell of a data column changes: the cell alone, or its whole row.
 */
public enum CellType {
    CELL(SpanType.CELL),
    ROW(SpanType.ROW);

    private final SpanType spanType;

    private CellType(SpanType spanType) {
        this.spanType = spanType;
    }

    public SpanType getSpanType() {
        return spanType;
    }
}
