package nl.gallafen.train.swing.itemmodel;

/**
 * List of the route values to choose from.
 */
public class RouteItemModel extends SelectorModel {

    private static final long serialVersionUID = 1L;
}
