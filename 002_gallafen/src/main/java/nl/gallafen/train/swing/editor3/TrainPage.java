package nl.gallafen.train.swing.editor3;

import javax.swing.JPopupMenu;

import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.train.model.ElementProperties;

/**
 * A page of the train window that shows one item of the layout and drives it. The window gives
 * it the focus, fills its popup menu from it and keeps its state between sessions.
 */
public interface TrainPage {

    /**
     * @return the item the page shows, or null
     */
    ElementProperties getItem();

    void setItem(ElementProperties item);

    /**
     * @return whether no item is selected on the page
     */
    boolean isSelectionEmpty();

    /**
     * @return whether the focus is on the page or inside it
     */
    boolean hasFocus();

    /**
     * Gives the focus to the part of the page shown now.
     *
     * @return whether that part could take the focus
     */
    boolean requestFocus();

    /**
     * Adds the items of this page to the window's popup menu.
     */
    void addMenuItems(JPopupMenu menu);

    void restoreState(ConfigElement data);

    void saveState(ConfigElement data);

    /**
     * Releases what the page holds; the page is not shown again.
     */
    void dispose();
}
