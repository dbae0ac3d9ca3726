/*
 * Base for input fields made of an optional localized label and a transparent content panel, to
 * which subclasses add their widgets. Enabled and visible state are read from the panel alone but
 * set on both label and panel. The label is null when no property id is given.
 */
package nl.gallafen.swing.input;

import java.awt.LayoutManager;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import nl.gallafen.swing.i18n.Localizer;

public abstract class LabeledPanel extends NestingCounter {
	
	protected final JLabel label;
	protected final JPanel panel;
	
	protected LabeledPanel(String propertyId, LayoutManager layout) {
		panel = new JPanel(layout);
		panel.setOpaque(false);
		if (propertyId != null) {			
			label = new JLabel();
			Localizer.setLabel(label, propertyId);
			label.setLabelFor(panel);
		} 
		else {
			label = null;
		}		
	}
	
	public String getLabelText() {	
		return (label != null) ? label.getText() : "";		
	}
	
	@Override
	public final JComponent getTitleComponent() {
		return label;
	}
	
	@Override
	public final JComponent getContentComponent() {
		return panel;
	}
	
	@Override
	public final boolean isEnabled() {
		return panel.isEnabled();
	}

	@Override
	public void setEnabled(boolean enabled) {
		if (label != null) {
			label.setEnabled(enabled);
		}
		panel.setEnabled(enabled);		
	}		
	
	@Override
	public final boolean isVisible() {
		return panel.isVisible();
	}

	@Override
	public void setVisible(boolean visible) {		
		if (label != null) {
			label.setVisible(visible);
		}
		panel.setVisible(visible);		
	}
	
	/**
	 * Call after adding or removing children so the panel lays them out again and redraws.
	 */
	protected void revalidatePanel() {
		panel.validate();
		panel.repaint();
	}
}
