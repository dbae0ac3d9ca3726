package nl.gallafen.train.model;

/**
 * The interfaces to the command stations of the layout that the interface table lists and edits;
 * the table and the interface editor each follow its changes through their own listener.
 */
public interface InterfaceCollection extends ItemRegistry<Object> {
}
