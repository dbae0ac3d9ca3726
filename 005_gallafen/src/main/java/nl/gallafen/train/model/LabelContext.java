package nl.gallafen.train.model;

/**
 * An item of the layout that shows a label, such as a car; the remote control hub is told of its
 * changes.
 */
public interface LabelContext extends Item {

    /**
     * @return how the label shows its item.
     */
    LabelType getLabelType();

    /**
     * @return the label shown, or null when there is none.
     */
    Label getLabel();
}
