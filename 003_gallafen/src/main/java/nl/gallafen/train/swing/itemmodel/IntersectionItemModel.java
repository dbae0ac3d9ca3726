package nl.gallafen.train.swing.itemmodel;

/**
 * List of the intersections to choose from.
 */
public class IntersectionItemModel extends SelectorModel {

    private static final long serialVersionUID = 1L;
}
