package nl.gallafen.train.swing.editor3;

import javax.swing.JPopupMenu;

/**
 * The popup menu of a switchboard panel.
 */
public class SwitchboardMenu extends JPopupMenu {

	private static final long serialVersionUID = 1L;
}
