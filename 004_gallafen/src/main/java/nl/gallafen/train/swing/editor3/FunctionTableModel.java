/*
 * Table model for FunctionPanel that keeps one FunctionRow per function number in a growable
 * array, with rowCount rows in use. Its five columns are added in a fixed order that
 * FunctionPanel's column indexes rely on. loadFunctions copies a SparseList into the rows,
 * resolving names through the panel's KnownFunctions, and toFunctionSet turns the assigned rows
 * back into a SparseList.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.table.AbstractListTableModel;
import nl.gallafen.train.model.Function;
import nl.gallafen.train.model.SparseList;

final class FunctionTableModel extends AbstractListTableModel {

    private static final long serialVersionUID = 2272939984894375157L;

    public FunctionTableModel(FunctionPanel page) {
        this.panel = page;
        addColumn(new FunctionUseColumn(this, "function.use", Boolean.class, page));
        addColumn(new LabelColumn(this, "function.key", Function.class, page));
        addColumn(new FunctionKindColumn(this, "function.type", Function.class, page));
        addColumn(new FunctionDescriptionColumn(this, "function.description", String.class, page));
        addColumn(new MomentaryColumn(this, "function.momentary", Boolean.class, page));
    }

    public void clearAll() {
        int count = this.rowCount;
        FunctionRow[] rows = this.rows;
        for (int i = 0; i < count; i++) {
            rows[i].clear();
        }
        fireTableDataChanged();
    }

    public void setRowCount(int rowCount) {
        if (this.rowCount != rowCount) {
            growRows(rowCount);
            // fillRows reads the old rowCount, so it must run before the field is updated.
            fillRows(rowCount);
            this.rowCount = rowCount;
            fireTableDataChanged();
        }
    }

    private void growRows(int rowCount) {
        if (rowCount > rows.length) {
            // Capacity doubles until it fits, e.g. 4 slots needing 10 become 8 and then 16; only
            // the rows in use are copied.
            int capacity = rows.length * 2;
            while (capacity < rowCount)
                capacity *= 2;
            FunctionRow[] grown = new FunctionRow[capacity];
            for (int i = 0; i < this.rowCount; i++) {
                grown[i] = rows[i];
            }
            rows = grown;
        }
    }

    private void fillRows(int rowCount) {
        FunctionRow[] rows = this.rows;
        int i = this.rowCount;
        while (i < rowCount) {
            rows[i] = new FunctionRow(i);
            i++;
        }
        i = rowCount;
        while (i < this.rowCount) {
            // Rows dropped by shrinking are cleared, and growing again later replaces them with
            // new rows.
            rows[i].clear();
            i++;
        }
    }

    public SparseList toFunctionSet() {
        Function[] functions = null;
        FunctionRow[] rows = this.rows;
        // Walks from the highest row down so the array can be sized at the first assigned row
        // found; e.g. rows 0 and 3 assigned give a length-4 array with nulls at 1 and 2. With no
        // assigned row, null is passed to SparseList.of.
        for (int i = rowCount - 1; i >= 0; i--) {
            FunctionRow row = rows[i];
            if (row.isAssigned()) {
                String key = row.getFunction().getName();
                // The row's edited description and momentary flag are passed along with the name,
                // so the resolved function carries those edits.
                Function stored = panel.getModel().resolve(key, row.getDescription(), row.isMomentary());
                if (functions == null) {
                    functions = new Function[i + 1];
                }
                functions[i] = stored;
            }
        }
        return SparseList.of(functions);
    }

    public void loadFunctions(SparseList functions) {
        int lastIndex = functions.lastIndex();
        // Loads only slots that exist both in the list and in the table; e.g. a last index of 7
        // with 5 rows loads rows 0 to 4.
        lastIndex = Math.min(lastIndex + 1, rowCount);
        FunctionRow[] rows = this.rows;
        int i = 0;
        while (i < lastIndex) {
            FunctionRow row = rows[i];
            Function f = functions.get(i);
            if (f != null) {
                String key = f.getName();
                // The function comes from the known functions by name, while the description and
                // momentary flag come from the loaded entry.
                row.setFunction(panel.getModel().find(key));
                row.setDescription(f.getLabel());
                row.setMomentary(f.isMomentary());
            } else {
                row.clear();
            }
            i++;
        }
        i = lastIndex;
        while (i < rowCount) {
            rows[i].clear();
            i++;
        }
        fireTableDataChanged();
    }

    @Override
    protected int countItems() {
        return rowCount;
    }

    @Override
    protected FunctionRow getItem(int r) {
        return rows[r];
    }

    @Override
    protected void setItem(int r, Object row) {
        rows[r] = (FunctionRow) row;
    }

    final FunctionPanel panel;
    private int rowCount = 0;
    private FunctionRow[] rows = new FunctionRow[4];

}
