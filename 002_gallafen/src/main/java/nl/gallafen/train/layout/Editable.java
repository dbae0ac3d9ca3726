package nl.gallafen.train.layout;

/**
 * A steppable item that can be edited.
 * 
 */
public interface Editable extends Steppable {

    /**
     * Return if this object can be selected.
     * 
     * @return true when it's a selectable thing
     */
    boolean isSelectable();

}
