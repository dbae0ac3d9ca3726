/*
 * Forwards the add, replace and remove callbacks of the CarButtons strip to the route item
 * operations of the RouteBlockPanel it was built for.
 */
package nl.gallafen.train.swing.editor3;

class BlockButtons extends CarButtons
{
    final RouteBlockPanel panel;

    BlockButtons(final RouteBlockPanel panel)
    {
        this.panel = panel;
    }

    @Override
    protected void onAdd()
    {
        panel.addBlock();
    }

    @Override
    protected void onReplace()
    {
        panel.replaceBlock();
    }

    @Override
    protected void onRemove()
    {
        panel.removeBlock();
    }
}
