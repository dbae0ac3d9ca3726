/*
 * A Viewable that can be switched on and off through setEnabled.
 */
package nl.gallafen.swing.widgets;

public interface ToggleComponent extends Viewable {
	public void setEnabled(boolean b);
}
