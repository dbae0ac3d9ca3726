/*
 * Base for pages that hold their content in one opaque JPanel, optionally wrapped in a scroll pane
 * that scrolls only vertically. getComponent returns whichever of the two is outermost, and the
 * helpers validate, repaint, enable or show the inner panel, or walk up from it through its
 * parents.
 */
package nl.gallafen.swing.widgets;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.LayoutManager;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import nl.gallafen.swing.NestingCounter;

public abstract class PagePanel extends NestingCounter implements Viewable {
	public static final boolean ENABLED = true;

	private final JPanel panel;
	private final JScrollPane scrollPane;

	protected PagePanel() {
		this(new FlowLayout());
	}

	protected PagePanel(final LayoutManager layout) {
		this(layout, false);
	}

	protected PagePanel(final LayoutManager layout, final boolean scrollable) {
		panel = new JPanel(layout);
		panel.setOpaque(true);
		if (scrollable) {
			// Wide content is clipped instead of getting a horizontal scrollbar; setting the
			// border to null drops the scroll pane's default border.
			scrollPane = new JScrollPane(panel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			scrollPane.setBorder(null);
		} else {
			scrollPane = null;
		}
	}

	@Override
	public final JComponent getComponent() {
		final JComponent c;
		if (scrollPane != null) {
			c = scrollPane;
		} else {
			c = panel;
		}
		return c;
	}

	public final JPanel getPanel() {
		return panel;
	}

	public final void clearPanel() {
		panel.removeAll();
	}

	public final void repaintPanel() {
		panel.repaint();
	}

	public final void validatePanel() {
		panel.validate();
	}

	/**
	 * Uses validate, which lays out at once, rather than queuing a revalidate.
	 */
	public final void revalidateAndRepaint() {
		panel.validate();
		panel.repaint();
	}

	public final boolean isPanelEnabled() {
		return panel.isEnabled();
	}

	public void setPanelEnabled(final boolean enabled) {
		panel.setEnabled(enabled);
	}

	public final boolean isPanelVisible() {
		return panel.isVisible();
	}

	public void setPanelVisible(final boolean b) {
		panel.setVisible(b);
	}

	public final Container getPanelParent() {
		return panel.getParent();
	}

	/**
	 * Falls back to the panel itself when it has not yet been added to a container.
	 */
	public final void revalidateParent() {
		final Container c = panel.getParent();
		if (c != null) {
			c.validate();
			c.repaint();
		} else {
			revalidateAndRepaint();
		}
	}

	/**
	 * Starts from the panel's parent, which is the scroll pane's viewport when the page scrolls;
	 * returns null when no JDialog encloses the panel.
	 */
	public final JDialog getParentDialog() {
		JDialog dialog = null;
		Container p = getPanelParent();
		while (p != null) {
			if (p instanceof JDialog) {
				dialog = (JDialog) p;
				break;
			} else {
				p = p.getParent();
			}
		}
		return dialog;
	}

	protected static JTabbedPane createTabbedPane() {
		return new JTabbedPane(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);
	}
}
