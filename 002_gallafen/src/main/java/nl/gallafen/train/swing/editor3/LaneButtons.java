package nl.gallafen.train.swing.editor3;

/**
 * Sends the lane table's add, replace and remove buttons to the panel; replacing inserts a new
 * lane before the selected one.
 */
class LaneButtons extends CarButtons
{
    final LaneTablePanel panel;

    LaneButtons(final LaneTablePanel panel)
    {
        this.panel = panel;
    }

    @Override
    protected void onAdd()
    {
        panel.addLane();
    }

    @Override
    protected void onReplace()
    {
        panel.insertLane();
    }

    @Override
    protected void onRemove()
    {
        panel.removeLane();
    }
}
