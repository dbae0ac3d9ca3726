package nl.gallafen.train.swing.editor3;

import javax.swing.JTable;

import nl.gallafen.swing.table.cell.CellHandler;

/**
 * Cell handler that applies each edited value as it is handled; the index and table are not used.
 */
class StepCellEditor extends CellHandler
{
    private static final long serialVersion = 1L;
    final SpeedStepPanel owner;

    StepCellEditor(SpeedStepPanel theOwner) { super(); owner = theOwner; }

    @Override
    protected void handleCell(Object val, int idx, JTable table)
    {
        applyValue(val);
    }
}
