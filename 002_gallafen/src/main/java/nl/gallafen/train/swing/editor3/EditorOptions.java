package nl.gallafen.train.swing.editor3;

import java.awt.Font;

import javax.swing.JPopupMenu;

/**
 * The actions an object table offers on its selected item, shown in the table's popup menu.
 */
interface EditorOptions {

	/**
	 * Gives the menu items the font of the table.
	 */
	void applyFont(Font font);

	/**
	 * Adds the menu items to the popup menu.
	 */
	void addToMenu(JPopupMenu menu);
}
