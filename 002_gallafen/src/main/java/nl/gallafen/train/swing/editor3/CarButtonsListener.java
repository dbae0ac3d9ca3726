package nl.gallafen.train.swing.editor3;

/**
 * Sends the lane car table's add, replace and remove buttons to the panel; adding appends a car,
 * replacing inserts a new car before the selected one.
 */
class CarButtonsListener extends CarButtons
{
    final LaneCarsPanel panel;

    CarButtonsListener(final LaneCarsPanel panel)
    {
        this.panel = panel;
        init();
    }

    @Override
    protected void onAdd()
    {
        panel.appendCar();
    }

    @Override
    protected void onReplace()
    {
        panel.addCar();
    }

    @Override
    protected void onRemove()
    {
        panel.removeSelected();
    }
}
