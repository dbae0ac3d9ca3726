package nl.gallafen.train.swing.editor3;

/**
 * Binds the panels of a route editor to the route they edit, and gives them the blocks and the
 * stations of the layout to choose from.
 */
interface EditEventHandler extends ItemBinder, RouteContext
{
}
