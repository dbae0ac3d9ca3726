package nl.gallafen.swing.window;

import javax.swing.JComponent;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.common.config.Configurable;
import nl.gallafen.swing.WindowAction;

/**
 * A {@code Window} with {@link WindowAction}s installed and configurable key-bindings.
 * 
 * @see ComponentWindow
 */
public interface ActionWindow extends Configurable {

	/**
	 * Set the title for this window
	 * @see java.awt.Frame#setTitle(String)
	 */
	public void setTitle(String title);
	
	/**
	 * Set the content to be displayed in this window.
	 * @param content the component to render in this window
	 */
	public void setContent(JComponent content);
	
	/**
	 * Show or hide this window
	 * @see java.awt.Window#setVisible(boolean)
	 */
	public void setVisible(boolean visible);
	
	/**
	 * Bring this window to front, possibly activating it
	 * @see java.awt.Window#toFront()
	 */
	public void toFront();
	
	/**
	 * Moves this Window to the back and may cause it to lose focus or activation if it is the focused or active Window.
	 * @see java.awt.Window#toBack()
	 */
	public void toBack();
	
	/**
	 * Disposes the window and its subordinates
	 * @see java.awt.Window#dispose()
	 */
	public void dispose();
	
	/**
	 * Return whether or not this window is visible
	 * @see java.awt.Component#isVisible()
	 */
	public boolean isVisible();
	
	/**
	 * Install the actions for this window, this is usually implemented as the combination and configuration of a {@link WindowAction} and invoking {@link #addAction(WindowAction)}. 
	 */
	public void installActions();
	
	/**
	 * Bind a list of actions to this window (installing its actions)
	 */
	public void bindActions(ImmutableList<WindowAction> actionList);
	
	/**
	 * Bind a single {@link WindowAction} to this window
	 */
	public default void addAction(WindowAction windowAction) {
		// Wraps the single action in a list so that implementations only need to provide the list
		// form of binding.
		bindActions(ImmutableList.singleton(windowAction));
	}
	
}
