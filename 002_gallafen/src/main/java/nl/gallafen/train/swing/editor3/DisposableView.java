package nl.gallafen.train.swing.editor3;

import javax.swing.JComponent;

/**
 * A view of a panel that lets go of what it listens to when it is disposed.
 */
public interface DisposableView {

	JComponent getComponent();

	/**
	 * Stops listening; the view is not shown again.
	 */
	void dispose();
}
