package nl.gallafen.swing;

import javax.swing.JComponent;

/**
 * Base of a view: a part of a window that is shown through one component.
 */
public abstract class BaseView {

	/**
	 * @return the component that shows the view
	 */
	public abstract JComponent getComponent();
}
