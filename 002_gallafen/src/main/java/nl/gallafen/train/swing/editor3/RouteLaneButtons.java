package nl.gallafen.train.swing.editor3;

/**
 * Sends the buttons of a car route step's alternative table to the panel.
 */
class RouteLaneButtons extends CarButtons
{
    final RouteEditPanel panel;

    RouteLaneButtons(final RouteEditPanel panel)
    {
        this.panel = panel;
    }

    @Override
    protected void onAdd()
    {
        panel.addAlternative();
    }

    @Override
    protected void onReplace()
    {
        panel.replaceAlternative();
    }

    @Override
    protected void onRemove()
    {
        panel.removeAlternative();
    }
}
