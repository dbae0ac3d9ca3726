package nl.gallafen.train.swing.editor3;

import javax.swing.JComponent;

import nl.gallafen.graphics.Point2;
import nl.gallafen.train.layout.Board;
import nl.gallafen.train.layout.BoardItem;
import nl.gallafen.train.layout.ImageItem;
import nl.gallafen.train.layout.ItemSelection;
import nl.gallafen.train.layout.Linkable2;
import nl.gallafen.train.layout.TextLabel;
import nl.gallafen.train.model.TrainGroup;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.util.ResourceItem;

/**
 * The window that holds a switchboard panel while it is edited: its item palette, its clipboard,
 * the tabs of its boards and the dialogs for the properties of the items.
 */
public interface SwitchboardEditor {

    /**
     * @return the application window the editor belongs to
     */
    MainFrame getContext();

    /**
     * @return the component of the editor, as owner of its dialogs
     */
    JComponent getComponent();

    /**
     * Asks the user the question of the given message key.
     *
     * @return <code>true</code> when the user agreed
     */
    boolean askYesNo(String key);

    /**
     * @return the item chosen in the palette, <code>null</code> if none
     */
    BoardItem getItemSelection();

    /**
     * @return the items on the clipboard, <code>null</code> if none
     */
    ItemSelection getActiveSelection();

    /**
     * Puts the given items on the clipboard.
     */
    void focusItem(ItemSelection selection);

    /**
     * Shows the given part of the layout.
     */
    boolean focusItem(ResourceItem item);

    /**
     * Lets the user choose the part of the layout that the item shows at the given point.
     *
     * @return the part chosen
     */
    ResourceItem editItem(Board board, Linkable2 item, Point2 point);

    void applyTextProperties(Board board, TextLabel label);

    void applyImageProperties(Board board, ImageItem image);

    /**
     * Shows the tab of the given train group.
     *
     * @return <code>true</code> when there is such a tab
     */
    boolean focusTabWith(TrainGroup group);

    /**
     * Locks the item controls of the palette, as while a single cell is selected.
     */
    void setItemsLocked(boolean locked);

    void setItemsActive(boolean active);

    void selectItem(int index);

    void collapseItems();

    void resetItems();

    /**
     * Shows or hides the browser of the boards beside the panel.
     */
    void toggleSplitMode();

    void undo();

    void redo();

    void addTab();

    void insertTab();

    void renameSelected();

    void removeSelected();

    void moveSelectedLeft();

    void moveSelectedRight();
}
