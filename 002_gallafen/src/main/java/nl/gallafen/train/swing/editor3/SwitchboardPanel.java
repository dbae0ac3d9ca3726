/*
 * Shows the train set's switchboard boards, either as one bare BoardTab or, when more than one
 * board qualifies, as a TabGroup of BoardTabs; rebuildTabs keeps at most one of singleTab and
 * tabGroup non-null. Which boards qualify comes from the board.tabs system property, a
 * semicolon-separated list of titles matched without regard to case; when it is empty, every
 * snap-to-grid board qualifies. On each rebuild, existing tabs are pointed at the new boards, and
 * tabs are created or disposed only for the difference in count. The zoom holder is kept listening
 * to whichever board is current. Keys move focus between boards, and each tab's state is saved and
 * loaded under index-named child nodes that also record the board name.
 */
package nl.gallafen.train.swing.editor3;

import static nl.gallafen.util.Checks.requireNonNull;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.util.function.Predicate;
import java.util.logging.Logger;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.ToolAction;
import nl.gallafen.swing.widgets.TabGroup;
import nl.gallafen.swing.zoom.ZoomSelector;
import nl.gallafen.train.model.TrackKey;
import nl.gallafen.train.item.Board;
import nl.gallafen.train.model.EmptyTabModel;
import nl.gallafen.train.model.TrackStatus;
import nl.gallafen.train.model.TrainChangeListener;
import nl.gallafen.train.model.TrainSet;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.board.BlinkPanel;
import nl.gallafen.train.swing.blink.TextBuilder;
import nl.gallafen.train.swing.panels.EditorPanel;
import nl.gallafen.train.swing.listeners.RouteBinding;
import nl.gallafen.util.FlagSet;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.common.config.ConfigElement;

public final class SwitchboardPanel implements EditorPanel {
  private static final Logger logger = Logger.getLogger(SwitchboardPanel.class.getName());

  private static final ImmutableList boardTabs;

  static {
    // Read once per class load; an empty value leaves boardTabs empty, which makes rebuildTabs
    // fall back to the snap-to-grid filter.
    final String value = System.getProperty("board.tabs", "");
    boardTabs = value.isEmpty() ? ImmutableList.empty() : ImmutableList.copyOf(value.split(";"));
  }

  private final JPanel panel;
  private final ChangeListener changeListener;
  private final ZoomSelector contentHolder;
  private final TrainSet trainSet;
  private final ContextMenuBuilder switchboardLayout;
  private final RouteBinding hostAdapter;
  private final EmptyTabModel emptyTab;
  private final TrainChangeListener trainListener;

  private BoardTab singleTab;
  private TabGroup tabGroup;

  public SwitchboardPanel(final MainFrame controller) {
    this.trainSet = controller.getTrainSet();
    this.panel = new JPanel(new BorderLayout());
    this.panel.setBorder(null);
    this.contentHolder = new ZoomSelector();
    this.switchboardLayout = new ContextMenuBuilder(controller, panel);
    this.emptyTab = new TextBuilder(controller);
    this.hostAdapter = new SwitchboardHost(this, controller);
    this.trainListener = new SwitchboardTrainListener(this);
    // Both tab fields are still null here, so no board is bound yet; showSingleTab and the group's
    // change listener bind one later.
    contentHolder.setListener(getCurrentBoard());
    changeListener = e -> refreshContent();
    trainSet.addListener(trainListener);
    rebuildTabs();

    registerKeyBindings();
  }

