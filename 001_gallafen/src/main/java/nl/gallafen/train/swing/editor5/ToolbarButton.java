package nl.gallafen.train.swing.editor5;

import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;

import nl.gallafen.swing.form.ComponentProvider;

/**
 * A fixed size toolbar button without border and focus painting.
 */
public class ToolbarButton implements ComponentProvider {
	
	/** The default button dimension when not specified during construction. */
	private static final Dimension DEFAULT_SIZE = new Dimension(24, 24);

	/** The button representated by this component. */
	protected final JButton button;

	/**
	 * Default constructor, setting the default size for the button.
	 */
	public ToolbarButton() {
		this(DEFAULT_SIZE);
	}

	/**
	 * Creates a button of the given size, disabling borders and focus.
	 * @param size the size of the button.
	 */
	public ToolbarButton(final Dimension size) {
		// Minimum, preferred and maximum sizes are all set to one value, so layouts cannot stretch
		// or shrink the button. The default is 24 by 24.
		button = new JButton();
		button.setMinimumSize(size);
		button.setPreferredSize(size);
		button.setMaximumSize(size);
		button.setText("");
		button.setRolloverEnabled(true);
		// No border, focus painting or opaque background, so only the icon shows; rollover stays
		// enabled for hover feedback.
		button.setBorderPainted(false);
		button.setFocusPainted(false);
		// The button never takes keyboard focus, so clicking it leaves focus on the table.
		button.setFocusable(false);
		button.setOpaque(false);
	}

	/**
     * Adds the {@link MouseListener MouseListener} specified as parameter to this button.
	 * @param l the mouse listener to add.
     */
	public final void addMouseListener(final MouseListener l) {
		button.addMouseListener(l);
	}

	/**
     * Adds the {@link ActionListener ActionListener} specified as parameter to this button.
	 * @param l the action listener to add.
     */
	public final void addActionListener(final ActionListener l) {
		button.addActionListener(l);
	}

	/**
	 * Initializes the {@link JButton button} with the {@link Icon} object specified.
	 * @param icon an icon for the button.
	 */
	public final void setIcon(final Icon icon) {
		button.setIcon(icon);
	}

	/**
	 * Initializes the {@link JButton button} with the tool tip specified.
	 * @param text tool tip text.
	 */
	public final void setToolTip(final String text) {
		button.setToolTipText(text);
	}

	/**
	 * Sets the enable state for the {@link JButton button}.
	 * @param enabled true or false.
	 */
	public final void setButtonEnabled(final boolean enabled) {
		button.setEnabled(enabled);
	}

	/**
	 * Initializes the visibility for the {@link JButton button}.
	 * @param visible true or false.
	 */
	public final void setButtonVisible(final boolean visible) {
		button.setVisible(visible);
	}

	/**
	 * Returns the button held by this component.
	 * @return that button.
	 */
	public final JButton getButton() {
		return button;
	}

	@Override
	public JComponent getComponent() {
		return getButton();
	}
}
