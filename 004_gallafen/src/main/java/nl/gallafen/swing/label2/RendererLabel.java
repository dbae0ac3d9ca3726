package nl.gallafen.swing.label2;

import java.awt.Rectangle;
import java.io.Serializable;

import javax.swing.JLabel;

/**
 * <p>An opaque {@code JLabel} for rendering which ignores validation, repaint
 * requests and all property changes other than text changes.</p>
 */
public class RendererLabel extends JLabel implements Serializable {

	/**
	 * A label stamped once per cell. Layout, repaint and most property events are suppressed
	 * because the owner paints it directly.
	 */
	private static final long serialVersionUID = 7489064558223365009L;

	public RendererLabel() {
		this(JLabel.LEFT);
	}

	public RendererLabel(final int alignment) {
		super();
		// Opaque so the cell background set before painting is actually drawn.
		setOpaque(true);
		setHorizontalAlignment(alignment);
	}

	/**
	 * <p>Notification from the {@code UIFactory} that the L&amp;F has changed.</p>
	 *
	 * <p>Resets the foreground and background so that they are inherited
	 * from the parent.</p>
	 */
	public void updateUI() {
		// The colours are cleared after super.updateUI so the inherited colours apply after a
		// look-and-feel change.
		super.updateUI();
		setForeground(null);
		setBackground(null);
	}

	/**
	 * Does nothing.
	 */
	public void invalidate() {
	}

	/**
	 * Does nothing.
	 */
	public void validate() {
	}

	/**
	 * Does nothing.
	 */
	public void revalidate() {
	}

	/**
	 * Repaint requests are ignored.
	 */
	public void repaint(long tm, int x, int y, int width, int height) {
	}

	/**
	 * Repaint requests are ignored.
	 */
	public void repaint(Rectangle r) {
	}

	/**
	 * Repaint requests are ignored.
	 */
	public void repaint() {
	}

	/**
	 * <p>Only "text" property changes are fired; all others are ignored.</p>
	 */
	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		// Only text changes are forwarded; other property changes fire no event.
		if ("text".equals(propertyName))
			super.firePropertyChange(propertyName, oldValue, newValue);
	}

	/**
	 * PropertyChange events are ignored.
	 */
	public void firePropertyChange(String propertyName, byte oldValue, byte newValue) {
	}

	/**
	 * PropertyChange events are ignored.
	 */
	public void firePropertyChange(String propertyName, char oldValue, char newValue) {
	}

	/**
	 * PropertyChange events are ignored.
	 */
	public void firePropertyChange(String propertyName, short oldValue, short newValue) {
	}

	/**
	 * PropertyChange events are ignored.
	 */
	public void firePropertyChange(String propertyName, int oldValue, int newValue) {
	}

	/**
	 * PropertyChange events are ignored.
	 */
	public void firePropertyChange(String propertyName, long oldValue, long newValue) {
	}

	/**
	 * PropertyChange events are ignored.
	 */
	public void firePropertyChange(String propertyName, float oldValue, float newValue) {
	}

	/**
	 * PropertyChange events are ignored.
	 */
	public void firePropertyChange(String propertyName, double oldValue, double newValue) {
	}

	/**
	 * PropertyChange events are ignored.
	 */
	public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
	}

}
