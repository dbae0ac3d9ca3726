package nl.gallafen.swing;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Listener which keeps a toolbar button in line with its action,
 * honoring the toolbar settings for labels and icons.
 *
 */
class ToolbarButtonListener implements PropertyChangeListener {
	
	/** The button; events of this button will be captured. */
	final JButton button;
	
	/** The toolbar panel; for convenience. */
	final ToolbarPanel toolbarPanel;
	
	/**
	 * Constructor.
	 * @param tp the toolbarPanel related to this button
	 * @param b the button to capture the events for
	 */
	ToolbarButtonListener(final ToolbarPanel tp, final JButton b) {
		super();
		
		this.toolbarPanel = tp;
		this.button = b;
	}
	
	@Override
	public void propertyChange(final PropertyChangeEvent evt) {
		final String propName = evt.getPropertyName();
		// While the button hides its text, name changes must not bring the text back.
		if (evt.getPropertyName().equals(Action.NAME)) {
			final Boolean b = (Boolean)button.getClientProperty(ToolbarPanel.HIDE_ACTION_TEXT);
			if (b != null && b) {
				button.setText(null);
				button.repaint();
			} else {
				final String text = (String)evt.getNewValue();
				button.setText(text);
				button.repaint();
			}
		} else
			
		if (evt.getPropertyName().equals(Action.SHORT_DESCRIPTION)) {
			final String newDesc = (String)evt.getNewValue();
			
			button.setToolTipText(newDesc);
			
		} else if (propName.equals("enabled")) { //$NON-NLS-1$
			final Boolean enableButton = (Boolean)evt.getNewValue();
			button.setEnabled(enableButton);
			button.repaint();
		} else
			
			if (evt.getPropertyName().equals(toolbarPanel.isLargeIcons() ? ToolbarPanel.LARGE_ICON_KEY : Action.SMALL_ICON)) {
				final Icon newIcon = (Icon)evt.getNewValue();
				button.setIcon(newIcon);
				button.invalidate();
				button.repaint();
			} else
				
				// *** Mnemonic key.
				if (evt.getPropertyName().equals(Action.MNEMONIC_KEY)) {
					final Integer mnemonic = (Integer)evt.getNewValue();
					button.setMnemonic(mnemonic == null ? 0 : mnemonic.intValue());
					button.invalidate();
					button.repaint();
				} else
					
					// *** Command string used by action events fired by the button.
					if (evt.getPropertyName().equals(Action.ACTION_COMMAND_KEY)) {
						button.setActionCommand((String)evt.getNewValue());
					}
	}
}
