package nl.gallafen.train.swing.editor3;

import javax.swing.JTable;

import nl.gallafen.swing.table.renderer.DelegatingCellRenderer;

/**
 * Header renderer that shows each column value as plain label text; the index and table are not used.
 */
class StepCellEditor extends DelegatingCellRenderer
{
    private static final long serialVersion = 1L;
    final SpeedStepPanel owner;

    StepCellEditor(SpeedStepPanel theOwner) { super(); owner = theOwner; }

    @Override
    protected void updateLabel(Object val, int idx, JTable table)
    {
        setLabel(val);
    }
}
