package nl.gallafen.train.swing.itemmodel;

/**
 * List of the cars to choose from.
 */
public class CarItemModel extends SelectorModel {

    private static final long serialVersionUID = 1L;
}
