package nl.gallafen.swing.recent;

import java.io.File;
import java.util.function.Consumer;
import java.util.function.IntFunction;

import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import nl.gallafen.io.FilePath;
import nl.gallafen.swing.i18n.Localizer;
import nl.gallafen.train.event.FileStoreListener;
import nl.gallafen.train.model.FileStore;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Preconditions;
import nl.gallafen.properties.Node;
import nl.gallafen.properties.StructureListener;

/**
 * Keeps a menu of recent file paths in step with the file store; the paths list and the menu items
 * always share the same order and index, so every change to one is mirrored on the other.
 */
public final class RecentMenu implements StructureListener
{
    private static final String PATH_KEY = "path";

    private final FileStore store;
    private final FileStoreListener listener;
    private final Consumer onOpen;

    private final JMenu menu;
    private final int maxSize;

    private boolean enabled = true;

    private ImmutableList paths = ImmutableList.empty();

    /**
     * Constructs a recent files menu
     *
     * @param store  the file store
     * @param onOpen callback handling opening documents from the recent menu
     */
    public RecentMenu(FileStore store, Consumer onOpen)
    {
        this(store, 12, onOpen);
    }

    /**
     * Constructs a recent files menu limiting its size
     *
     * @param store   the file store
     * @param maxSize the maximum number of items to show
     * @param onOpen  callback handling opening documents from the recent menu
     */
    public RecentMenu(FileStore store, int maxSize, Consumer onOpen)
    {
        this.menu = new JMenu();
        this.onOpen = onOpen;
        this.store = store;
        this.maxSize = maxSize;

        updateEnabled();

        listener = new RecentListener(this);
        this.store.addListener(listener);
    }

    /**
     * Sets text and icon for the menu
     *
     * @param text the resource id for text and tooltip
     * @param icon the icon
     */
    public void setLabel(String text, Icon icon)
    {
        Localizer.setButton(menu, text);
        menu.setIcon(icon);
    }

    /** Removes the listener from the specified file store */
    public void detach()
    {
        store.removeListener(listener);
    }

    /**
     * Sets the enabled state
     *
     * @param enabled {@code true} if the menu is enabled
     */
    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
        updateEnabled();
    }

    public JMenu getMenu()
    {
        return menu;
    }

    public int getMaxSize()
    {
        return maxSize;
    }

    public ImmutableList getPaths()
    {
        return paths;
    }

    private void updateEnabled()
    {
        // An empty menu is disabled even when enabled is set, so a menu with no entries never
        // opens.
        menu.setEnabled(enabled && !paths.isEmpty());
    }

    /**
     * Sets the collection of items to show
     *
     * @param items the items to show
     */
    public void setPaths(ImmutableList items)
    {
        // Skips rebuilding when the elements are unchanged, so repeated loads of the same paths do
        // not recreate every item.
        if (!paths.sameElements(items))
        {
            menu.removeAll();

            // Only the first maxSize entries are kept; with maxSize 12 and 15 items, items 13 to
            // 15 are dropped.
            paths = items.size() > maxSize
                    ? items.slice(0, maxSize)
                    : items;

            paths.forEach((Consumer<FilePath>)path -> menu.add(createItem(path)));
            updateEnabled();
        }
    }

    public void moveToFront(FilePath path)
    {
        if (path == null)
        {
            return;
        }

        // A path not present gives a negative index, so it is only prepended and nothing is
        // removed.
        int index = this.paths.indexOf(path);
        if (index == 0)
        {
            // Already at front
            return;
        }

        ImmutableList items = this.paths;
        if (index > 0)
        {
            items = items.removeAt(index);
            // The menu item is removed at the same index as the list entry so both stay aligned.
            menu.remove(index);
        }
        items = items.prepend(path);
        menu.insert(createItem(path), 0);

        // Trims from the end after the prepend; with maxSize 12 and 13 items, the last menu item
        // and list entry are removed once.
        for (int i  = items.size() - 1; i >= maxSize; --i)
        {
            menu.remove(i);
            items = items.init();
        }

        paths = items;
        updateEnabled();
    }

    public void removePath(FilePath path)
    {
        if (path == null)
        {
            return;
        }

        int index = paths.indexOf(path);
        if (index < 0)
        {
            return;
        }

        paths = paths.removeAt(index);

        menu.remove(index);
        updateEnabled();
    }

    public void clear()
    {
        paths = ImmutableList.empty();
        menu.removeAll();
        updateEnabled();
    }

    private JMenuItem createItem(FilePath val)
    {
        JMenuItem item = new JMenuItem();
        item.setText(val.getName());
        // The tooltip shows the whole path joined with the platform separator, while the text
        // shows only the name.
        item.setToolTipText(val.join("", File.separator));

        item.addActionListener(e -> open(val));
        return item;
    }

    protected final void open(FilePath path)
    {
        // A file that has gone missing or is no longer a regular file is dropped from the menu
        // instead of being opened.
        File file = store.getFile(path);
        boolean ok = file.exists() && file.isFile();
        if (ok)
        {
            onOpen.accept(path);
        }
        else
        {
            removePath(path);
        }
    }

    @Override
    public void childAdded(Node node)
    {
        if (node != null)
        {
            // Reads keys path1 up to path{maxSize}; a missing key gives an empty string, which is
            // passed to FilePath.rooted as it is.
            setPaths(ImmutableList.generate(maxSize,
                                            (IntFunction<FilePath>)i -> FilePath.rooted(node.getString(PATH_KEY + (1 + i), ""))));
        }
    }

    @Override
    public void childRemoved(Node node)
    {
        // Saves entries as path1, path2 and so on, matching the keys read in childAdded; keys
        // beyond the current count up to maxSize are cleared to empty strings.
        Preconditions.checkNotNull(node, "node");
        int i = 1;
        for (FilePath path : (Iterable<FilePath>)paths)
        {
            node.setString(PATH_KEY + i, path.toPathString());
            ++i;
        }
        for (; i <= maxSize; ++i)
        {
            node.setString(PATH_KEY + i, "");
        }
    }

}
