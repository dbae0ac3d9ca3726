package nl.gallafen.train.model;

/**
 * An element shown on a tab of the switchboard editor, so that the editor can go to that tab.
 */
public interface TabOwner extends ItemKey {
}
