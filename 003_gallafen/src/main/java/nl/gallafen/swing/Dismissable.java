/*
 * Contract for something shown for a while that can report whether it is still up and be closed
 * early.
 */
package nl.gallafen.swing;

public interface Dismissable
  {
  public boolean isActive();

  public void dismiss();
  }
