/*
 * Shows one TrackEditorPanel per board in a tab container, with an item browser and the tabs in a
 * split layout and an item palette on the east side. A tab change calls refreshEditor, which hands
 * the selected tab's SwitchboardPanel handler to the palette and the tab's view to the zoom
 * selector. The tab actions (toggle active, rename, move, insert, add, remove) are bound to Alt
 * keys and to a popup menu, and each works on the selected index. editItem picks a property page
 * from the component class under a point, creates that page on first use, keeps it in a field and
 * runs it in an ItemDialog through runEditorDialog; close disposes the pages. reloadTabs and
 * saveTabs keep the tabs in step with the train set's boards, while loadState and saveState store
 * the split, browser, palette and per-tab view settings.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.function.Consumer;
import java.util.function.IntFunction;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

import nl.gallafen.graphics.Point2;
import nl.gallafen.swing.DialogResult;
import nl.gallafen.swing.SplitLayout;
import nl.gallafen.swing.SplitMode;
import nl.gallafen.swing.ToolAction;
import nl.gallafen.swing.dialog.ItemDialog;
import nl.gallafen.swing.i18n.SwingMessages;
import nl.gallafen.swing.tabs.TabContainer;
import nl.gallafen.swing.zoom.ZoomSelector;
import nl.gallafen.train.item.BoardData;
import nl.gallafen.train.layout.AbstractTurnoutController;
import nl.gallafen.train.layout.Board;
import nl.gallafen.train.layout.BoardItem;
import nl.gallafen.train.layout.BoardOwner;
import nl.gallafen.train.layout.ImageItem;
import nl.gallafen.train.item.layout.ItemFactory;
import nl.gallafen.train.layout.ItemSelection;
import nl.gallafen.train.layout.Linkable2;
import nl.gallafen.train.layout.OccupiableItem;
import nl.gallafen.train.layout.SelectionItem;
import nl.gallafen.train.layout.SignalAccess;
import nl.gallafen.train.layout.SignalPart;
import nl.gallafen.train.layout.StopHolder;
import nl.gallafen.train.layout.TextLabel;
import nl.gallafen.train.layout.TrainItem;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.ActionElement;
import nl.gallafen.train.model.AspectElement;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.DecouplerFeedbacks;
import nl.gallafen.train.model.ShiftTableSettings;
import nl.gallafen.train.model.InterfaceConfig;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.Locomotive3;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.Relay;
import nl.gallafen.train.model.SwitchingRoute;
import nl.gallafen.train.model.LightAccessory;
import nl.gallafen.train.model.SoundConfig;
import nl.gallafen.train.model.StationData;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.model.TrainGroup;
import nl.gallafen.train.model.TrainPorts;
import nl.gallafen.train.model.TrainSettings;
import nl.gallafen.train.model.TwinSwitchable;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.TurnoutControl;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.blink.SwitchboardPanel;
import nl.gallafen.train.swing.editor.EditorTabs;
import nl.gallafen.train.swing.pages.ActionPanel;
import nl.gallafen.train.swing.pages.AspectPanel;
import nl.gallafen.train.swing.pages.BlockPanel;
import nl.gallafen.train.swing.pages.BoosterPanel;
import nl.gallafen.train.swing.pages.CrossingPanel;
import nl.gallafen.train.swing.pages.DecouplerPanel;
import nl.gallafen.train.swing.pages.FeedbackPanel;
import nl.gallafen.train.swing.pages.ImagePanel;
import nl.gallafen.train.swing.pages.IntersectionPage;
import nl.gallafen.train.swing.pages.LanePage;
import nl.gallafen.train.swing.pages.LightPanel;
import nl.gallafen.train.swing.pages.PagePanel;
import nl.gallafen.train.swing.pages.RelayPanel;
import nl.gallafen.train.swing.pages.SignalPage;
import nl.gallafen.train.swing.pages.SoundPanel;
import nl.gallafen.train.swing.pages.StationPage;
import nl.gallafen.train.swing.pages.TextPanel;
import nl.gallafen.train.swing.pages.TextStyle;
import nl.gallafen.train.swing.pages.TrackRoutePage;
import nl.gallafen.train.swing.pages.TransferTablePage;
import nl.gallafen.train.swing.pages.TurntablePanel;
import nl.gallafen.train.swing.pages.TurnoutPanel;
import nl.gallafen.util.Checks;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Messages;
import nl.gallafen.util.StyleUtil;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.common.config.Configurable;

/**
 * Switchboard editor, showing one tab per board.
 * Next to the tabs it hosts a browser and an item palette, and it opens the
 * property editors for the various item types (signals, turnouts, feedbacks,
 * blocks and others) in a dialog.
 */
