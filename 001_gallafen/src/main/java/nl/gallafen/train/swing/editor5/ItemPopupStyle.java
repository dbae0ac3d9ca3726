/*
 * Interface with two callbacks, one taking a font and one taking a popup menu.
 */
package nl.gallafen.train.swing.editor5;

import java.awt.Font;

import javax.swing.JPopupMenu;

public interface ItemPopupStyle {
    void applyFont(Font f);

    void applyPopupMenu(JPopupMenu menu);
}
