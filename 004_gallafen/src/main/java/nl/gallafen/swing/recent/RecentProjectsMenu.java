/*
 * Keeps a list of project files with the most recent first, capped at maxSize, and mirrors it
 * one-to-one in the items of a JMenu so that list index and menu position stay equal. Adding a
 * file moves an existing entry to the front. Choosing an entry that no longer exists removes it
 * instead of notifying the listener. The menu is disabled while the list is empty. The
 * configuration stores entries under the keys file1, file2 and so on, and reading keeps only
 * existing, distinct files.
 */
package nl.gallafen.swing.recent;

import java.util.Collection;

import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import nl.gallafen.app.ProjectFile;
import nl.gallafen.common.ImmutableList;
import nl.gallafen.common.Preconditions;
import nl.gallafen.common.ListBuilder;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.common.config.Configurable;
import nl.gallafen.swing.label.Localizer;

public final class RecentProjectsMenu implements Configurable {
    private final JMenu menu;
    private final RecentFileListener listener;
    private final int maxSize;
    private ImmutableList files = ImmutableList.empty();

    public RecentProjectsMenu(RecentFileListener listener) {
        this(listener, 10);
    }

    public RecentProjectsMenu(RecentFileListener listener, int maxSize) {
        this.menu = new JMenu();
        this.menu.setEnabled(false);
        this.listener = listener;
        this.maxSize = maxSize;
    }

    public void setLabel(String text, Icon icon) {
        Localizer.applyTo(menu, text);
        menu.setIcon(icon);
    }

    public JMenu getMenu() {
        return menu;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public ImmutableList getFiles() {
        return files;
    }

    /**
     * Skips the rebuild when entries equals the current list. Otherwise the menu is rebuilt from
     * the first maxSize entries in iteration order, and every element must be a ProjectFile.
     */
    public void setFiles(Collection entries) {
        if (files.equals(entries)) {
            return;
        }

        ProjectFile[] array = new ProjectFile[entries.size()];
        int index = 0;

        menu.removeAll();
        for (ProjectFile file : (Collection<ProjectFile>) entries) {
            JMenuItem item = createMenuItem(file);
            menu.add(item);
            array[index++] = file;
            if (index == maxSize) {
                break;
            }
        }

        // Only the filled part of the array is kept when entries held more than maxSize files.
        files = ImmutableList.ofArrayRange(array, 0, index);
        menu.setEnabled(index > 0);
    }

    /**
     * Example with maxSize 3 and the list [a, b, c]. Adding c removes it at index 2 and prepends
     * it, giving [c, a, b]. Adding a new d gives [d, a, b, c], and the trim loop then drops c.
     * Adding the file that is already first changes nothing.
     */
    public void addFile(ProjectFile file) {
        if (file.isEmpty()) {
            return;
        }

        int index = files.indexOf(file);
        if (index == 0) {
            return;
        }

        ImmutableList list = files;
        if (index > 0) {
            list = list.withoutIndex(index);
            menu.remove(index);
        }
        list = list.prepend(file);
        menu.insert(createMenuItem(file), 0);
        menu.setEnabled(true);

        // Trims from the end so that menu positions and list indices stay aligned.
        for (int i = list.size() - 1; i >= maxSize; i--) {
            menu.remove(i);
            list = list.dropLast();
        }

        files = list;
    }

    public void removeFile(ProjectFile file) {
        if (file.isEmpty()) {
            return;
        }

        int index = files.indexOf(file);
        if (index < 0) {
            return;
        }

        files = files.withoutIndex(index);
        menu.remove(index);
        menu.setEnabled(!files.isEmpty());
    }

    public void clear() {
        files = ImmutableList.empty();
        menu.removeAll();
        menu.setEnabled(false);
    }

    private JMenuItem createMenuItem(final ProjectFile file) {
        JMenuItem result = new JMenuItem();
        result.setText(file.getDisplayName());
        result.setToolTipText(file.getPath());
        result.addActionListener(e -> activate(file));
        return result;
    }

    /**
     * A file that no longer exists is removed from the list instead of being passed to the
     * listener.
     */
    protected final void activate(ProjectFile file) {
        if (file.exists()) {
            listener.onSelect(file);
        } else {
            removeFile(file);
        }
    }

    /**
     * Looks up the keys file1 through fileN, where N is maxSize, and missing keys default to "".
     * Files that don't exist, or that repeat an earlier entry, are skipped, so the result can be
     * shorter than N. A null node leaves the list unchanged.
     */
    public void readConfig(ConfigElement node) {
        if (node != null) {
            ListBuilder list = ListBuilder.withCapacity(maxSize);

            for (int i = 0; i < maxSize; i++) {
                ProjectFile file = ProjectFile.parse(node.getString("file" + (i + 1), ""));
                if (file.exists() && !list.contains(file)) {
                    list.add(file);
                }
            }

            setFiles(list);
        }
    }

    /**
     * Numbers the keys from 1, matching the names readConfig looks up, and writes only as many
     * keys as there are current entries.
     */
    public void writeConfig(ConfigElement node) {
        Preconditions.checkNotNull("node", node);
        int index = 1;
        for (ProjectFile file : (Iterable<ProjectFile>) files) {
            node.setString("file" + index, file.toPathString());
            index++;
        }
    }
}
