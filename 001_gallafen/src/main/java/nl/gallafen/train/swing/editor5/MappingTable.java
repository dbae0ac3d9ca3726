/*
 * A SizedTable whose default column creation is replaced by syncColumns, so columns are built
 * through that call rather than JTable's own rebuild.
 */
package nl.gallafen.train.swing.editor5;

import javax.swing.table.TableModel;

class MappingTable extends nl.gallafen.swing.table.SizedTable {

    private static final long serialVersionUID = 1L;

    final SpeedTablePanel owner;

    MappingTable(final SpeedTablePanel owner, final TableModel model) {
        super(model);
        this.owner = owner;
    }

    @Override
    public void createDefaultColumnsFromModel() {
        syncColumns();
    }
}
