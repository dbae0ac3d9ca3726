package nl.gallafen.swing;

import java.awt.Component;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * An 'enhanced' toolbar.
 * <p>
 * Will format the actions according to toolbar preferences.
 *
 */
class ToolBar extends JToolBar {
	
	private static final long serialVersionUID = 4121988152459234757L;
	
	/** The owning toolbar panel. */
	final ToolbarPanel owner;
	
	/**
	 * Constructor.
	 * @param tbp a toolbar panel
	 */
	ToolBar(final ToolbarPanel tbp) {
		super();
		
		this.owner = tbp;
	}
	
	/*
	 * Each button has its own listener.
	 */
	@Override
	protected PropertyChangeListener createActionChangeListener(final JButton b) {
		// Swing calls this for every action button, so each button gets its own listener that
		// keeps the toolbar's label and icon settings.
		return owner.createButtonListener(b);
	}
	
	/**
	 * Special case a combo box: it is wrapped in a panel before it is added.
	 * @see javax.swing.JToolBar#add(java.awt.Component)
	 */
	@Override
	public Component add(final Component comp) {
		if (comp instanceof JComboBox) {
			final JPanel panel = new JPanel();
			// The wrapping panel stops the combo box from being stretched to the full height of
			// the bar.
			panel.add(comp);
			
			return super.add(panel);
		}

		return super.add(comp);
	}
}