  private void registerKeyBindings() {
    final ActionMap am = panel.getActionMap();
    final ToolAction focusBoardAction = new ToolAction("switchboard.focus", this::focusCurrent);
    final ToolAction nextBoardAction = new ToolAction("switchboard.next", this::focusNext);
    final ToolAction prevBoardAction = new ToolAction("switchboard.prev", this::focusPrevious);

    am.put(focusBoardAction, focusBoardAction);
    am.put(prevBoardAction, prevBoardAction);
    am.put(nextBoardAction, nextBoardAction);
    // F4 works anywhere in the window, while minus, equals and plus only work when focus is inside
    // this panel; equals and plus both move to the next board.
    final InputMap windowKeys = panel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
    windowKeys.put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), focusBoardAction);
    final InputMap panelKeys = panel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    panelKeys.put(KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, 0), prevBoardAction);
    panelKeys.put(KeyStroke.getKeyStroke(KeyEvent.VK_EQUALS, 0), nextBoardAction);
    panelKeys.put(KeyStroke.getKeyStroke(KeyEvent.VK_PLUS, 0), nextBoardAction);
  }

  private void focusCurrent() {
    final BlinkPanel board = getCurrentBoard();
    if (board != null) {
      board.requestFocus();
    }
  }

  private void focusTab(final int index) {
    // Deferred with invokeLater so the focus request runs after the tab switch has been processed.
    SwingUtilities.invokeLater(() -> tabAt(index).getBoard().requestFocus());
  }

  private void focusNext() {
    if (tabGroup != null) {
      final int index = tabGroup.selectNextTab();
      // A negative index means no tab was selected, so focus stays where it is.
      if (index >= 0) {
        focusTab(index);
      }
    }
  }

  private void focusPrevious() {
    if (tabGroup != null) {
      final int index = tabGroup.selectPreviousTab();
      if (index >= 0) {
        focusTab(index);
      }
    }
  }

  private void refreshContent() {
    contentHolder.setListener(getCurrentBoard());
  }

  @Override
  public JComponent getComponent() {
    return panel;
  }

  public JComponent getContent() {
    return contentHolder.getComponent();
  }

  @Override
  public void close() {
    // The train listener is removed first so that no rebuild runs while the tabs are being
    // disposed.
    trainSet.removeListener(trainListener);
    if (singleTab != null) {
      singleTab.dispose();
    } else if (tabGroup != null) {
      for (final BoardTab tab : (Iterable<BoardTab>) tabGroup) {
        tab.dispose();
      }
      tabGroup.removeAllTabs();
    }
  }

  private BoardTab currentTab() {
    // A single tab takes precedence; otherwise the group's selected tab is used, and null is
    // returned when neither exists.
    return singleTab != null ? singleTab : tabGroup != null ? (BoardTab) tabGroup.getSelectedTab() : null;
  }

  public BlinkPanel getCurrentBoard() {
    final BoardTab tab = currentTab();
    return tab != null ? tab.getBoard() : null;
  }

  BoardTab tabAt(final int index) {
    // Index 0 maps to the single tab when there is one; any other index is looked up in the group,
    // and the result is null when there is no group.
    return index == 0 && singleTab != null ? singleTab : tabGroup != null ? (BoardTab) tabGroup.getTab(index) : null;
  }

  void applyStatus() {
    // The train set's file flags are pushed to every tab, whichever layout is active; applyMode
    // does the same with the track status.
    final FlagSet status = trainSet.getFileFlags();
    if (singleTab != null) {
      singleTab.applyFlags(status);
    } else if (tabGroup != null) {
      for (final BoardTab tab : (Iterable<BoardTab>) tabGroup) {
        tab.applyFlags(status);
      }
    }
  }

  void applyMode() {
    final TrackStatus mode = trainSet.getStatus();
    if (singleTab != null) {
      singleTab.applyMode(mode);
    } else if (tabGroup != null) {
      for (final BoardTab tab : (Iterable<BoardTab>) tabGroup) {
        tab.applyMode(mode);
      }
    }
  }

  private boolean matchesFilter(final Board board) {
    final String name = board.getTitle();
    // Compares the board title with each configured name, ignoring case.
    return boardTabs.anyMatch((Predicate<String>) s -> s.equalsIgnoreCase(name));
  }

  /**
   * Rebuild the tabs when the list of boards has changed.
   */
  void rebuildTabs() {
    // Handles three starting states. A single tab is kept for one board, disposed for none, or
    // turned into the first tab of a new group for several. With no tabs yet, one board gets a
    // single tab and several get a group. With a group, one board collapses it to its first tab,
    // no boards dispose it, and otherwise tabs are retargeted in place. For example, a group of
    // four tabs over two boards disposes tabs 3 and 2 and retargets tabs 0 and 1, while two tabs
    // over three boards retargets both and adds one.
    final Predicate<Board> filter = boardTabs.isEmpty() ? Board::isSnapToGrid : this::matchesFilter;
    final ImmutableList list = trainSet.getBoards().filter(filter);
    final int size = list.size();
    if (singleTab != null) {
      if (size == 1) {
        final Board board = (Board) list.getFirst();
        // update the tab board
        singleTab.setBoard(board);
      } else {
        // The tab is taken out of the panel before it is either disposed or reused in the new
        // group.
        final BoardTab tab = detachSingleTab();
        if (size == 0) {
          // no more boards
          tab.dispose();
          // Unbinds the zoom holder so it does not keep the disposed board.
          contentHolder.setListener(null);
        } else {
          // more than one board
          final Board board = (Board) list.getFirst();
          tab.setBoard(board);
          tabGroup = createTabGroup();
          tabGroup.addTab(board.getTitle(), tab);
          addTabs(list, 1, size - 1);
        }
      }
    } else if (tabGroup == null) {
      // no tabs yet
      if (size == 1) {
        // create a tab for the board
        showSingleTab(createTab((Board) list.getFirst()));
      } else if (size > 1) {
        tabGroup = createTabGroup();
        addTabs(list, 0, size);
      }
    } else {
      final int count = tabGroup.getTabCount();
      if (size == 1) {
        // take the first tab and make this the only one
        final TabGroup group = detachTabGroup();
        final Board board = (Board) list.getFirst();
        final BoardTab tab;
        if (count == 0) {
          // no tabs, create one
          tab = createTab(board);
        } else {
          // throw away all except the first tab and adjust the first one to the board
          disposeTabs(group, 1, count - 1);
          tab = (BoardTab) group.getTab(0);
          tab.setBoard(board);
        }
        showSingleTab(tab);
      } else if (size == 0) {
        // no boards, throw away all tabs
        disposeTabs(tabGroup, 0, count);
        detachTabGroup();
        contentHolder.setListener(null);
      } else {
        // fix existing tabs and add/remove as needed
        final int limit = Math.min(count, size);
        // Disposes only the surplus beyond the new board count; when the count grows, limit equals
        // count and nothing is removed.
        disposeTabs(tabGroup, limit, count - limit);
        for (int i = 0; i < limit; i++) {
          final Board board = (Board) list.get(i);
          final BoardTab tab = (BoardTab) tabGroup.getTab(i);
          tab.setBoard(board);
          tabGroup.setTabTitle(i, board.getTitle());
        }
        addTabs(list, limit, size - limit);
      }
    }
    // Components were added or removed above, so the layout is validated and repainted.
    panel.validate();
    panel.repaint();
  }

  private TabGroup detachTabGroup() {
    final TabGroup group = tabGroup;
    if (group != null) {
      this.panel.remove(group.getComponent());
      // Clearing the field keeps the rule that at most one layout is active.
      tabGroup = null;
    }
    return group;
  }

  private void showSingleTab(final BoardTab tab) {
    this.singleTab = tab;
    this.panel.add(tab.getComponent());
    this.contentHolder.setListener(tab.getBoard());
  }

  private BoardTab detachSingleTab() {
    final BoardTab tab = singleTab;
    if (tab != null) {
      this.panel.remove(tab.getComponent());
      this.singleTab = null;
    }
    return tab;
  }

  private static void disposeTabs(final TabGroup target, final int offset, final int count) {
    // Works from the end backwards so that each removal leaves the indexes still to be removed
    // unchanged; for example, offset 2 and count 2 removes tab 3 and then tab 2.
    for (int i = count - 1; i >= 0; i--) {
      final BoardTab tab = (BoardTab) target.removeTab(offset + i);
      tab.dispose();
    }
  }

  private void addTabs(final ImmutableList list, final int offset, final int length) {
    for (int i = 0; i < length; i++) {
      final Board board = (Board) list.get(offset + i);
      final BoardTab tab = createTab(board);
      tabGroup.addTab(board.getTitle(), tab);
    }
  }

  private BoardTab createTab(final Board board) {
    return new BoardTab(board, trainSet, emptyTab, switchboardLayout, hostAdapter);
  }

  private TabGroup createTabGroup() {
    final TabGroup group = TabGroup.createTopTabs();
    group.addChangeListener(changeListener);
    this.panel.add(group.getComponent());
    return group;
  }

  @Override
  public void load(final ConfigElement source) {
    if (source != null) {
      final ConfigElement nodes = source.getChild("tab", true);
      if (singleTab != null) {
        final String name = singleTab.getBoardName();
        if (name != null) {
          final ConfigElement node = nodes.getChild("index0", true);
          // State is restored only when the stored name matches the board now in that position, so
          // saved state does not reach a different board after boards are reordered or renamed.
          if (node != null && name.equals(node.getValue())) {
            singleTab.load(node);
          }
        }
      } else if (tabGroup != null) {
        final int count = tabGroup.getTabCount();
        for (int i = 0; i < count; i++) {
          final BoardTab tab = (BoardTab) tabGroup.getTab(i);
          final String name = tab.getBoardName();
          if (name != null) {
            final ConfigElement node = nodes.getChild("index" + i, true);
            if (node != null && name.equals(node.getValue())) {
              tab.load(node);
            } else {
              logger.fine("Switchboard not found: " + name);
            }
          }
        }
        tabGroup.childAdded(source.getNode());
      }
      // The stored tab nodes are cleared once they have been applied.
      nodes.clear();
    }
  }

  @Override
  public void save(final ConfigElement target) {
    requireNonNull(target, "node");
    final ConfigElement nodes = target.getChild("tab", true);
    nodes.clear();
    // Each tab with a board name is stored as indexN, where N is its tab position and the node
    // value is the board name; tabs without a name are skipped, which leaves gaps in the numbering
    // that load handles by looking up the same index.
    if (singleTab != null) {
      final String name = singleTab.getBoardName();
      if (name != null) {
        final ConfigElement node = nodes.getChild("index0", true);
        node.setValue(name);
        singleTab.save(node);
      }
    } else if (tabGroup != null) {
      final int count = tabGroup.getTabCount();
      for (int i = 0; i < count; i++) {
        final BoardTab tab = (BoardTab) tabGroup.getTab(i);
        final String name = tab.getBoardName();
        if (name != null) {
          final ConfigElement node = nodes.getChild("index" + i, true);
          node.setValue(name);
          tab.save(node);
        }
      }
      tabGroup.childRemoved(target.getNode());
    }
  }

  /**
   * Searches only the tabs other than the selected one and selects and focuses the first whose
   * board model finds the key. Without a group, for example when only a single tab is shown, it
   * always returns false.
   */
  boolean activateTabFor(final TrackKey key) {
    if (tabGroup != null) {
      final int activeIndex = tabGroup.getSelectedIndex();
      final int tabCount = tabGroup.getTabCount();
      for (int i = 0; i < tabCount; i++) {
        if (i != activeIndex) {
          final BoardTab tab = (BoardTab) tabGroup.getTab(i);
          final BlinkPanel board = tab.getBoard();
          if (board.getModel().findItem(key) != null) {
            tabGroup.selectTab(tab);
            focusTab(i);
            return true;
          }
        }
      }
    }
    return false;
  }
}
