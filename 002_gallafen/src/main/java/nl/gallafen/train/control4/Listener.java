package nl.gallafen.train.control4;

/**
 * Callback invoked once per entry whose membership changes.
 */
public interface Listener {

   void onRemoved(Object target);

   void onAdded(Object target);

}
