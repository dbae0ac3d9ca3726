/*
 * Keeps a most-recent-first list of file locations, capped at maxSize, mirrored one to one by the
 * menu's items, so list index i is menu item i. Files that the project store reports as visited
 * are moved to the front. Clicking an item passes its file to the onOpen callback if it still
 * exists locally, and otherwise removes it. The list is stored under the keys path1 to pathN. The
 * menu is enabled only while enabled is set and the list is not empty. dispose unregisters the
 * listener added by the constructor.
 */
package nl.gallafen.swing.menu;

import java.io.File;
import java.util.function.Consumer;

import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import nl.gallafen.file.FileLocation;
import nl.gallafen.swing.label.Localizer;
import nl.gallafen.train.events.ProjectStoreListener;
import nl.gallafen.train.model.ProjectStore;
import nl.gallafen.util.Checks;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.prefs.Persistable;
import nl.gallafen.common.config.ConfigElement;

public final class RecentFilesMenu implements Persistable {

  private static final String PATH_KEY = "path";

  private final int maxSize;
  private final JMenu menu;
  private final Consumer<FileLocation> onOpen;
  private final ProjectStore fileSource;
  private final ProjectStoreListener listener;
  private boolean enabled;
  /**
   * Kept in step with the menu items by index; each change updates both.
   */
  private ImmutableList recentFiles;

  public RecentFilesMenu(final ProjectStore fileSource, final Consumer<FileLocation> onOpen) {
    // Twelve entries by default.
    this(fileSource, 12, onOpen);
  }

  public RecentFilesMenu(final ProjectStore fileSource,
      final int maxSize, final Consumer<FileLocation> onOpen) {
    this.enabled = true;
    this.recentFiles = ImmutableList.empty();

    this.menu = new JMenu();
    this.onOpen = onOpen;
    this.fileSource = fileSource;
    this.maxSize = maxSize;

    updateEnabled();
    listener = new MenuOpenListener(this);
    fileSource.addListener(listener);
  }

  public void setMenuText(final String title, final Icon icon) {
    Localizer.applyTo(menu, title);
    menu.setIcon(icon);
  }

  public void dispose() {
    fileSource.removeListener(listener);
  }
  
  public void setEnabled(final boolean enabled) {
    this.enabled = enabled;
    updateEnabled();
  }

  public JMenu getMenu() {
    return menu;
  }

  public int getMaxSize() {
    return maxSize;
  }

  public ImmutableList getRecentFiles() {
    return recentFiles;
  }

  private void updateEnabled() {
    menu.setEnabled(enabled && !recentFiles.isEmpty());
  }

  public void setRecentFiles(final ImmutableList value) {
    // An equal list is ignored, so the menu is not rebuilt.
    if (recentFiles.sameElements(value)) {
      return;
    }
    menu.removeAll();

    // Longer lists keep only their first maxSize entries, e.g. 15 entries with maxSize 12 keep
    // indices 0 to 11.
    recentFiles = (value.size() > maxSize) ? value.slice(0, maxSize)
        : value;
    recentFiles.forEach(file -> menu.add(createItem((FileLocation) file)));
    updateEnabled();
  }

  public void addRecent(final FileLocation file) {
    if (file == null) {
      return;
    }

    final int index = recentFiles.indexOf(file);
    // Already first, so there is nothing to move.
    if (index == 0) {
      return;
    }

    ImmutableList selectedFiles = recentFiles;
    // An entry further down is taken out of the list and the menu at the same index before being
    // put in front.
    if (index > 0) {
      selectedFiles = selectedFiles.removeAt(index);
      menu.remove(index);
    }
    selectedFiles = selectedFiles.prepend(file);

    menu.insert(createItem(file), 0);
    // Trims from the end until at most maxSize remain; e.g. with maxSize 12, a new file in front
    // of 12 entries removes index 12 once.
    for (int i = selectedFiles.size() - 1; i >= maxSize; --i) {
      menu.remove(i);
      selectedFiles = selectedFiles.init();
    }
    recentFiles = selectedFiles;
    updateEnabled();
  }

  public void removeRecent(final FileLocation file) {
    if (file == null) {
      return;
    }

    final int index = recentFiles.indexOf(file);
    if (index < 0) {
      return;
    }

    recentFiles = recentFiles.removeAt(index);
    menu.remove(index);
    updateEnabled();
  }
  
  public void clearRecent() {
    recentFiles = ImmutableList.empty();
    menu.removeAll();
    updateEnabled();
  }

  private JMenuItem createItem(final FileLocation file) {
    final JMenuItem item = new JMenuItem();
    item.setText(file.getName());
    item.setToolTipText(file.toPath("", File.separator));
    item.addActionListener(event -> openFile(file));
    return item;
  }

  protected final void openFile(final FileLocation file) {
    final File localFile = fileSource.getFileFor(file);
    // check if it exists and open it
    if (localFile.exists() && localFile.isFile()) {
      onOpen.accept(file);
    } else {
      // A file no longer present locally is dropped from the list instead of being passed to the
      // callback.
      removeRecent(file);
    }
  }

  @Override
  public void load(final ConfigElement node) {
    // A null node leaves the current list unchanged.
    if (node != null) {
      // Reads keys path1 to pathN; a missing key comes in as an empty string and is left out.
      setRecentFiles(ImmutableList.generate(maxSize,
          i -> FileLocation.fromName(node.get(
              PATH_KEY + (1 + i), ""))));
    }
  }

  @Override
  public void save(final ConfigElement node) {
    Checks.requireNonNull(node, "node");
    int index = 1;
    // Keys start at 1 to match load; stale higher keys up to maxSize from a longer earlier list
    // are cleared.
    for (final FileLocation file : (Iterable<FileLocation>) recentFiles) {
      node.putString(PATH_KEY + index, file.encode());
      ++index;
    }
    for (; index <= maxSize; ++index) {
      node.putString(PATH_KEY + index, "");
    }
  }

}
