package nl.gallafen.swing.recent;

import java.io.File;
import java.util.function.Consumer;

import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import nl.gallafen.codec.Switch;
import nl.gallafen.swing.i18n.Localizer;
import nl.gallafen.train.listener2.SignalListener;
import nl.gallafen.train.model.SignalModel;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Preconditions;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.common.config.Configurable;

/**
 * A list of recent files. Selecting an entry of this list forwards the
 * corresponding file reference to the consumer. The element at the top of the
 * list is added by the last invocation to
 * {@linkplain #addFile(nl.gallafen.codec.Switch)}.
 */
@SuppressWarnings("unchecked")
public final class RecentFilesMenu implements Configurable {
    private static final String PATH_KEY = "path";
    private final SignalModel source;
    private final SignalListener listener;
    private final Consumer openHandler;
    private final JMenu menu;
    private final int maxItems;
    private boolean enabled = true;
    private ImmutableList files = ImmutableList.empty();

    /**
     * Constructs a recent file list which stores at most 12 items.
     *
     * @param source      The source of the signals.
     * @param openHandler The file open handler, accepting an instance of {@link Switch}.
     */
    public RecentFilesMenu(SignalModel source, Consumer openHandler) {
        this(source, 12, openHandler);
    }

    /**
     * Constructs a recent file list which stores at most {@code maxItems} items.
     *
     * @param source      The source of the signals.
     * @param maxItems    The maximum number of elements in this list.
     * @param openHandler The file open handler, accepting an instance of {@link Switch}.
     */
    public RecentFilesMenu(SignalModel source, int maxItems, Consumer openHandler) {
        this.menu = new JMenu();
        this.openHandler = openHandler;
        this.source = source;
        this.maxItems = maxItems;
        // Runs before any file is added, so the menu starts disabled because the list is still
        // empty.
        updateEnabled();
        this.listener = new RecentListener(this);
        this.source.addListener(listener);
    }

    /**
     * Localizes the text and sets an icon to the {@linkplain #getMenu() menu}.
     *
     * @param key  The key for the label of the menu.
     * @param icon The menu icon.
     */
    public void setTitle(String key, Icon icon) {
        Localizer.setButton(menu, key);
        menu.setIcon(icon);
    }

    /**
     * Stops listening to {@linkplain #source}.
     */
    public void unsubscribe() {
        source.removeListener(listener);
    }

    public void setEnabled(boolean flag) {
        enabled = flag;
        updateEnabled();
    }

    public JMenu getMenu() {
        return menu;
    }

    /**
     * Returns the maximum number of items in this list.
     */
    public int getMaxItems() {
        return maxItems;
    }

    public ImmutableList getFiles() {
        return this.files;
    }

    private void updateEnabled() {
        // The menu is enabled only when both the caller's flag is set and there is at least one
        // entry.
        this.menu.setEnabled(enabled && !files.isEmpty());
    }

    /**
     * Installs the given list of files, replacing any existing elements.
     *
     * @param newFiles The new file list. If it holds more than
     *                 {@linkplain #getMaxItems() maxItems} files, only the
     *                 first ones are kept.
     */
    public void setFiles(ImmutableList newFiles) {
        // Rebuilding is skipped when the list is the same, so the existing menu items are kept.
        if (!files.sameAs(newFiles)) {
            menu.removeAll();
            // Extra files beyond maxItems are dropped from the end. For example, 15 files with a
            // limit of 12 keep the first 12.
            files = newFiles.size() > maxItems
                    ? newFiles.subList(0, maxItems)
                    : newFiles;
            // Menu items are created in list order, so menu index i always matches list index i.
            files.forEach(file -> menu.add(createItem((Switch) file)));
            updateEnabled();
        }
    }

    /**
     * Adds a file reference to the top of this storage, moving it there if
     * already present.
     *
     * @param file File reference to be added to the list of recent elements.
     */
    public void addFile(Switch file) {
        if (file == null) {
            return;
        }

        // A negative index means the file is new. Zero means it is already the first entry.
        int addIndex = files.indexOf(file);
        if (addIndex == 0) {
            return; // Already at the top of the list.
        }

        ImmutableList tail = files;
        if (addIndex > 0) {
            tail = tail.skip(addIndex);
            // Menu positions mirror list positions, so the old item is removed at the same index.
            menu.remove(addIndex);
        }

        ImmutableList newFiles = tail.prepend(file);
        // The menu item goes in at 0 to match the prepended list entry.
        menu.insert(createItem(file), 0);
        // Trims from the end until the size is maxItems, keeping menu and list in step. For
        // example, 13 entries with a limit of 12 loses index 12 from both.
        for (int i = newFiles.size()-1 ; i>=maxItems ; --i) {
            menu.remove(i);
            newFiles = newFiles.dropLast();
        }
        files = newFiles;
        updateEnabled();
    }

    /**
     * Removes an existing file reference from this storage.
     *
     * @param file File reference to be removed from the list of recent elements.
     */
    public void removeFile(Switch file) {
        if (file == null) {
            return;
        }
        int index = files.indexOf(file);
        if (index < 0) {
            return;
        }
        files = files.skip(index);
        // Removing at the same index keeps the menu and the list aligned.
        menu.remove(index);
        updateEnabled();
    }

    /**
     * Removes all items from this list.
     */
    public void clear() {
        files = ImmutableList.empty();
        menu.removeAll();
        updateEnabled();
    }

    /**
     * @return JMenuItem for given file.
     */
    private JMenuItem createItem(Switch file) {
        JMenuItem item = new JMenuItem();
        item.setText(file.getLabel());
        // Both names are passed as given. The tooltip shows the path joined with the platform
        // separator.
        item.setToolTipText(file.toPath("", File.separator));
        item.addActionListener(event -> openFile(file));
        return item;
    }

    /**
     * Opens the file from a recent entry. If the file doesn't exist it is
     * removed from the list. Otherwise the {@code entry} is sent to
     * {@link #openHandler}.
     *
     * @param entry The list element that was selected.
     */
    protected final void openFile(Switch entry) {
        File file = source.getFile(entry);
        // The file must exist and be a regular file. A directory or a missing path removes the
        // entry instead of opening it.
        if (file.exists() && file.isFile()) {
            openHandler.accept(entry);
        } else {
            removeFile(entry);
        }
    }

    /**
     * Loads the list.
     *
     * @param node The saved list.
     */
    @Override
    public void loadState(ConfigElement node) {
        if (node == null) {
            return;
        }
        // Reads keys path1 upward, stopping at the first missing key or after maxItems keys.
        int count = 0;
        while (count < maxItems && !node.getString(PATH_KEY + (1+count), "").isEmpty()) {
            ++count;
        }
        setFiles(
                ImmutableList.generate(count, p -> Switch.parse(
                        node.getString(PATH_KEY + (1+p), ""))));
    }

    @Override
    public void saveState(ConfigElement node) {
        Preconditions.checkNotNull(node, "node");
        int p = 1;
        // Only current entries are written. Higher-numbered keys from an earlier, longer list are
        // not removed here.
        for (Switch ref : (Iterable<Switch>) files) {
            node.putString(PATH_KEY + p, ref.serialize());
            ++p;
        }
    }
} // end class RecentFilesMenu
