/*
 * Receives each item that a ListenerSet removes or adds while replacing its contents.
 */
package nl.gallafen.train.layout;

public interface ChangeCallback {

    void onRemoved(Object prevItem);

    void onAdded(Object currItem);
}
