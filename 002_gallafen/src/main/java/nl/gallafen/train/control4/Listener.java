/*
 * Generic callback pair that ListenerSet calls as items enter or leave.
 */
package nl.gallafen.train.control4;

public interface Listener<T> {

   void onRemoved(T target);

   void onAdded(T target);

}
