package nl.gallafen.swing;

import javax.swing.JPanel;

import nl.gallafen.swing.validation.ValidationContext;

/**
 * A section of a form: a panel holding a group of inputs, validated together through the context
 * the inputs were made with.
 */
public class InputSection {

	private final JPanel panel = new JPanel();
	private final ValidationContext context;
	private boolean valid = true;

	public InputSection(ValidationContext context) {
		this.context = context;
	}

	public JPanel getPanel() {
		return panel;
	}

	/**
	 * Checks the inputs again; hasNoErrors tells the result.
	 */
	protected void validateInputs() {
		valid = context == null || context.validate();
	}

	/**
	 * @return true when the last validation found no error
	 */
	public boolean hasNoErrors() {
		return valid;
	}

	public void setSectionVisible(boolean visible) {
		panel.setVisible(visible);
	}
}
