/*
 * A callback that takes a value together with its integer index.
 */
package nl.gallafen.train.swing.edt;

public interface IndexedConsumer
{
   void accept(Object value, int index);

}
