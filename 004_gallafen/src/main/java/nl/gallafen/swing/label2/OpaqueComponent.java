package nl.gallafen.swing.label2;

import java.awt.Rectangle;
import java.io.Serializable;

import nl.gallafen.swing.RenderHintComponent;

/**
 * <p>An opaque rendering component which ignores validation, repaint requests
 * and all property changes other than text changes.</p>
 */
public abstract class OpaqueComponent extends RenderHintComponent implements Serializable {

	private static final long serialVersionUID = 7489064558223365009L;

	/**
	 * Opaque so the component fills its own background and nothing behind it has to be painted.
	 */
	public OpaqueComponent() {
		super();
		setOpaque(true);
	}

	/**
	 * <p>Notification from the {@code UIFactory} that the L&amp;F has changed.</p>
	 *
	 * <p>Resets the foreground and background so that they are inherited
	 * from the parent.</p>
	 */
	@Override
	public void updateUI() {
		// The colours are reset after the UI update so the inherited colours replace any left over
		// from an earlier cell.
		super.updateUI();
		setForeground(null);
		setBackground(null);
	}

	/**
	 * Does nothing.
	 */
	@Override
	public void invalidate() {
	}

	/**
	 * Does nothing.
	 */
	@Override
	public void validate() {
	}

	/**
	 * Does nothing.
	 */
	@Override
	public void revalidate() {
	}

	/**
	 * Repaint requests are ignored.
	 */
	@Override
	public void repaint(long tm, int x, int y, int width, int height) {
	}

	/**
	 * Repaint requests are ignored.
	 */
	@Override
	public void repaint(Rectangle r) {
	}

	/**
	 * Repaint requests are ignored.
	 */
	@Override
	public void repaint() {
	}

	/**
	 * <p>Only "text" property changes are fired; all others are ignored.</p>
	 */
	@Override
	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		// Only "text" changes are passed on. All other property events are dropped, which keeps
		// repeated per-cell updates cheap. Code that listens for other properties on this
		// component will not be notified.
		if ("text".equals(propertyName))
			super.firePropertyChange(propertyName, oldValue, newValue);
	}

	/**
	 * PropertyChange events are ignored.
	 */
	@Override
	public void firePropertyChange(String propertyName, byte oldValue, byte newValue) {
	}

	/**
	 * PropertyChange events are ignored.
	 */
	@Override
	public void firePropertyChange(String propertyName, char oldValue, char newValue) {
	}

	/**
	 * PropertyChange events are ignored.
	 */
	@Override
	public void firePropertyChange(String propertyName, short oldValue, short newValue) {
	}

	/**
	 * PropertyChange events are ignored.
	 */
	@Override
	public void firePropertyChange(String propertyName, int oldValue, int newValue) {
	}

	/**
	 * PropertyChange events are ignored.
	 */
	@Override
	public void firePropertyChange(String propertyName, long oldValue, long newValue) {
	}

	/**
	 * PropertyChange events are ignored.
	 */
	@Override
	public void firePropertyChange(String propertyName, float oldValue, float newValue) {
	}

	/**
	 * PropertyChange events are ignored.
	 */
	@Override
	public void firePropertyChange(String propertyName, double oldValue, double newValue) {
	}

	/**
	 * PropertyChange events are ignored.
	 */
	@Override
	public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
	}

}
