/*
 * A ResizableTable that builds its columns through fitColumnsToModel whenever JTable would
 * otherwise create default columns from its model.
 */
package nl.gallafen.train.swing.editor3;

import javax.swing.table.TableModel;

import nl.gallafen.swing.table.ResizableTable;

class StepTable extends ResizableTable
{
    private static final long serialVersion = 1L;
    final SpeedStepPanel owner;

    StepTable(SpeedStepPanel theOwner, TableModel dm) { super(dm); owner = theOwner; }

    @Override
    public void createDefaultColumnsFromModel() { fitColumnsToModel(); }
}
