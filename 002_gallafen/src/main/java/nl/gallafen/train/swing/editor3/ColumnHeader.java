package nl.gallafen.train.swing.editor3;

import java.awt.Font;
import java.util.function.Supplier;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

import nl.gallafen.swing.ToolAction;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.pages.ItemPanelFactory;
import nl.gallafen.util.ResourceItem;

/**
 * The popup menu actions of the vehicle list: opens the editor of the selected item.
 */
final class ColumnHeader implements EditorOptions
{
    private final MainFrame controller;
    private final JComponent parent;
    private final Supplier selection;
    private final JMenuItem editItem;

    ColumnHeader(MainFrame controller, JComponent parent, Supplier selection)
    {
        this.controller = controller;
        this.parent = parent;
        this.selection = selection;
        this.editItem = new JMenuItem(new ToolAction("item.edit", this::editSelected));
    }

    /**
     * Sets the shortcut shown on the edit item: the key with the given modifiers; a null key gives
     * none.
     */
    void configure(int modifiers, Integer keyCode)
    {
        editItem.setAccelerator(keyCode != null ? KeyStroke.getKeyStroke(keyCode, modifiers) : null);
    }

    @Override
    public void applyFont(Font font)
    {
        editItem.setFont(font);
    }

    @Override
    public void addToMenu(JPopupMenu menu)
    {
        menu.add(editItem);
    }

    private void editSelected()
    {
        // Nothing is opened without a selected item.
        final Object item = selection.get();
        if (item instanceof ResourceItem)
        {
            ItemPanelFactory.create(controller, parent).editAny((ResourceItem) item);
        }
    }
}
