package nl.gallafen.swing.panel;

import java.awt.LayoutManager;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Panel of a window part; close releases what the panel holds when its window part goes away.
 */
public class BasePanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Depth of the update blocks now open; changes made inside one tell no listener.
	 */
	private int updateDepth;

	public BasePanel() {
		super();
	}

	public BasePanel(LayoutManager layout) {
		super(layout);
	}

	/**
	 * @return the panel that holds the content: this panel itself
	 */
	public JPanel getContentPanel() {
		return this;
	}

	public JPanel contentPanel() {
		return getContentPanel();
	}

	/**
	 * @return the outermost component of the panel: this panel itself
	 */
	public JComponent getRootComponent() {
		return this;
	}

	/**
	 * Removes all content.
	 */
	public void clearContent() {
		getContentPanel().removeAll();
	}

	/**
	 * Lays out and shows the content again after it changed.
	 */
	public void refreshContent() {
		getContentPanel().revalidate();
		getContentPanel().repaint();
	}

	/**
	 * Adds a listener that hears of every change of the values the panel shows.
	 */
	public void addChangeListener(ChangeListener listener) {
		listenerList.add(ChangeListener.class, listener);
	}

	public void removeChangeListener(ChangeListener listener) {
		listenerList.remove(ChangeListener.class, listener);
	}

	/**
	 * Tells the change listeners that a value the panel shows changed.
	 */
	protected void fireStateChanged() {
		ChangeEvent event = new ChangeEvent(this);
		for (ChangeListener listener : listenerList.getListeners(ChangeListener.class)) {
			listener.stateChanged(event);
		}
	}

	/**
	 * Starts a block of changes that are not passed on to listeners; blocks may nest.
	 */
	protected void beginUpdate() {
		updateDepth++;
	}

	/**
	 * Ends the block started by the matching beginUpdate.
	 */
	protected void endUpdate() {
		updateDepth--;
	}

	/**
	 * @return true when no update block is open, so changes are passed on
	 */
	protected boolean isNotUpdating() {
		return updateDepth == 0;
	}

	/**
	 * Releases what the panel holds; a panel that holds nothing does nothing.
	 */
	public void close() {
	}
}
