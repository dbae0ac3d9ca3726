package nl.gallafen.train.item;

/**
 * The lane element that the layout-file items of the tiles of a board are made in; a factory that
 * makes them is also their context.
 */
public interface ViewContext extends LaneElement {
}
