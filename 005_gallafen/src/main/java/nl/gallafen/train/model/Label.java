package nl.gallafen.train.model;

/**
 * The label an item of the layout shows, under the name it is displayed by.
 */
public interface Label extends Item {

    /**
     * @return the name the label is displayed by.
     */
    String getDisplayName();

    /**
     * @return where the train of the label stands.
     */
    TrainLocation getLocation();

    /**
     * Places the train of the label on a block, facing the given side of it.
     */
    void place(PlacementAction action, Block2 block, Direction mode);

    /**
     * @return the train the label shows.
     */
    Train2 getTrain();
}
