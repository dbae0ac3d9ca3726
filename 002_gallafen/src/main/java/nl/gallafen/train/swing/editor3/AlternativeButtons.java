/*
 * Forwards the add, replace and remove callbacks of the CarButtons strip to the alternative-list
 * operations of the RouteBlockPanel it was built for.
 */
package nl.gallafen.train.swing.editor3;

class AlternativeButtons extends CarButtons
{
    final RouteBlockPanel panel;

    AlternativeButtons(final RouteBlockPanel panel)
    {
        this.panel = panel;
    }

    @Override
    protected void onAdd()
    {
        panel.insertAlternative();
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
