package nl.gallafen.swing.label2;

import javax.swing.JCheckBox;
import javax.swing.SwingConstants;

/**
 * <p>A {@code JCheckBox} which is centered and has its border painted by default.</p>
 */
public class CenteredCheckBox extends JCheckBox {

	private static final long serialVersionUID = 1321033013890619990L;

	/**
	 * Painting the border lets focus or selection borders show when the check box is used as a
	 * cell.
	 */
	public CenteredCheckBox() {
		super();
		setHorizontalAlignment(SwingConstants.CENTER);
		setBorderPainted(true);
	}

}
