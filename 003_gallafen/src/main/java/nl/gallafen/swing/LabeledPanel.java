package nl.gallafen.swing;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import nl.gallafen.swing.field.TextArea;

/**
 * Labeled value widget which notifies changes.
 *
 */
public final class LabeledPanel extends ChangeNotifyingPanel {
	
	/** @see javax.swing.JLabel */
	private final JLabel label;
	
	private final TextArea content;
	
	/**
	 * Constructor without label.
	 */
	public LabeledPanel() {
		this(null);
	}
	
	/**
	 * Constructor.
	 * @param label a label; can be {@code null}
	 */
	public LabeledPanel(final JLabel label) {
		super();
		
		this.label = label;
		this.content = new TextArea();
		
		buildLayout();
	}
	
	/*
	 * Build the component.
	 */
	private void buildLayout() {
		// Set before the value listener is added, so this initial state change fires no change
		// event.
		setState(true);
		
		// Every value change is passed on as a change of this panel.
		content.addListener((s, o, n) -> fireChanged());
		
		final JPanel panel = getPanel();
		if (label != null) {
			// Ties the label to the input field, so its mnemonic moves focus to that field.
			label.setLabelFor(content.getTextComponent());
			panel.add(label, BorderLayout.NORTH);
		}
		
		panel.add(content.getComponent(), BorderLayout.CENTER);
	}
	
	public void setState(final boolean ok) {
		content.setWrapping(ok, ok);
	}
	
	/**
	 * Set content range.
	 *
	 * @param min the minimum value
	 * @param max the maximum value
	 */
	public void setRange(final int min, final int max) {
		content.setRowsAndColumns(min, max);
	}
	
	/**
	 * Clear the widget.
	 */
	public void clear() {
		content.reset();
	}
	
	/**
	 * Get contents as string.
	 *
	 * @return text; can be {@code null}
	 */
	public String getText() {
		// This cast assumes the widget holds a String or null; any other value type throws
		// ClassCastException.
		return (String)content.getValue();
	}
	
	/**
	 * Set value as string.
	 *
	 * @param text a text; can be {@code null}
	 */
	public void setText(final String text) {
		content.setValue(text);
	}
	
	/**
	 * Set component to active.
	 *
	 * @param b {@code true} if now active; {@code false} if inactive
	 */
	public void setActive(final boolean b) {
		setPanelEnabled(b);
		if (label != null) {
			label.setEnabled(b);
		}
		content.setEnabled(b);
	}

	/**
	 * Get the component that shows the value.
	 *
	 * @return the value component
	 */
	public JComponent getValuePanel() {
		return content.getComponent();
	}
	
	/**
	 * Enable or disable the label and the value together.
	 *
	 * @param enabled {@code true} to enable; {@code false} to disable
	 */
	public void setEnabledAll(final boolean enabled) {
		setActive(enabled);
	}
}