public final class SwitchboardPanel2 extends BasePanel implements Configurable, LayoutEditor {
	/**
	 * Default names for boards with an empty name in reloadTabs: the board at index 0 gets this
	 * title. It is also the proposed name when the train set has no boards at all.
	 */
	private static final String mainTabTitle = Messages.get("switchboard.tab.main");
	/**
	 * Suffixed in reloadTabs with the zero-based board index, so an unnamed board at index 2 gets
	 * this title followed by "2".
	 */
	private static final String subTabTitle = Messages.get("switchboard.tab.sub");
	/**
	 * Main frame that supplies the train set, train context, preferences and dialogs; it is passed
	 * to the palette, the browser and every property page created here.
	 */
	private final MainFrame context;
	private EditorTabs browser;
	private SwitchboardItemPalette itemPanel;
	private SplitLayout splitPane;
	private TabContainer tabs;
	/**
	 * Zoom control whose listener follows the view of the selected tab (set in refreshEditor); its
	 * component is exposed through getEditorComponent.
	 */
	private ZoomSelector editorHolder;
	/**
	 * This and the property pages below stay null until editItem, applyTextProperties or
	 * applyImageProperties first needs one. The page is then reused for every later dialog of that
	 * item type and released in close.
	 */
	private AspectPanel aspectEditor;
	private SignalPage signalEditor;
	private TurnoutPanel turnoutEditor;
	private DecouplerPanel decouplerEditor;
	private RelayPanel relayEditor;
	private LightPanel lightEditor;
	private SoundPanel soundEditor;
	private CrossingPanel crossingEditor;
	private TurntablePanel turntableEditor;
	private TransferTablePage transferTableEditor;
	private ShiftTableEditor shiftTableEditor;
	private FeedbackPanel feedbackEditor;
	private TrackRoutePage trackrouteEditor;
	private BlockPanel blockEditor;
	private StationPage stationEditor;
	private LanePage laneEditor;
	private IntersectionPage intersectionEditor;
	private BoosterPanel boosterEditor;
	private ActionPanel actionEditor;
	private TextPanel textEditor;
	private ImagePanel imageEditor;
	/**
	 * Selection whose flags setActiveSelection clears when another selection replaces it; null
	 * when none is active.
	 */
	private ItemSelection activeSelection;

	/**
	 * Constructor, using the training application context.
	 */
	public SwitchboardPanel2(MainFrame context) {
		super(new BorderLayout());
		// Assigned before build, because build hands the context to the palette and the browser.
		this.context = context;
		build();
	}

	public MainFrame getContext() {
		return context;
	}

	/**
	 * Returns the board of the selected tab, null when no tab is selected.
	 */
	@Override
	public Board getLayout() {
		TrackEditorPanel tab = getSelectedTab();
		return (tab == null ? null : tab.getBoard());
	}

	/**
	 * The boards of the tabs run their work on the Swing event thread and are redrawn in their
	 * tabs.
	 */
	@Override
	public BoardOwner createOwner(Board board) {
		return new SwitchboardBoardOwner(this, board);
	}

	private void build() {
		editorHolder = new ZoomSelector();

		itemPanel = new SwitchboardItemPalette(context);

		browser = new EditorTabs(context);
		// The browser reports a picked item here. The cast to ResourceItem selects the focusItem
		// overload that searches the tabs for the item, not the one that sets the active
		// selection.
		browser.setItemHandler((source, item) -> focusItem((ResourceItem) item));

		tabs = TabContainer.create();
		// Every tab switch rebinds the palette and the zoom selector to the new tab's editor and
		// view.
		tabs.addChangeListener(e -> refreshEditor());
		// Must come after the tab container is created, because the actions are bound to it and
		// the popup menu is set on it.
		installActions();
		contentPanel.add(itemPanel.getComponent(), BorderLayout.EAST);
		// The palette is added to contentPanel before the split layout is created over the same
		// panel, with the browser on one side and the tabs on the other.
		splitPane = SplitLayout.create(contentPanel, browser.getComponent(), tabs.getComponent());
		splitPane.setTitles("browser", null);
		browser.resetAll();
	}

