package nl.gallafen.train.swing.itemmodel;

/**
 * List of the stations to choose from.
 */
public class StationItemModel extends SelectorModel {

    private static final long serialVersionUID = 1L;
}
