package nl.gallafen.swing.widget;

import javax.swing.JComponent;

/**
 * A part of a window that shows itself on a component of its own.
 */
public interface Widget {

	/**
	 * @return the component that shows this widget
	 */
	JComponent getComponent();
}
