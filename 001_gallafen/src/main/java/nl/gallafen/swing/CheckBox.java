package nl.gallafen.swing;

import javax.swing.JCheckBox;

/**
 * The check box of the forms; its text is set afterwards, for instance through the localizer.
 */
public class CheckBox extends JCheckBox {

	private static final long serialVersionUID = -3652189004712260375L;

	public CheckBox() {
		super();
	}
}
