/*
 * Gives access to the Swing component that shows an object on screen.
 */
package nl.gallafen.swing.widgets;

import javax.swing.JComponent;

public interface Viewable {
	JComponent getComponent();
}
