package nl.gallafen.train.swing.itemmodel;

/**
 * List of the trains to choose from.
 */
public class TrainItemModel extends SelectorModel {

    private static final long serialVersionUID = 1L;
}
