package nl.gallafen.train.swing.editor3;

/**
 * Sends the block train table's buttons to the panel; adding appends a row, inserting puts a new
 * row before the selected one and arranging places the trains one behind the other.
 */
class BlockTrainsToolbar extends TrainTableToolbar
{
    final TrainTablePanel panel;

    BlockTrainsToolbar(final TrainTablePanel panel)
    {
        this.panel = panel;
    }

    @Override
    protected void onAdd()
    {
        panel.appendRow();
    }

    @Override
    protected void onInsert()
    {
        panel.insertRow();
    }

    @Override
    protected void onRemove()
    {
        panel.removeRow();
    }

    @Override
    protected void onMoveUp()
    {
        panel.moveUp();
    }

    @Override
    protected void onMoveDown()
    {
        panel.moveDown();
    }

    @Override
    protected void onArrange()
    {
        panel.duplicateRow();
    }
}
