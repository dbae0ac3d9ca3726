/*
 * Indexed access to RailConnection entries, alongside a slot count and the inherited Countable
 * members.
 */
package nl.gallafen.train.model;

public interface Connections extends Countable {

   public abstract int getSlotCount();

   public abstract RailConnection getConnection(int index);

   public abstract int getConnectionCount();

}
