package nl.gallafen.train.swing.itemmodel;

/**
 * List of the routes to choose from.
 */
public class BasicItemModel extends SelectorModel {

    private static final long serialVersionUID = 1L;
}
