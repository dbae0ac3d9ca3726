/*
 * Pairs a fixed value with a mutable changed flag; AccessoryColumn reads the value to sort rows,
 * and only the flag can change.
 */
package nl.gallafen.train.swing.editor5;

public class ValueHolder {
   private final Object value;
   private boolean changed;
   
   public ValueHolder(final Object value, final boolean changed) {
      this.value = value;
      this.changed = changed;
   }
   
   public Object getValue() {
      return value;
   }
   
   public boolean getChanged() {
      return changed;
   }
   
   public void setChanged(final boolean changed) {
      this.changed = changed;
   }
}
