package nl.gallafen.swing;

import java.awt.Component;
import java.awt.event.KeyEvent;

import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;

import nl.gallafen.swing.persist.ComponentState;
import nl.gallafen.swing.widgets.Viewable;
import nl.gallafen.util.Preconditions;
import nl.gallafen.properties.Node;
import nl.gallafen.properties.StructureListener;

/**
 * A split pane with default styling.
 *
 */
public class SplitPanel implements StructureListener, Viewable {
	
	/** @see javax.swing.JSplitPane */
	private final JSplitPane splitPane;
	
	/**
	 * Vertical split.
	 *
	 * @param c1 a component {@link Preconditions#checkNotNull(Object, String) not-null}
	 * @param c2 a component {@link Preconditions#checkNotNull(Object, String) not-null}
	 * @return new split panel; never {@code null}
	 */
	public static SplitPanel createVertical(JComponent c1, JComponent c2) {
		return new SplitPanel(c1, c2, JSplitPane.VERTICAL_SPLIT);
	}
	
	/**
	 * Horizontal split.
	 *
	 * @param c1 a component {@link Preconditions#checkNotNull(Object, String) not-null}
	 * @param c2 a component {@link Preconditions#checkNotNull(Object, String) not-null}
	 * @return new split panel; never {@code null}
	 */
	public static SplitPanel createHorizontal(JComponent c1, JComponent c2) {
		return new SplitPanel(c1, c2, JSplitPane.HORIZONTAL_SPLIT);
	}
	
	/**
	 * Styles the split pane.
	 *
	 * @param target a split pane
	 */
	public static void styleSplitPane(final JSplitPane target) {
		target.setBorder(null);
		target.setContinuousLayout(true);
		// Five pixels keeps the divider thin but still easy to grab with the mouse.
		target.setDividerSize(5);
		// A weight of 0.5 shares any extra or lost space equally between both sides on resize.
		target.setResizeWeight(0.5);
		//remove F6, F8 keyboard access:
		final InputMap splitPaneInput = target.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		// Binding the stroke to "none" hides the split pane's own F6/F8 bindings for the divider,
		// so the application can use those keys.
		splitPaneInput.put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "none"); //$NON-NLS-1$
		splitPaneInput.put(KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0), "none"); //$NON-NLS-1$
	}
	
	/**
	 * Constructor.
	 * @param c1 a component
	 * @param c2 a component
	 * @param orientation the split orientation
	 */
	private SplitPanel(JComponent c1, JComponent c2, int orientation) {
		super();
		
		// Both sides are checked before the pane is built, so a split panel never starts with an
		// empty side.
		Preconditions.checkNotNull(c1, "component1");
		Preconditions.checkNotNull(c2, "component2");

		splitPane = new JSplitPane(orientation, c1, c2);
		styleSplitPane(splitPane);
	}
	
	/**
	 * Clear both component sides.
	 */
	public void clearComponents() {
		// Only both sides are removed; the divider stays, so the sides can be set again.
		splitPane.setLeftComponent(null);
		splitPane.setRightComponent(null);
	}
	
	public int getOrientation() {
		return splitPane.getOrientation();
	}
	
	public void setDividerLocation(int location) {
		splitPane.setDividerLocation(location);
	}
	
	public void setResizeWeight(double z) {
		splitPane.setResizeWeight(z);
	}
	
	/* (non-Javadoc)
	 * @see nl.gallafen.swing.widgets.Viewable#getComponent()
	 */
	@Override
	public JComponent getComponent() {
		return splitPane;
	}
	
	/**
	 * Sets both components again and repaints the split pane.
	 */
	public void repaintDividers() {
		// Putting the same components back makes the pane redo its layout around them; then the
		// repaint shows the result.
		final Component c1 = splitPane.getLeftComponent();
		final Component c2 = splitPane.getRightComponent();
		splitPane.setLeftComponent(c1);
		splitPane.setRightComponent(c2);
		splitPane.repaint();
	}
	
	/**
	 * Sets the left or top component.
	 *
	 * @param comp a component
	 */
	public void setTopComponent(final Component comp) {
		splitPane.setTopComponent(comp);
	}
	
	/**
	 * Sets the right or bottom component.
	 *
	 * @param comp a component
	 */
	public void setBottomComponent(final Component comp) {
		splitPane.setBottomComponent(comp);
	}
	
	/**
	 * Sets the left or top component.
	 *
	 * @param comp a component
	 */
	public void setLeftComponent(final Component comp) {
		splitPane.setLeftComponent(comp);
	}
	
	/**
	 * Sets the right or bottom component.
	 *
	 * @param comp a component
	 */
	public void setRightComponent(final Component comp) {
		splitPane.setRightComponent(comp);
	}
	
	@Override
	public void childAdded(final Node panelNode) {
		// This restores the divider position when the node is attached; childRemoved stores it
		// into the same node.
		ComponentState.restoreDividerLocation(splitPane, panelNode);
	}
	
	@Override
	public void childRemoved(final Node panelNode) {
		ComponentState.saveDividerLocation(splitPane, panelNode);
	}
	
}