	private void installActions() {
		ToolAction actionToggle = new ToolAction("item.active", this::toggleActiveSelected);
		ToolAction actionRename = new ToolAction("edit.rename", this::renameSelected);
		ToolAction actionLeft = new ToolAction("edit.move.left", this::moveSelectedLeft);
		ToolAction actionRight = new ToolAction("edit.move.right", this::moveSelectedRight);
		ToolAction actionInsert = new ToolAction("edit.insert", this::insertTab);
		ToolAction actionAdd = new ToolAction("edit.add", this::addTab);
		ToolAction actionRemove = new ToolAction("edit.remove", this::removeSelected);
		actionToggle.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.ALT_DOWN_MASK));
		actionRename.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.ALT_DOWN_MASK));
		actionLeft.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_COMMA, InputEvent.ALT_DOWN_MASK));
		actionRight.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_PERIOD, InputEvent.ALT_DOWN_MASK));
		actionRemove.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, InputEvent.ALT_DOWN_MASK));
		actionInsert.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, InputEvent.ALT_DOWN_MASK));
		actionAdd.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_PLUS, InputEvent.ALT_DOWN_MASK));
		// Registers each accelerator with its action on the tab container, in addition to the menu
		// items below that share the same actions.
		tabs.bindKey(actionToggle, actionToggle.getAccelerator());
		tabs.bindKey(actionRename, actionRename.getAccelerator());
		tabs.bindKey(actionLeft, actionLeft.getAccelerator());
		tabs.bindKey(actionRight, actionRight.getAccelerator());
		tabs.bindKey(actionInsert, actionInsert.getAccelerator());
		tabs.bindKey(actionAdd, actionAdd.getAccelerator());
		tabs.bindKey(actionRemove, actionRemove.getAccelerator());

		JPopupMenu menu = new JPopupMenu();
		// A check box item, so the menu can show a checked state for the toggle action.
		JCheckBoxMenuItem itemToggle = new JCheckBoxMenuItem(actionToggle);
		JMenuItem itemRename = new JMenuItem(actionRename);
		JMenuItem itemLeft = new JMenuItem(actionLeft);
		JMenuItem itemRight = new JMenuItem(actionRight);
		JMenuItem itemInsert = new JMenuItem(actionInsert);
		JMenuItem itemAdd = new JMenuItem(actionAdd);
		JMenuItem itemRemove = new JMenuItem(actionRemove);
		menu.add(itemToggle);
		menu.addSeparator();
		menu.add(itemRename);
		menu.add(itemLeft);
		menu.add(itemRight);
		menu.addSeparator();
		menu.add(itemRemove);
		menu.add(itemInsert);
		menu.add(itemAdd);
		// The listener receives this panel, the toggle item and the move and remove actions.
		menu.addPopupMenuListener(new TabMenuListener(this, itemToggle, actionLeft, actionRight, actionRemove));
		tabs.setPopupMenu(menu);
	}

	/**
	 * Loops until the user cancels, which returns null, or enters text that is not blank. The
	 * returned text is trimmed, so "  Yard " becomes "Yard". init is the value shown first in the
	 * field.
	 */
	private String promptTabName(String init) {
		String title = Messages.get("switchboard.tab.insert");
		while (true) {
			String text = Messages.get("switchboard.tab.name.new");
			Object value = JOptionPane.showInputDialog(tabs.getComponent(), text, title, JOptionPane.QUESTION_MESSAGE, null, null, init);
			// showInputDialog returns null when the dialog is cancelled or closed.
			if (value == null)
				return null;
			text = value.toString().trim();
			if (text.length() > 0)
				return text;
			// Blank or whitespace-only input shows an error and then asks again with the same
			// title.
			text = Messages.get("switchboard.tab.name.invalid");
			JOptionPane.showMessageDialog(tabs.getComponent(), text, title, JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Selects the first tab that matches the given drawing element.
	 *
	 * @param item The drawing element to focus on.
	 * @return {@code true} when a different tab was selected.
	 */
	public boolean focusTabWith(TrainGroup item) {
		// The currently selected tab is skipped, so this returns false when only the selected tab
		// shows the item. The remaining tabs are checked in index order, and the first one whose
		// board links the item wins.
		int selectedTab = tabs.getSelectedIndex();
		int tabCount = tabs.getTabCount();
		for (int tabIndex = 0; tabIndex < tabCount; tabIndex++) {
			if (tabIndex == selectedTab)
				continue;
			TrackEditorPanel tab = (TrackEditorPanel) tabs.getTab(tabIndex);
			if (tab.getBoard().linkable2For(item) != null) {
				tabs.select(tab);
				// Moves keyboard focus to the board view of the newly selected tab.
				tab.getView().requestFocus();
				return true;
			}
		}
		return false;
	}

	public JComponent getEditorComponent() {
		return editorHolder.getComponent();
	}

	private void refreshEditor() {
		// A tab exists: point the palette and the zoom selector at it and activate its handler
		// before focusing the view. No tab: detach both so they do not keep a closed tab.
		TrackEditorPanel tab = getSelectedTab();
		if (tab != null) {
			SwitchboardPanel handler = tab.getEditor();
			itemPanel.setEditor(handler);
			editorHolder.setListener(tab.getView());
			handler.activate();
			tab.getView().requestFocus();
		}
		else {
			// The cast picks the setEditor overload that takes a SwitchboardPanel.
			itemPanel.setEditor((SwitchboardPanel) null);
			editorHolder.setListener(null);
		}
	}

	int getSelectedIndex() {
		return tabs.getSelectedIndex();
	}

	/**
	 * Renames the selected tab. Shows a modal dialog to enter the new name.
	 */
	public void renameSelected() {
		// -1 means no tab is selected, and nothing is renamed.
		int index = getSelectedIndex();
		if (index >= 0)
			renameTab(index);
	}

	/**
	 * The entered text is used as typed, without the trimming or blank check of promptTabName.
	 * Cancel (null) leaves the title unchanged.
	 */
	private void renameTab(int index) {
		Board board = getTabItem(index);
		String text = board.getTitle();
		Object value = JOptionPane.showInputDialog(tabs.getComponent(), SwingMessages.get("switchboard.tab.name.new"), Messages.get("switchboard.tab.rename"), JOptionPane.QUESTION_MESSAGE, null, null, text);
		if (value != null) {
			text = value.toString();
			// Board title and tab label are set together. loadState matches saved tab settings
			// against this title.
			board.setTitle(text);
			tabs.setTitle(index, text);
		}
	}

	/**
	 * Toggles the 'active' state of the selected Tab.
	 */
	public void toggleActiveSelected() {
		int index = getSelectedIndex();
		if (index >= 0)
			toggleActive(index);
	}

	/**
	 * Flips the board's active flag and mirrors it on the tab, so the tab shows the board's state.
	 */
	private void toggleActive(int index) {
		Board board = getTabItem(index);
		boolean active = !board.isActive();
		board.setActive(active);
		tabs.setActive(index, active);
	}

	/**
	 * Inserts a new Tab, left of the currently selected. Shows a modal dialog to enter the new name.
	 */
	public void insertTab() {
		int index = getSelectedIndex();
		if (index >= 0)
			insertTabAt(index);
	}

	/**
	 * The new tab takes the given index, so the tab at that position and all after it shift one
	 * place right, and the new tab is then selected. Cancelling the name prompt inserts nothing.
	 */
	void insertTabAt(int index) {
		String text = promptTabName(null);
		if (text != null) {
			// The tab is created from the name alone, whereas reloadTabs builds tabs from stored
			// BoardData.
			TrackEditorPanel tab = new TrackEditorPanel(this, text);
			tabs.insert(index, text, tab);
			tabs.select(tab);
		}
	}

	/**
	 * Adds a new Tab at the very end of the Tabs. Shows a modal dialog to enter the new name.
	 */
	public void addTab() {
		// Same as insertTabAt, except the tab goes after all existing tabs.
		String text = promptTabName(null);
		if (text != null) {
			TrackEditorPanel tab = new TrackEditorPanel(this, text);
			tabs.add(text, tab);
			tabs.select(tab);
		}
	}

	/**
	 * Removes the selected Tab. Shows a dialog to prompt for removal.
	 */
	public void removeSelected() {
		int index = getSelectedIndex();
		if (index >= 0)
			removeTab(index);
	}

	/**
	 * Removes the tab only after a Yes answer. The removed panel is closed only when remove
	 * returns a non-null component.
	 */
	private void removeTab(int index) {
		Board board = getTabItem(index);
		String message = SwingMessages.format("switchboard.tab.remove.confirm", board.getTitle());
		String title = SwingMessages.get("switchboard.tab.remove");
		if (JOptionPane.showConfirmDialog(tabs.getComponent(), message, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
			TrackEditorPanel tab = (TrackEditorPanel) tabs.remove(index);
			if (tab != null)
				tab.close();
		}
	}

	/**
	 * Moves the selected Tab left by one position.
	 */
	public void moveSelectedLeft() {
		int index = getSelectedIndex();
		// Index 0 cannot move further left, and -1 (no selection) also fails this test.
		if (index > 0)
			moveTab(index, index - 1);
	}

	/**
	 * Moves the selected Tab right by one position.
	 */
	public void moveSelectedRight() {
		int index = getSelectedIndex();
		// The last tab cannot move right: with 4 tabs, index 3 fails because 4 is not below 4.
		if (index >= 0 && index + 1 < tabs.getTabCount())
			moveTab(index, index + 1);
	}

	/**
	 * Removes the tab first and reinserts it at target. Moving index 2 right removes it, so old
	 * tab 3 drops to 2, and inserting at 3 puts the tab after that one. Moving left inserts at 1,
	 * before old tab 1.
	 */
	private void moveTab(int index, int target) {
		TrackEditorPanel tab = (TrackEditorPanel) tabs.remove(index);
		Board board = tab.getBoard();
		tabs.insert(target, board.getTitle(), tab);
		// insert takes no active flag, so the board's flag is put back on the tab after the move.
		tabs.setActive(target, board.isActive());
		// Reselects the moved tab, so the actions keep working on it.
		tabs.select(tab);
	}

	/**
	 * Undoes the last user action, for the selected Tab.
	 */
	public void undo() {
		TrackEditorPanel tab = getSelectedTab();
		if (tab != null)
			tab.undo();
	}

	/**
	 * Redoes the last user action, for the selected Tab.
	 */
	public void redo() {
		TrackEditorPanel tab = getSelectedTab();
		if (tab != null)
			tab.redo();
	}

	/**
	 * Returns the active selection.
	 */
	public ItemSelection getActiveSelection() {
		return activeSelection;
	}

	/**
	 * Makes the new selection the active one, while resetting the flags
	 * of the old selected set.
	 *
	 * @param selection The new active selection.
	 */
	public void setActiveSelection(ItemSelection selection) {
		// Passing the current selection again clears nothing. Passing another selection, or null,
		// clears the old one's flags first.
		if (activeSelection != selection) {
			if (activeSelection != null)
				activeSelection.clear();
			activeSelection = selection;
		}
	}

	/**
	 * Gets the number of {@linkplain TrackEditorPanel} tabs.
	 */
	public int getTabCount() {
		return tabs.getTabCount();
	}

	/**
	 * Returns the TrackEditorPanel at the given tab index.
	 */
	public TrackEditorPanel getTab(int index) {
		return (TrackEditorPanel) tabs.getTab(index);
	}

	/**
	 * Returns the current active TrackEditorPanel.
	 */
	public TrackEditorPanel getSelectedTab() {
		int index = tabs.getSelectedIndex();
		// Returns null when no tab is selected; getTab would otherwise be called with -1.
		return (index < 0 ? null : getTab(index));
	}

	/**
	 * The index must be a valid tab index; it is not checked here.
	 */
	Board getTabItem(int index) {
		return getTab(index).getBoard();
	}

	/**
	 * Closes the View, its tabs and the property editors.
	 */
	public void close() {
		// Clears the active selection's flags before the tabs that hold those items are closed.
		setActiveSelection((ItemSelection) null);
		// The cast picks the Consumer overload of forEach, so each tab panel is closed.
		tabs.forEach((Consumer<TrackEditorPanel>) TrackEditorPanel::close);
		browser.unregisterAll();
		itemPanel.dispose();
		// Only pages that were created are non-null and get released here.
		if (aspectEditor != null) aspectEditor.dispose();
		if (signalEditor != null) signalEditor.dispose();
		if (turnoutEditor != null) turnoutEditor.dispose();
		if (decouplerEditor != null) decouplerEditor.dispose();
		if (relayEditor != null) relayEditor.dispose();
		if (lightEditor != null) lightEditor.dispose();
		if (soundEditor != null) soundEditor.dispose();
		if (crossingEditor != null) crossingEditor.dispose();
		if (turntableEditor != null) turntableEditor.dispose();
		if (transferTableEditor != null) transferTableEditor.dispose();
		if (shiftTableEditor != null) shiftTableEditor.dispose();
		if (feedbackEditor != null) feedbackEditor.dispose();
		if (trackrouteEditor != null) trackrouteEditor.dispose();
		if (blockEditor != null) blockEditor.dispose();
		if (stationEditor != null) stationEditor.dispose();
		if (laneEditor != null) laneEditor.dispose();
		if (intersectionEditor != null) intersectionEditor.dispose();
		if (boosterEditor != null) boosterEditor.dispose();
		if (actionEditor != null) actionEditor.dispose();
		if (textEditor != null) textEditor.dispose();
		if (imageEditor != null) imageEditor.deactivate();
	}

	/**
	 * Reloads the Tabs from the Layout Items.
	 *
	 * @return {@code true} when reloaded successfully.
	 */
	public boolean reloadTabs() {
		// Reuses existing tab panels by position, appends panels for extra boards and removes
		// surplus panels. Example: 3 tabs and 5 boards updates tabs 0 to 2 and appends 2 tabs. 5
		// tabs and 2 boards updates tabs 0 and 1 and removes tabs 4, 3 and 2.
		ImmutableList<BoardData> tabList = context.getTrainSet().getBoards();
		int index = 0;
		int tabCount = tabList.size();
		int widgetCount = getTabCount();
		for (BoardData item : tabList) {
			String name = item.getName();
			// An unnamed first board gets mainTabTitle; later ones get subTabTitle plus their
			// index.
			if (name.isEmpty())
				name = (index == 0 ? mainTabTitle : subTabTitle + index);
			boolean active = item.isActive();
			if (index < widgetCount) {
				// Replaces the board data of the existing panel instead of creating a new panel,
				// then updates its label and active flag.
				getTab(index).setBoardData(item);
				tabs.setTitle(index, name);
				tabs.setActive(index, active);
			}
			else {
				// New panels are appended with the board's active flag.
				tabs.append(name, new TrackEditorPanel(this, item), active);
			}
			index++;
		}

		// Check whether we need to remove a number of tabs.
		for (int tabIndex = widgetCount - 1; tabIndex >= index; tabIndex--) {
			TrackEditorPanel tab = (TrackEditorPanel) tabs.remove(tabIndex);
			if (tab != null)
				tab.close();
		}

		// Still no tabs? If so, we add default drawing item.
		if (tabCount == 0) {
			String text = promptTabName(mainTabTitle);
			if (text == null)
				return false;
			else
				tabs.add(text, new TrackEditorPanel(this, text));
		}

		// Drops the previous selection, since its items may belong to boards that were just
		// replaced.
		setActiveSelection((ItemSelection) null);
		return true;
	}

	/**
	 * Reloads the data.
	 * This just wraps tabs reloading.
	 */
	public void reload() {
		// The result of reloadTabs is not used here.
		reloadTabs();
	}

	/**
	 * Saves all tabs for later reloading.
	 */
	public void saveTabs() {
		// Replaces the train set's board list with one BoardData per tab, in current tab order, so
		// tab moves change the stored order.
		context.getTrainSet().setBoards(ImmutableList.generate(getTabCount(), (IntFunction<BoardData>) this::toItem));
	}

	private BoardData toItem(int index) {
		// ItemFactory converts the board of the tab at this index into storable data.
		return ItemFactory.toData(getTabItem(index));
	}

	/**
	 * Returns the currently selected BoardItem in the palette.
	 */
	public BoardItem getItemSelection() {
		return itemPanel.getSelection();
	}

	/**
	 * Resets the members from the element in the given category.
	 *
	 * @param index The index of the category to reset.
	 */
	public void resetItems(int index) {
		itemPanel.resetCategory(index);
	}

	/**
	 * Resets the members from all elements, as {@link #resetItemsAll()}.
	 */
	public void resetItems() {
		resetItemsAll();
	}

	/**
	 * Selects the palette item at the given index.
	 */
	public void selectItem(int index) {
		itemPanel.selectIndex(index);
	}

	/**
	 * Makes the given items the active selection, as {@link #setActiveSelection(ItemSelection)}.
	 */
	public void focusItem(ItemSelection selection) {
		setActiveSelection(selection);
	}

	/**
	 * Collapses the nodes in the tree.
	 */
	public void collapseItems() {
		itemPanel.collapseAll();
	}

	/**
	 * Resets the members from all elements.
	 */
	public void resetItemsAll() {
		itemPanel.resetAll();
	}

	/**
	 * Sets the currently selected member elements active.
	 */
	public void setItemsActive(boolean flag) {
		itemPanel.setActive(flag);
	}

	/**
	 * Sets the currently selected member elements visible.
	 */
	public void setItemsVisible(boolean flag) {
		itemPanel.setShown(flag);
	}

	/**
	 * Sets the currently selected member elements locked.
	 */
	public void setItemsLocked(boolean flag) {
		itemPanel.setLocked(flag);
	}

	/**
	 * Shows a dialog with the given text and the Yes/No options.
	 * Returns whether Yes was selected.
	 */
	public boolean askYesNo(String text) {
		// Only a YES result counts; any other result returned by createDialog gives false.
		DialogResult response = context.createDialog(tabs.getComponent(), text, "switchboard.editor", false);
		return response == DialogResult.YES;
	}

	/**
	 * Focuses the tab that shows the given item.
	 * <p>
	 * When the item is not shown itself, turnouts and blocks that refer to
	 * the item are looked up instead.
	 *
	 * @param object Item to find.
	 * @return {@code true} when a tab showing the item was found.
	 */
	public boolean focusItem(ResourceItem object) {
		// The item itself is searched first. For a RailItem, the search then falls back to
		// turnouts whose feedbacks or fourth setting hold it, and then to blocks whose sensors
		// include it. For a Locomotive3, it falls back to blocks that list it as an entry or exit
		// signal. The first successful focus ends the search.
		if (focusItemInTabs(object))
			return true;

		TrainContext comctx = getContext().getTrainContext();
		if (object instanceof RailItem) {
			RailItem item = (RailItem) object;

			// Iterate over the Turnouts.
			for (TrainSettings turnout : comctx.getTurnouts().items()) {
				// A matching turnout only ends the search if some tab actually shows it; otherwise
				// the search continues with the next turnout.
				if (turnout.getFeedbacks().containsItem(item) || turnout.getFourthSetting().contains(item)) {
					if (focusItemInTabs(turnout))
						return true;
				}
			}

			// Iterate over the Blocks.
			for (Block2 block : comctx.getBlocks().all()) {
				if (block.getSensors().includes(item)) {
					if (focusItemInTabs(block))
						return true;
				}
			}
		}

		if (object instanceof Locomotive3) {
			Locomotive3 relay = (Locomotive3) object;

			// Iterate over the Blocks, as we might be dealing with entrance/access signals.
			for (Block2 block : comctx.getBlocks().all()) {
				// The object is matched against both the entry and the exit signal lists of each
				// block.
				if (block.getEntrySignals().contains(relay) || block.getExitSignals().contains(relay)) {
					if (focusItemInTabs(block))
						return true;
				}
			}
		}

		return false;
	}

	/**
	 * The selected tab is tried first, so the view stays on it when it already shows the item.
	 * Other tabs are then tried in order, and the first match is selected.
	 */
	private boolean focusItemInTabs(ResourceItem item) {
		TrackEditorPanel tab = getSelectedTab();
		if (tab != null && focusItemInTab(tab, item))
			return true;
		for (TrackEditorPanel t : (Iterable<TrackEditorPanel>) tabs) {
			if (t != tab && focusItemInTab(t, item)) {
				tabs.select(t);
				return true;
			}
		}
		return false;
	}

	private static boolean focusItemInTab(TrackEditorPanel tab, ResourceItem item) {
		// linkable2For gives the board element linked to the item, or null when this board does
		// not show it.
		Linkable2 marker = tab.getBoard().linkable2For(item);
		if (marker != null) {
			// Marks the found element in the tab's view before reporting success.
			tab.showMarker(marker);
			return true;
		}
		return false;
	}

	/**
	 * Loads the label's text, font, colours, border and orientation into the text page and shows
	 * it without an ItemEditorRequest. On OK, the normalized text, font, colours, background and
	 * alignments are written back to the label.
	 */
	public void applyTextProperties(Board board, TextLabel item) {
		if (textEditor == null)
			textEditor = new TextPanel(context);
		TextPanel editor = textEditor;
		TextStyle style = editor.getStyle();
		editor.setText(item.getText());
		style.set(item.getFont());
		style.set(item.getColor());
		style.set(item.getBackground());
		style.set(item.getBorder());
		style.setRotation(item.getOrientation());
		if (showItemEditor("text.properties", editor)) {
			// StyleUtil.normalize is applied to the entered text before it is stored on the label.
			item.setText(StyleUtil.normalize(editor.getText()));
			item.setFont(style.getFont());
			item.setColor(style.getForeground());
			item.set(style.getBackground());
			item.setAlignments(style.getHorizontalAlignment(), style.getVerticalAlignment());
		}
	}

	/**
	 * Loads the label's file, image and scale flag into the image page. Only on OK are the
	 * selected image, its preview and the keep-ratio flag stored on the item.
	 */
	public void applyImageProperties(Board board, ImageItem item) {
		if (imageEditor == null)
			imageEditor = new ImagePanel(context);
		ImagePanel editor = imageEditor;
		editor.setItemImage(item.getFile(), item.getImage());
		editor.setKeepRatio(item.getScale());
		if (showItemEditor("image.properties", editor)) {
			item.setImage(editor.getSelectedItem(), editor.getPreviewImage());
			item.setScale(editor.isKeepRatio());
		}
	}

	/**
	 * Asks the item for the component and component class at the point, and the class selects the
	 * property page. Turnouts, signals, feedbacks, blocks, stations and lanes also load the board
	 * item into their page and write it back on OK. Returns the request's item on OK, or null on
	 * cancel or when no branch matches.
	 */
	public ResourceItem editItem(Board board, Linkable2 item, Point2 point) {
		ResourceItem result = null;
		ResourceItem info = item.getComponent(point);
		Class<? extends ResourceItem> cls = item.getComponentClass(point);
		if (cls == RailItem.class) {
			if (feedbackEditor == null)
				feedbackEditor = new FeedbackPanel(context);
			// For the RailItem class the board item must be a StopHolder; otherwise this cast
			// throws.
			StopHolder feedbacks = (StopHolder) item;
			ItemEditorRequest request = new ItemEditorRequest(board.getOwner(), feedbackEditor, (RailItem) info);
			// The feedback page is loaded before the dialog opens, and applyToFeedback runs only
			// on OK.
			feedbackEditor.setFeedback(feedbacks);
			if (showItemEditor("feedback.properties", request)) {
				feedbackEditor.applyToFeedback(feedbacks);
				result = request.getItem();
			}

		}
		else if (cls == TrainSettings.class) {
			if (turnoutEditor == null)
				turnoutEditor = new TurnoutPanel(context);
			AbstractTurnoutController config = (AbstractTurnoutController) item;
			ItemEditorRequest request = new ItemEditorRequest(board.getOwner(), turnoutEditor, (TrainSettings) info,
					(Consumer<TurnoutPanel>) editor -> editor.setTurnout(config.getType()));
			// The preview shows the controller on the board of the selected tab.
			turnoutEditor.getPreview().show(getSelectedTab().getBoard(), config);
			if (showItemEditor("turnout.properties", request)) {
				// The type is written back only when the request reports a change.
				if (request.isChanged())
					config.setType(turnoutEditor.getTurnout());
				result = request.getItem();
			}
		}
		else if (cls == Locomotive3.class) {
			if (signalEditor == null)
				signalEditor = new SignalPage(context);
			SignalAccess access = (SignalAccess) item;
			ItemEditorRequest request = new ItemEditorRequest(board.getOwner(), signalEditor, (Locomotive3) info,
					(Consumer<SignalPage>) editor -> editor.setSignal(access.getAspectAt(point)));
			if (showItemEditor("signal.properties", request)) {
				if (request.isChanged())
					access.setAspectAt(point, signalEditor.getSignal());
				result = request.getItem();
			}
		}
		else if (cls == AspectElement.class) {
			if (aspectEditor == null)
				aspectEditor = new AspectPanel(context);
			ItemEditorRequest request = new ItemEditorRequest(board.getOwner(), aspectEditor, (AspectElement) info);
			if (showItemEditor("aspect.properties", request)) {
				result = request.getItem();
			}
		}
		else if (cls == Relay.class) {
			if (relayEditor == null)
				relayEditor = new RelayPanel(context);
			// The runEditorDialog overload returns the request's item on OK and null on cancel.
			result = runEditorDialog("relay.properties",
					new ItemEditorRequest(board.getOwner(), relayEditor, (Relay) info));
		}
		else if (cls == LightAccessory.class) {
			if (lightEditor == null)
				lightEditor = new LightPanel(context);
			result = runEditorDialog("light.properties",
					new ItemEditorRequest(board.getOwner(), lightEditor, (LightAccessory) info));
		}
		else if (cls == SoundConfig.class) {
			if (soundEditor == null)
				soundEditor = new SoundPanel(context);
			result = runEditorDialog("sound.properties",
					new ItemEditorRequest(board.getOwner(), soundEditor, (SoundConfig) info));
		}
		else if (cls == DecouplerFeedbacks.class) {
			if (decouplerEditor == null)
				decouplerEditor = new DecouplerPanel(context);
			result = runEditorDialog("decoupler.properties",
					new ItemEditorRequest(board.getOwner(), decouplerEditor, (DecouplerFeedbacks) info));
		}
		else if (cls == TwinSwitchable.class) {
			if (crossingEditor == null)
				crossingEditor = new CrossingPanel(context);
			result = runEditorDialog("crossing.properties",
					new ItemEditorRequest(board.getOwner(), crossingEditor, (TwinSwitchable) info));
		}
		else if (cls == TurnoutControl.class) {
			if (turntableEditor == null)
				turntableEditor = new TurntablePanel(context);
			result = runEditorDialog("turntable.properties",
					new ItemEditorRequest(board.getOwner(), turntableEditor, (TurnoutControl) info));
		}
		else if (cls == TrainPorts.class) {
			if (transferTableEditor == null)
				transferTableEditor = new TransferTablePage(context);
			result = runEditorDialog("transfer.table.properties",
					new ItemEditorRequest(board.getOwner(), transferTableEditor, (TrainPorts) info));
		}
		else if (cls == ShiftTableSettings.class) {
			if (shiftTableEditor == null)
				shiftTableEditor = new ShiftTableEditor(context);
			result = runEditorDialog("shift.table.properties",
					new ItemEditorRequest(board.getOwner(), shiftTableEditor, (ShiftTableSettings) info));
		}
		else if (cls == SwitchingRoute.class) {
			if (trackrouteEditor == null)
				trackrouteEditor = new TrackRoutePage(context);
			result = runEditorDialog("trackroute.properties",
					new ItemEditorRequest(board.getOwner(), trackrouteEditor, (SwitchingRoute) info));
		}
		else if (cls == Block2.class) {
			if (blockEditor == null)
				blockEditor = new BlockPanel(context);
			// For the Block2 class the board item must be a SignalPart; it is shown in the
			// preview, loaded into the page and written back through applyToBlock on OK.
			SignalPart signal = (SignalPart) item;
			ItemEditorRequest request = new ItemEditorRequest(board.getOwner(), blockEditor, (Block2) info);
			blockEditor.getPreview().show(getSelectedTab().getBoard(), signal);
			blockEditor.setBlock(signal);
			if (showItemEditor("block.properties", request)) {
				blockEditor.applyToBlock(signal);
				result = request.getItem();
			}
		}
		else if (cls == StationData.class) {
			if (stationEditor == null)
				stationEditor = new StationPage(context);
			TrainItem station = (TrainItem) item;
			ItemEditorRequest request = new ItemEditorRequest(board.getOwner(), stationEditor, (StationData) info);
			stationEditor.getPreview().show(getSelectedTab().getBoard(), station);
			// The station page loads the board item before the dialog opens and stores into it
			// only on OK.
			stationEditor.load(station);
			if (showItemEditor("station.properties", request)) {
				stationEditor.store(station);
				result = request.getItem();
			}
		}
		else if (cls == Turnout.class) {
			if (laneEditor == null)
				laneEditor = new LanePage(context);
			OccupiableItem lane = (OccupiableItem) item;
			ItemEditorRequest request = new ItemEditorRequest(board.getOwner(), laneEditor, (Turnout) info);
			laneEditor.getPreview().show(getSelectedTab().getBoard(), lane);
			// The lane page loads the board item before the dialog opens and saves into it only on
			// OK.
			laneEditor.setLane(lane);
			if (showItemEditor("lane.properties", request)) {
				laneEditor.saveLane(lane);
				result = request.getItem();
			}
		}
		else if (cls == InterfaceConfig.class) {
			if (intersectionEditor == null)
				intersectionEditor = new IntersectionPage(context);
			SelectionItem target = (SelectionItem) item;
			ItemEditorRequest request = new ItemEditorRequest(board.getOwner(), intersectionEditor, (InterfaceConfig) info);
			// Only a preview is set up for intersections; no board item is loaded or written back.
			intersectionEditor.getPreview().show(getSelectedTab().getBoard(), target);
			if (showItemEditor("intersection.properties", request)) {
				result = request.getItem();
			}
		}
		else if (cls == Accessory.class) {
			if (boosterEditor == null)
				boosterEditor = new BoosterPanel(context);
			result = runEditorDialog("booster.properties",
					new ItemEditorRequest(board.getOwner(), boosterEditor, (Accessory) info));
		}
		else if (cls == ActionElement.class) {
			if (actionEditor == null)
				actionEditor = new ActionPanel(context);
			result = runEditorDialog("action.properties",
					new ItemEditorRequest(board.getOwner(), actionEditor, (ActionElement) info));
		}
		// Still null when no class matched or the dialog was cancelled.
		return result;
	}

	/**
	 * Dialog without a request: nothing is begun or committed, and the caller applies the page's
	 * values.
	 */
	private boolean showItemEditor(String key, PagePanel editor) {
		return runEditorDialog(key, editor, null);
	}

	private boolean showItemEditor(String key, ItemEditorRequest request) {
		return runEditorDialog(key, request.getPage(), request);
	}

	private ResourceItem runEditorDialog(String key, ItemEditorRequest request) {
		// Converts the OK result into the request's item, and cancel into null.
		return runEditorDialog(key, request.getPage(), request) ? request.getItem() : null;
	}

	/**
	 * Creates and prepares the dialog, loads the page's settings, and shows it. With a request,
	 * begin runs before showing and commit runs only on OK. Saving settings, deactivating the page
	 * and disposing the dialog always follow, so each reused page leaves every dialog deactivated.
	 */
	private boolean runEditorDialog(String key, PagePanel panel, ItemEditorRequest request) {
		String text = Messages.get(key);
		ItemDialog dialog = ItemDialog.create(getDialogOwner(), text, panel.getComponent(), true);
		dialog.prepare();
		// Each dialog key has its own child, created when absent, under one shared preference
		// node, so settings are restored per item type.
		ConfigElement config = context.getPreference("dialog.switchboard.item.editor", true).getChild(key, true);
		panel.activate();
		panel.loadConfig(config);
		// The OK button follows the page's validity reports.
		panel.setValidityListener(dialog::setOkEnabled);
		boolean anser;
		if (request == null) {
			anser = dialog.showDialog(config);
		}
		else {
			request.begin();
			anser = dialog.showDialog(config);
			if (anser) request.commit();
		}
		// Settings are saved on cancel as well as on OK.
		panel.saveConfig(config);
		panel.deactivate();
		dialog.dispose();
		return anser;
	}

	/**
	 * The item dialogs are shown over this editor.
	 */
	private Component getDialogOwner() {
		// The dialogs are parented to this panel's component.
		return getComponent();
	}

	private void setSplitMode(SplitMode mode) {
		splitPane.setMode(mode);
		TrackEditorPanel tab = getSelectedTab();
		if (tab != null)
			tab.getView().requestFocus();
	}

	/**
	 * Toggles the split modus.
	 */
	public void toggleSplitMode() {
		// Switches between BOTH and RIGHT; any mode other than BOTH goes to BOTH. For example,
		// RIGHT becomes BOTH, and BOTH becomes RIGHT.
		setSplitMode(splitPane.getMode() == SplitMode.BOTH ? SplitMode.RIGHT : SplitMode.BOTH);
	}

	/**
	 * Selects the indicated Object in the Browser, showing the Browser when hidden.
	 */
	public void selectBrowserNode(Object item) {
		// The browser is only shown in BOTH mode, so that mode is set before the item is revealed.
		SplitMode mode = SplitMode.BOTH;
		if (splitPane.getMode() != mode)
			setSplitMode(mode);
		browser.showItem(item);
	}

	// -------------------------------------------------------------------------
	// --- load/saveConfig methods
	// -------------------------------------------------------------------------

	@Override
	public void loadState(ConfigElement config) {
		// A null config is ignored. Saved tab settings are matched by position and title: "tab1"
		// applies to tab 0 only when its value equals that board's title, so renamed or reordered
		// boards skip stale settings.
		if (config != null) {
			splitPane.loadConfig(config);
			browser.loadConfig(config.getChild("browser", false));
			itemPanel.loadConfig(config.getChild("items", false));
			tabs.loadConfig(config);
			int count = tabs.getTabCount();
			for (int index = 0; index < count; index++) {
				TrackEditorPanel tab = (TrackEditorPanel) tabs.getTab(index);
				String text = tab.getBoard().getTitle();
				ConfigElement child = config.findChild("tab" + (index + 1));
				if (child != null && text.equals(child.getValue())) {
					tab.loadConfig(child);
				}
			}
			// The node is cleared after it has been read.
			config.clear();
		}
	}

	@Override
	public void saveState(ConfigElement config) {
		// Unlike loadState, a null node is rejected here. The node is then cleared so no settings
		// from earlier saves remain.
		Checks.requireNonNull(config, "node");
		config.clear();
		splitPane.saveConfig(config);
		browser.saveConfig(config.getChild("browser", true));
		itemPanel.saveConfig(config.getChild("items", true));
		tabs.saveConfig(config);
		int count = tabs.getTabCount();
		for (int index = 0; index < count; index++) {
			TrackEditorPanel tab = (TrackEditorPanel) tabs.getTab(index);
			String text = tab.getBoard().getTitle();
			// Children are numbered from 1 and carry the board title as their value, which
			// loadState compares before applying them.
			ConfigElement child = new ConfigElement("tab" + (index + 1), text);
			config.addChild(child);
			tab.saveConfig(child);
		}
	}
}
