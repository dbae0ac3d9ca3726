package nl.gallafen.train.swing.editor3;

/**
 * Sends the car route table's buttons to the panel; add always appends at the end.
 */
class RouteButtons extends CarButtons
{
    final RouteEditPanel panel;

    RouteButtons(final RouteEditPanel panel)
    {
        this.panel = panel;
    }

    @Override
    protected void onAdd()
    {
        panel.addRoute();
    }

    @Override
    protected void onReplace()
    {
        panel.replaceRoute();
    }

    @Override
    protected void onRemove()
    {
        panel.removeRoute();
    }
}
