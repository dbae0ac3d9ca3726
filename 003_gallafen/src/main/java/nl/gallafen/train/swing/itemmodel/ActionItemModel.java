package nl.gallafen.train.swing.itemmodel;

/**
 * List of the actions to choose from.
 */
public class ActionItemModel extends SelectorModel {

    private static final long serialVersionUID = 1L;
}
