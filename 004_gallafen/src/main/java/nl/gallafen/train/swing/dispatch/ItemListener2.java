/*
 * Callback that receives a changed object together with an integer kind code.
 */
package nl.gallafen.train.swing.dispatch;

public interface ItemListener2 {
    public void onItemChanged(Object o, int kind);
}
