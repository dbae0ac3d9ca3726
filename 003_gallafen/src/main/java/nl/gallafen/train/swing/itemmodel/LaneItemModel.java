package nl.gallafen.train.swing.itemmodel;

/**
 * List of the lanes to choose from.
 */
public class LaneItemModel extends SelectorModel {

    private static final long serialVersionUID = 1L;
}
