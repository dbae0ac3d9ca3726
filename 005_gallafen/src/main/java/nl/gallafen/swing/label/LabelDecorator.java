package nl.gallafen.swing.label;

import javax.swing.JLabel;

/**
 * Sets up a label from a label string, for example by looking the string up as a message key and
 * taking a mnemonic from it, instead of showing the raw string.
 */
public interface LabelDecorator {

	/**
	 * Sets the text (and whatever else the decorator provides) of the label.
	 * @param label the label to set up
	 * @param text the label string given to the form
	 */
	void decorate(JLabel label, String text);
}
