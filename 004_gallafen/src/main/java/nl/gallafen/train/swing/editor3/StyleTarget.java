package nl.gallafen.train.swing.editor3;

import java.awt.Font;

import javax.swing.JPopupMenu;

/**
 * A target to apply a render style to.
 */
public interface StyleTarget {
    /**
     * Apply the given font to the target.
     * 
     * @param base
     *            Font to apply.
     */
    public void setFont(Font base);

    /**
     * Apply the given popup menu to the target.
     * 
     * @param menu
     *            Popup menu to apply.
     */
    public void setPopupMenu(JPopupMenu menu);
}
