/*
 * Hosts a tabbed switchboard editor in which each tab is a GridEditor on a grid of parts, shown
 * beside an item browser and a palette of parts. Tabs are loaded from and saved back to the
 * switchboard's list of TabItems, and renamed, moved, locked, inserted or removed through a popup
 * menu and Alt-key shortcuts that run the same actions. The place, move, turn and remove methods
 * change only the selected tab's grid model, and only when that tab is not locked. Property
 * editors for each kind of layout element are created on first use, kept in fields for reuse, and
 * run through one shared modal dialog routine that keeps their state in preferences. The split
 * pane, browser, palette, tab holder and each tab's own state are persisted by loadState and
 * saveState, which match each tab's state by its position and name.
 */
package nl.gallafen.train.swing.editor5;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import nl.gallafen.swing.DialogResult;
import nl.gallafen.swing.NamedAction;
import nl.gallafen.swing.RunnableAction;
import nl.gallafen.swing.SplitControl;
import nl.gallafen.swing.SplitMode;
import nl.gallafen.swing.dialog.ButtonDialog;
import nl.gallafen.swing.i18n.Localizer;
import nl.gallafen.swing.selector.TabHolder;
import nl.gallafen.swing.zoom.ZoomBox;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Messages;
import nl.gallafen.util.Preconditions;
import nl.gallafen.util.TextFormat;
import nl.gallafen.graphics.GridPoint;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.common.config.Configurable;
import nl.gallafen.train.board.TabItem;
import nl.gallafen.train.item.ItemContext;
import nl.gallafen.train.item.Theme;
import nl.gallafen.train.board.item.RouteKey;
import nl.gallafen.train.board.item.TextItem;
import nl.gallafen.train.board.item.TextItemRequest;
import nl.gallafen.train.board.edit.EditRequest;
import nl.gallafen.train.board.edit.ImageRequest;
import nl.gallafen.train.board.edit.IntersectionFactory;
import nl.gallafen.train.board.edit.ItemFactory;
import nl.gallafen.train.board.edit.ItemModels;
import nl.gallafen.train.board.edit.ItemSelection;
import nl.gallafen.train.board.edit.LaneFactory;
import nl.gallafen.train.board.edit.ListBinding;
import nl.gallafen.train.board.edit.PartKind;
import nl.gallafen.train.board.grid.GridModel;
import nl.gallafen.train.item.ConnectedItem;
import nl.gallafen.train.item.BlockGroup;
import nl.gallafen.train.item.BlockItem;
import nl.gallafen.train.item.CrossingItem;
import nl.gallafen.train.item.DecouplerItem;
import nl.gallafen.train.item.FeedbackItem;
import nl.gallafen.train.item.Direction;
import nl.gallafen.train.item.Item;
import nl.gallafen.train.item.ShiftTableItem;
import nl.gallafen.train.item.SignalTrackItem;
import nl.gallafen.train.item.TransferTableItem;
import nl.gallafen.train.item.TurnoutItem;
import nl.gallafen.train.item.TurntableItem;
import nl.gallafen.train.swing.pages.ItemPanelFactory;
import nl.gallafen.train.model.AccessoryFactory2;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.model.Address3;
import nl.gallafen.train.model.ConfigField;
import nl.gallafen.train.model.Locomotive3;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.TrainSettings;
import nl.gallafen.train.model.TurnoutState;
import nl.gallafen.train.model.TurnoutType;
import nl.gallafen.text.Alignment;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.control.message.FeedbackAddress;
import nl.gallafen.train.model.BlockEditor;
import nl.gallafen.train.model.TrainHolder;
import nl.gallafen.train.board.edit.SignalFactory;
import nl.gallafen.train.board.edit.StationFactory;
import nl.gallafen.train.board.edit.TextRequest;
import nl.gallafen.train.board.edit.Tool;
import nl.gallafen.train.board.edit.TurnoutFactory;
import nl.gallafen.train.board.edit.BlockFactory;
import nl.gallafen.train.model.AspectPart;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockSignalRef;
import nl.gallafen.train.model.Booster;
import nl.gallafen.train.model.CrossingPart;
import nl.gallafen.train.model.DecouplerPart;
import nl.gallafen.train.model.ElementRef;
import nl.gallafen.train.model.Host;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.ItemKey;
import nl.gallafen.train.model.Junction;
import nl.gallafen.train.model.Layout;
import nl.gallafen.train.model.LightPart;
import nl.gallafen.train.model.Location;
import nl.gallafen.train.model.PartSource;
import nl.gallafen.train.model.ShiftTablePart;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.StartupEvent;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.SwitchRef;
import nl.gallafen.train.model.TransferTablePart;
import nl.gallafen.train.model.Trackroute;
import nl.gallafen.train.model.TurntablePart;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.editor.EditorSet;
import nl.gallafen.train.swing.editor2.ActionTab;
import nl.gallafen.train.swing.editor2.AspectTab;
import nl.gallafen.train.swing.editor2.BlockTab;
import nl.gallafen.train.swing.editor2.BoosterTab;
import nl.gallafen.train.swing.editor2.CrossingTab;
import nl.gallafen.train.swing.editor2.DecouplerTab;
import nl.gallafen.train.swing.editor2.Editable;
import nl.gallafen.train.swing.editor2.FontStyleEditor;
import nl.gallafen.train.swing.editor2.ImagePanel;
import nl.gallafen.train.swing.editor2.IntersectionPanel;
import nl.gallafen.train.swing.editor2.LabelPanel;
import nl.gallafen.train.swing.editor2.LanePanel;
import nl.gallafen.train.swing.editor2.LightPanel;
import nl.gallafen.train.swing.editor2.RelayPanel;
import nl.gallafen.train.swing.editor2.SignalPanel;
import nl.gallafen.train.swing.editor2.SoundPanel;
import nl.gallafen.train.swing.editor2.StationPanel;
import nl.gallafen.train.swing.editor2.TextEditorTab;
import nl.gallafen.train.swing.editor2.TrackrouteTab;
import nl.gallafen.train.swing.editor2.TransferTableTab;
import nl.gallafen.train.swing.editor2.TurnoutTab;
import nl.gallafen.train.swing.editor2.TurntableTab;
import nl.gallafen.train.swing.scroll.GridControls;
import nl.gallafen.train.swing.scroll.PanelState;

public final class SwitchboardPanel3 extends PaddedPanel implements Configurable, PanelState {
	/**
	 * Default titles used by loadTabs when a stored tab has an empty name: the first tab gets
	 * MAIN_TAB_TITLE, and each later one gets SUB_TAB_TITLE followed by its index.
	 */
	private static final String MAIN_TAB_TITLE = Messages.getString("switchboard.tab.main"); //$NON-NLS-1$
	private static final String SUB_TAB_TITLE = Messages.getString("switchboard.tab.sub"); //$NON-NLS-1$

	/**
	 * Main frame that supplies the switchboard with its tab list, the train context with its
	 * controllers and accessory factory, dialog creation and the preferences that editor dialogs
	 * read and write.
	 */
	private final MainFrame context;
	private EditorSet browserPanel;
	private ItemsPanel itemsPanel;
	private SplitControl splitPane;

	/**
	 * Holds one GridEditor per switchboard tab; its selected tab is the target of every
	 * part-editing method and is what onTabSelected shows in the palette and the zoom box.
	 */
	private TabHolder<GridEditor> tabs;
	/**
	 * Zoom container whose view getComponent hands out; onTabSelected sets the selected tab's
	 * editor as its zoomable content.
	 */
	private ZoomBox detailsPanel;

	/**
	 * Property editors, one per element kind, each created on first use by editItemFor and then
	 * reused for every later dialog of that kind; each stays null until first needed, which is why
	 * dispose checks each one for null.
	 */
	private AspectTab aspectTab;
	private SignalPanel signalPanel;
	private TurnoutTab turnoutTab;
	private DecouplerTab decouplerTab;
	private RelayPanel relayPanel;
	private LightPanel lightPanel;
	private SoundPanel soundPanel;
	private CrossingTab crossingTab;
	private TurntableTab turntableTab;
	private TransferTableTab transferTableTab;
	private ShiftTableEditor shiftTableEditor;
	private TextEditorTab textEditor;
	private TrackrouteTab trackrouteTab;
	private BlockTab blockTab;
	private StationPanel stationPanel;
	private LanePanel lanePanel;
	private IntersectionPanel intersectionPanel;
	private BoosterTab boosterTab;
	private ActionTab actionTab;
	private LabelPanel labelPanel;
	private ImagePanel imagePanel;

	/**
	 * Active editing tool, or null; setCurrentTool deactivates the previous tool whenever it is
	 * replaced or cleared.
	 */
	private Tool currentTool;

	public SwitchboardPanel3(MainFrame context) {
		super(new BorderLayout());

		// The context must be set before buildUi, because the palette, the browser and its filter
		// are built from it.
		this.context = context;

		buildUi();
	}

	public MainFrame getContext() {
		return context;
	}

	public Layout getModel() {
		// Read through the switchboard on every call, so the result follows whichever layout the
		// switchboard holds at that moment.
		return context.getSwitchboard().getModel();
	}

	/**
	 * Builds the zoom box, palette, browser and tab holder, wires the tab selection listener and
	 * the popup menu, then puts the browser on the left and the tabs on the right of a horizontal
	 * split.
	 */
	private void buildUi() {
		detailsPanel = new ZoomBox();
		itemsPanel = new ItemsPanel(context);
		browserPanel = new EditorSet(context);
		browserPanel.setListener(new ItemFilter(this));
		tabs = TabHolder.create();

		// Every change of the selected tab goes through onTabSelected, which points the palette
		// and the zoom box at the newly selected tab.
		tabs.addSelectionListener(event -> onTabSelected());
		createPopupMenu();

		panel.add(itemsPanel.getComponent(), BorderLayout.EAST);
		splitPane = SplitControl.wrapHorizontal(panel, browserPanel.getComponent(), tabs.getComponent());

		splitPane.bindLeftItem("browser", null);

		browserPanel.reset();
	}

	private void createPopupMenu() {
		// Each tab action is created once and shared by its keyboard shortcut and its popup menu
		// item, so both paths run the same method on the selected tab.
		NamedAction activateAction = new RunnableAction("item.active", this::activateSelectedItem);
		NamedAction renameAction = new RunnableAction("edit.rename", this::renameSelectedTab);
		NamedAction moveLeftAction = new RunnableAction("edit.move.left", this::moveSelectedLeft);
		NamedAction moveRightAction = new RunnableAction("edit.move.right", this::moveSelectedRight);
		NamedAction insertAction = new RunnableAction("edit.insert", this::insertSelectedTab);
		NamedAction addAction = new RunnableAction("edit.add", this::addTab);
		NamedAction removeAction = new RunnableAction("edit.remove", this::removeSelectedTab);

		activateAction.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, KeyEvent.ALT_DOWN_MASK));
		renameAction.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, KeyEvent.ALT_DOWN_MASK));
		moveLeftAction.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_COMMA, KeyEvent.ALT_DOWN_MASK));
		moveRightAction.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_PERIOD, KeyEvent.ALT_DOWN_MASK));
		removeAction.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, KeyEvent.ALT_DOWN_MASK));
		insertAction.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, KeyEvent.ALT_DOWN_MASK));
		addAction.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_PLUS, KeyEvent.ALT_DOWN_MASK));

		tabs.bindAction(activateAction, activateAction.getAccelerator());
		tabs.bindAction(renameAction, renameAction.getAccelerator());
		tabs.bindAction(moveLeftAction, moveLeftAction.getAccelerator());
		tabs.bindAction(moveRightAction, moveRightAction.getAccelerator());
		tabs.bindAction(insertAction, insertAction.getAccelerator());
		tabs.bindAction(addAction, addAction.getAccelerator());
		tabs.bindAction(removeAction, removeAction.getAccelerator());

		JPopupMenu menu = new JPopupMenu();
		// The lock action is shown as a check box so the menu can display whether the selected tab
		// is locked.
		JCheckBoxMenuItem activeMenuItem = new JCheckBoxMenuItem(activateAction);
		JMenuItem renameMenuItem = new JMenuItem(renameAction);
		JMenuItem moveLeftMenuItem = new JMenuItem(moveLeftAction);
		JMenuItem moveRightMenuItem = new JMenuItem(moveRightAction);
		JMenuItem insertMenuItem = new JMenuItem(insertAction);
		JMenuItem addMenuItem = new JMenuItem(addAction);
		JMenuItem removeMenuItem = new JMenuItem(removeAction);

		menu.add(activeMenuItem);
		menu.addSeparator();
		menu.add(renameMenuItem);
		menu.add(moveLeftMenuItem);
		menu.add(moveRightMenuItem);
		menu.addSeparator();
		menu.add(removeMenuItem);
		menu.add(insertMenuItem);
		menu.add(addMenuItem);

		// The listener is given the lock check box and both move actions so it can set them on
		// popup menu events.
		menu.addPopupMenuListener(new PopupStateUpdater(this, activeMenuItem, moveLeftAction, moveRightAction));

		tabs.setPopupMenu(menu);
	}

	/**
	 * Loops until the user enters a non-blank name or cancels. A blank or whitespace-only answer
	 * shows an error and asks again with the same default. For example "  Yard " returns "Yard", "
	 * " asks again, and cancel returns null.
	 */
	private String promptTabName(String defaultName) {
		String title = Messages.getString("switchboard.tab.insert"); //$NON-NLS-1$
		while (true) {
			Object answer = JOptionPane.showInputDialog(tabs.getComponent(), Messages.getString("switchboard.tab.name.new"), //$NON-NLS-1$
					title, JOptionPane.QUESTION_MESSAGE, null, null, defaultName);
			// Cancel or closing the dialog gives null, which every caller takes as "create no
			// tab".
			if (answer == null) {
				return null;
			}
			String name = answer.toString().trim();
			if (name.length() > 0) {
				return name;
			}
			JOptionPane.showMessageDialog(tabs.getComponent(), Messages.getString("switchboard.tab.name.invalid"), title, //$NON-NLS-1$
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Searches every tab except the selected one, in order; the first tab whose model finds the
	 * key is selected and its editor focused. A key held only by the selected tab returns false
	 * and changes nothing.
	 */
	public boolean selectTabContaining(ItemKey key) {
		int selected = tabs.getSelectedIndex();
		int count = tabs.getCount();

		for (int i = 0; i < count; i++) {
			if (i != selected) {
				GridEditor tab = tabs.getTabAt(i);
				if (tab.getModel().findItem(key) != null) {
					tabs.selectTab(tab);
					tab.getEditor().requestFocus();
					return true;
				}
			}
		}
		return false;
	}

	public JComponent getComponent() {
		// What callers embed is the zoom box view, which shows the selected tab's editor, not this
		// panel itself.
		return detailsPanel.getView();
	}

	/**
	 * With a selected tab, the palette gets its grid controls, the zoom box gets its editor, the
	 * controls are refreshed and focus moves to the editor. With no selection, for example after
	 * the last tab is removed, both are set to null.
	 */
	private void onTabSelected() {
		GridEditor tab = getSelectedTab();
		if (tab != null) {
			GridControls controls = tab.getControls();
			itemsPanel.setControls(controls);
			detailsPanel.setZoomable(tab.getEditor());
			controls.refresh();
			tab.getEditor().requestFocus();
		}
		else {
			itemsPanel.setControls(null);
			detailsPanel.setZoomable(null);
		}
	}

	int getSelectedIndex() {
		return tabs.getSelectedIndex();
	}

	/**
	 * Does nothing when no tab is selected, because the index is then negative.
	 */
	public void renameSelectedTab() {
		int index = getSelectedIndex();
		if (index >= 0) {
			renameTab(index);
		}
	}

	/**
	 * The answer is used exactly as typed, without trimming or a blank check. The editor's name
	 * and the tab title are set together so they stay equal, which loadState and saveState rely on
	 * when matching stored tab state by name.
	 */
	private void renameTab(int index) {
		GridEditor tab = getTab(index);
		String name = tab.getName();
		Object answer = JOptionPane.showInputDialog(tabs.getComponent(), Localizer.getText("switchboard.tab.name.new"), //$NON-NLS-1$
				Messages.getString("switchboard.tab.rename"), JOptionPane.QUESTION_MESSAGE, null, null, name); //$NON-NLS-1$
		if (answer != null) {
			String newName = answer.toString();
			tab.setName(newName);
			tabs.setTitleAt(index, newName);
		}
	}

	public void activateSelectedItem() {
		int index = getSelectedIndex();
		if (index >= 0) {
			activateItem(index);
		}
	}

	/**
	 * Toggles the editor's lock and then shows its new state in the tab header; a locked tab makes
	 * placePart, movePart, turnPart and removePart return false.
	 */
	private void activateItem(int index) {
		GridEditor tab = getTab(index);
		tab.toggleLocked();
		tabs.setTabLocked(index, tab.isLocked());
	}

	public void insertSelectedTab() {
		int index = getSelectedIndex();
		if (index >= 0) {
			insertTab(index);
		}
	}

	/**
	 * The new tab goes in at the given index, pushing the tab that was there one place to the
	 * right, and becomes the selected tab.
	 */
	void insertTab(int index) {
		String name = promptTabName(null);
		if (name != null) {
			GridEditor editor = new GridEditor(this, name);
			tabs.insertAt(index, name, editor);
			tabs.selectTab(editor);
		}
	}

	/**
	 * Like insertTab, but the new tab is appended after the last tab.
	 */
	public void addTab() {
		String name = promptTabName(null);
		if (name != null) {
			GridEditor editor = new GridEditor(this, name);
			tabs.addTab(name, editor);
			tabs.selectTab(editor);
		}
	}

	public void removeSelectedTab() {
		int index = getSelectedIndex();
		if (index >= 0) {
			removeTab(index);
		}
	}

	private void removeTab(int index) {
		GridEditor tab = getTab(index);

		String message = Localizer.format("switchboard.tab.remove.confirm", tab.getName()); //$NON-NLS-1$
		String title = Localizer.getText("switchboard.tab.remove"); //$NON-NLS-1$

		// The tab is removed only after a Yes answer; No or closing the dialog keeps it.
		if (JOptionPane.showConfirmDialog(tabs.getComponent(), message, title, JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
			tabs.removeAt(index);
		}
	}

	public void moveSelectedLeft() {
		// Index 0 has no left neighbour and -1 means no selection, so both do nothing.
		int i = getSelectedIndex();
		if (i > 0) {
			moveTab(i, i - 1);
		}
	}

	public void moveSelectedRight() {
		int i = getSelectedIndex();
		// Moves only when a tab exists to the right; with 3 tabs, index 2 does nothing.
		if ((i >= 0) && (i + 1 < tabs.getCount())) {
			moveTab(i, i + 1);
		}
	}

	/**
	 * insertAt takes no lock flag, so the header's lock state is set again from the editor, and
	 * the moved tab is selected again after the removal.
	 */
	private void moveTab(int from, int to) {
		GridEditor tab = tabs.removeAt(from);
		tabs.insertAt(to, tab.getName(), tab);
		tabs.setTabLocked(to, tab.isLocked());
		tabs.selectTab(tab);
	}

	public void scrollTabsLeft() {
		tabs.scrollLeft();
	}

	public void scrollTabsRight() {
		tabs.scrollRight();
	}

	public Tool getCurrentTool() {
		return currentTool;
	}

	/**
	 * Setting the same tool again does nothing. Replacing or clearing the tool deactivates the
	 * previous one first; the new tool is only stored here, not activated.
	 */
	public void setCurrentTool(Tool value) {
		if (currentTool != value) {
			if (currentTool != null) {
				currentTool.deactivate();
			}
			currentTool = value;
		}
	}

	public int getTabCount() {
		return tabs.getCount();
	}

	public GridEditor getTab(int index) {
		return tabs.getTabAt(index);
	}

	/**
	 * Returns null when no tab is selected, which every part-editing method checks first.
	 */
	public GridEditor getSelectedTab() {
		int index = tabs.getSelectedIndex();
		return index < 0 ? null : getTab(index);
	}

	/**
	 * Clears the tool first, disposes every tab's editor, then releases each element editor that
	 * editItemFor ever created; editors never opened are still null and are skipped.
	 */
	public void dispose() {
		setCurrentTool(null);

		for (GridEditor editor : tabs) {
			editor.dispose();
		}

		browserPanel.refresh();
		itemsPanel.dispose();

		if (aspectTab != null) {
			aspectTab.onDispose();
		}
		if (signalPanel != null) {
			signalPanel.onDispose();
		}
		if (turnoutTab != null) {
			turnoutTab.onDispose();
		}
		if (decouplerTab != null) {
			decouplerTab.onDispose();
		}
		if (relayPanel != null) {
			relayPanel.onDispose();
		}
		if (lightPanel != null) {
			lightPanel.onDispose();
		}
		if (soundPanel != null) {
			soundPanel.onDispose();
		}
		if (crossingTab != null) {
			crossingTab.onDispose();
		}
		if (turntableTab != null) {
			turntableTab.onDispose();
		}
		if (transferTableTab != null) {
			transferTableTab.onDispose();
		}
		if (shiftTableEditor != null) {
			shiftTableEditor.onDispose();
		}
		if (textEditor != null) {
			textEditor.onDispose();
		}
		if (trackrouteTab != null) {
			trackrouteTab.onDispose();
		}
		if (blockTab != null) {
			blockTab.onDispose();
		}
		if (stationPanel != null) {
			stationPanel.onDispose();
		}
		if (lanePanel != null) {
			lanePanel.onDispose();
		}
		if (intersectionPanel != null) {
			intersectionPanel.onDispose();
		}
		if (boosterTab != null) {
			boosterTab.onDispose();
		}
		if (actionTab != null) {
			actionTab.onDispose();
		}
	}

	/**
	 * Matches the tab holder to the switchboard's TabItem list by position. Existing tabs are
	 * reused and pointed at their item, missing ones are appended with their lock state, and
	 * surplus ones are removed from the end and disposed. For example, with 3 tabs and 2 items,
	 * tabs 0 and 1 are reused and tab 2 is removed. Returns false only when the list is empty and
	 * the user cancels naming a first tab.
	 */
	public boolean loadTabs() {
		ImmutableList items = context.getSwitchboard().getItems();
		int size = items.size();
		int count = getTabCount();
		int index = 0;

		for (Object o : items) {
			// The list is untyped; each entry is cast to TabItem, so any other entry throws a
			// ClassCastException here.
			TabItem item = (TabItem) o;
			String name = item.getName();
			if (name.isEmpty()) {
				// For example, unnamed items at index 0, 1 and 2 get MAIN_TAB_TITLE, SUB_TAB_TITLE
				// + "1" and SUB_TAB_TITLE + "2".
				name = index == 0 ? MAIN_TAB_TITLE : SUB_TAB_TITLE + index;
			}
			boolean locked = item.isLocked();

			if (index < count) {
				getTab(index).setSource(item);
				tabs.setTitleAt(index, name);
				tabs.setTabLocked(index, locked);
			}
			else {
				tabs.addTab(name, new GridEditor(this, item), locked);
			}
			index++;
		}

		// Removes from the highest index down so that the indexes of the tabs still to be removed
		// do not shift; the loop runs only when there were more tabs than items.
		for (int i = count - 1; i >= index; i--) {
			GridEditor tab = tabs.removeAt(i);
			if (tab != null) {
				tab.dispose();
			}
		}

		// With an empty list the loops above reused nothing and removed every old tab, so a single
		// new tab is created from the name the user gives.
		if (size == 0) {
			String name = promptTabName(MAIN_TAB_TITLE);
			if (name == null) {
				return false;
			}
			tabs.addTab(name, new GridEditor(this, name));
		}

		// Clears any active tool so that no tool carries over into the reloaded tabs.
		setCurrentTool(null);

		return true;
	}

	public void saveTabs() {
		// Replaces the switchboard's list with one TabItem per tab, in tab order, each built by
		// toItem from that tab's grid model.
		context.getSwitchboard().setItems(ImmutableList.generate(getTabCount(), this::toItem));
		setCurrentTool(null);
	}

	private TabItem toItem(int index) {
		return ItemModels.fromModel(getTab(index).getModel());
	}

	/**
	 * Places a part of the kind picked in the palette in the empty cell of the selected tab.
	 *
	 * @return whether a part was placed
	 */
	public boolean placePart(int x, int y) {
		GridEditor tab = getSelectedTab();
		PartKind kind = itemsPanel.getPartKind();
		if (tab == null || kind == null || tab.isLocked() || tab.getEditor().getModel().getPart(x, y) != null) {
			return false;
		}
		// A new part starts facing east; turnPart changes its facing afterwards.
		tab.getEditor().getModel().setCell(x, y, kind.create(x, y, Direction.EAST));
		return true;
	}

	/**
	 * Moves the part in one cell of the selected tab to another, empty cell.
	 *
	 * @return whether a part was moved
	 */
	public boolean movePart(int fromX, int fromY, int toX, int toY) {
		GridEditor tab = getSelectedTab();
		// No tab, or a locked tab, refuses the move before the grid is read.
		if (tab == null || tab.isLocked()) {
			return false;
		}
		GridModel grid = tab.getEditor().getModel();
		Item part = grid.getPart(fromX, fromY);
		// The source cell must hold a part, and the target must be empty and lie within the grid's
		// width and height.
		if (part == null || grid.getPart(toX, toY) != null || toX >= grid.getWidth() || toY >= grid.getHeight()) {
			return false;
		}
		// A connected part keeps its facing; any other part is placed facing east. PartKind.placed
		// builds the part for the new cell, and null means it cannot stand there, so nothing
		// changes.
		Direction sign = part instanceof ConnectedItem ? ((ConnectedItem) part).getSign() : Direction.EAST;
		Item moved = PartKind.placed(part, toX, toY, sign);
		if (moved == null) {
			return false;
		}
		// Both cells are in the same model; the source is emptied before the moved part is set in
		// the target.
		grid.setCell(fromX, fromY, null);
		grid.setCell(toX, toY, moved);
		return true;
	}

	/**
	 * Turns the part in the cell of the selected tab one step.
	 *
	 * @return whether a part was turned
	 */
	public boolean turnPart(int x, int y, boolean clockwise) {
		GridEditor tab = getSelectedTab();
		// Each null along the chain (no tab, a locked tab, an empty cell, or a part
		// PartKind.turned cannot turn) leaves turned null, so the method returns false and nothing
		// changes.
		Item part = tab == null || tab.isLocked() ? null : tab.getEditor().getModel().getPart(x, y);
		Item turned = part == null ? null : PartKind.turned(part, clockwise);
		if (turned == null) {
			return false;
		}
		tab.getEditor().getModel().setCell(x, y, turned);
		return true;
	}

	/**
	 * Takes the part out of the cell of the selected tab.
	 *
	 * @return whether a part was removed
	 */
	public boolean removePart(int x, int y) {
		GridEditor tab = getSelectedTab();
		// A locked tab or an empty cell refuses the removal.
		if (tab == null || tab.isLocked() || tab.getEditor().getModel().getPart(x, y) == null) {
			return false;
		}
		tab.getEditor().getModel().setCell(x, y, null);
		return true;
	}

	/**
	 * Edits the name and address of the feedback or block of the layout that a feedback or block part
	 * stands for. A feedback part is joined to the layout's feedback of the address given, so it shows
	 * when a station reports that feedback occupied; a part without a feedback or block gets a new one
	 * in the layout. A block part is made again with its new block, as a part keeps its block.
	 */
	private void editGroupPart(GridEditor tab, int x, int y, Item part) {
		TrainContext train = context.getContext();
		// The element is the feedback of a feedback part, or the block of a block part whose group
		// is a BlockGroup; any other block part has no element yet and gets one below.
		nl.gallafen.train.model.Configurable element = part instanceof FeedbackItem
				? (RailItem) ((FeedbackItem) part).getFeedback()
				: ((BlockItem) part).getGroup() instanceof BlockGroup
						? ((BlockGroup) ((BlockItem) part).getGroup()).getBlock() : null;
		// The fields are filled from the element; the address field is empty when there is no
		// element or its identifier number is 0.
		String[] typed = askNameAndAddress(part instanceof FeedbackItem ? "feedback.properties" : "block.properties", //$NON-NLS-1$ //$NON-NLS-2$
				element == null ? "" : element.getName(), element == null || element.getIdentifier().getNumber() == 0 ? "" //$NON-NLS-1$ //$NON-NLS-2$
						: String.valueOf(element.getIdentifier().getNumber()));
		if (typed == null) {
			return;
		}
		String number = typed[1];
		// An address that is not all digits counts as 0: "12" gives 12, while "12a" and an empty
		// field give 0, which leaves the identifier unchanged below.
		int wanted = number.matches("\\d+") ? Integer.parseInt(number) : 0; //$NON-NLS-1$
		if (part instanceof FeedbackItem) {
			element = PartKind.joinFeedback((FeedbackItem) part, train, wanted, typed[0]);
		} else if (element == null) {
			BlockEditor blocks = train.getBlockEditor();
			element = blocks.createBlock(typed[0], ""); //$NON-NLS-1$
			blocks.add((Block2) element);
			ConnectedItem old = (ConnectedItem) part;
			tab.getEditor().getModel().setCell(x, y, new BlockItem(x, y, 0, old.getSign(),
					new BlockGroup((Block2) element), nl.gallafen.text.Direction.HORIZONTAL, Alignment.CENTER, 0));
		}
		element.setName(typed[0]);
		// The identifier is set only for a positive number, so 0 keeps the element's current
		// identifier.
		if (wanted > 0) {
			element.setIdentifier(Identifier.of(wanted));
		}
		if (part instanceof FeedbackItem) {
			// The station reports a contact by its index on the interface, the first address of the
			// feedback's route; a valid identifier would make it a feedback of a device node instead.
			if (wanted > 0) {
				((RailItem) element).setIndex(FeedbackAddress.of(wanted));
				element.setIdentifier(Identifier.NONE);
			}
			// assignInterface returns at once when the feedback already has an interface.
			assignInterface((RailItem) element);
		}
		// Fires the grid model's change notification after the edit, including when only the name
		// changed.
		tab.getEditor().getModel().fireChanged();
		// The item browser lists the layout's feedbacks and blocks again, with the one just edited.
		browserPanel.refresh();
		browserPanel.reset();
	}

	/**
	 * Asks for the name and address of a part in a dialog titled by the key given.
	 *
	 * @return the name and the address typed, trimmed, or null when the dialog is cancelled
	 */
	private String[] askNameAndAddress(String titleKey, String name, String address) {
		JTextField nameField = new JTextField(name, 16);
		JTextField addressField = new JTextField(address, 6);
		// Two-column grid with 4-pixel gaps: one row for the name label and field, one row for the
		// address label and field.
		JPanel fields = new JPanel(new GridLayout(0, 2, 4, 4));
		fields.add(new JLabel(Messages.getString("switchboard.part.name"))); //$NON-NLS-1$
		fields.add(nameField);
		fields.add(new JLabel(Messages.getString("switchboard.part.address"))); //$NON-NLS-1$
		fields.add(addressField);
		// Only OK counts; Cancel or closing the dialog returns null and nothing is changed.
		if (JOptionPane.showConfirmDialog(tabs.getComponent(), fields, Messages.getString(titleKey),
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
			return null;
		}
		return new String[] { nameField.getText().trim(), addressField.getText().trim() };
	}

	/**
	 * As a layout file read does, an item without an interface is given the first interface that
	 * controls its kind, which sends its commands and reports its state.
	 */
	private void assignInterface(TrainHolder holder) {
		// An item that already has an interface keeps it.
		if (holder.getTrain() != null) {
			return;
		}
		// The controllers are tried in their given order and the first that supports the holder's
		// control is set; if none supports it, the item keeps no interface.
		for (Controller controller : context.getContext().getControllers()) {
			if (controller.supports(holder.getControl())) {
				holder.setTrain(controller);
				return;
			}
		}
	}

	/**
	 * Edits the name and address of the turnout or signal of the layout that the part in the cell
	 * of the selected tab stands for; a part without one gets a new one in the layout. A crossing,
	 * decoupler or table part opens the Properties of its accessory.
	 *
	 * @return whether the cell holds a part that was edited
	 */
	public boolean editPart(int x, int y) {
		GridEditor tab = getSelectedTab();
		Item part = tab == null ? null : tab.getEditor().getModel().getPart(x, y);
		// Feedback and block parts go to editGroupPart, which runs its own dialog; true is
		// returned even when that dialog is cancelled.
		if (part instanceof FeedbackItem || part instanceof BlockItem) {
			editGroupPart(tab, x, y, part);
			return true;
		}
		// Crossing, decoupler and table parts open the item panel for their accessory instead of
		// the name and address dialog.
		TrackElement shown = accessoryOf(part);
		if (shown != null) {
			ItemPanelFactory.create(context, null).editAny(shown);
			tab.getEditor().getModel().fireChanged();
			return true;
		}
		TrackElement element;
		if (part instanceof TurnoutItem) {
			element = ((TurnoutItem) part).getTurnout();
		} else if (part instanceof SignalTrackItem) {
			element = (TrackElement) ((SignalTrackItem) part).getSignal();
		} else {
			return false;
		}
		// The address field shows the number of the element's addresses, or stays empty when there
		// is no element or it has no addresses.
		String[] typed = askNameAndAddress(part instanceof TurnoutItem ? "turnout.properties" : "signal.properties", //$NON-NLS-1$ //$NON-NLS-2$
				element == null ? "" : element.getName(), element == null || element.getAddresses() == null ? "" //$NON-NLS-1$ //$NON-NLS-2$
						: String.valueOf(element.getAddresses().getNumber()));
		if (typed == null) {
			// Cancelling still returns true, because the cell did hold an editable part.
			return true;
		}
		// A signal part given the name of a signal of the layout takes that signal.
		if (element == null && part instanceof SignalTrackItem
				&& context.getContext().getAccessoryFactory2().get(typed[0]) instanceof Locomotive3 signal) {
			element = signal;
			((SignalTrackItem) part).setSignal(signal);
		}
		// With still no element, a new one is created: a turnout starts STRAIGHT as a LEFT type; a
		// signal gets the part's symbol kind and that kind's default signal.
		if (element == null) {
			AccessoryFactory2 factory = context.getContext().getAccessoryFactory2();
			if (part instanceof TurnoutItem) {
				TrainSettings turnout = factory.createTwoPartDevice(typed[0], "", TurnoutState.STRAIGHT, //$NON-NLS-1$
						TurnoutType.LEFT);
				((TurnoutItem) part).setTurnout(turnout);
				element = turnout;
			} else {
				SymbolKind kind = ((SignalTrackItem) part).getSignalType();
				Locomotive3 signal = factory.createLampDevice(typed[0], "", kind.getDefaultSignal(), kind); //$NON-NLS-1$
				((SignalTrackItem) part).setSignal(signal);
				element = signal;
			}
			// addAll sets the whole list of accessories: the ones there are kept, the new one joins them.
			List<Object> accessories = new ArrayList<>();
			factory.getItems().forEach(accessories::add);
			accessories.add(element);
			factory.addAll(accessories);
			// The new accessory gets the first interface that supports it, as editGroupPart does
			// for feedbacks.
			assignInterface(element);
		}
		// The name is always set; the address below is changed only when the field holds digits
		// only.
		element.setName(typed[0]);
		String number = typed[1];
		if (number.matches("\\d+")) { //$NON-NLS-1$
			// putValue tells the element's interface of the new address, so it follows it at once.
			element.putValue(ConfigField.ADDRESS, Address3.of(Integer.parseInt(number)));
		}
		// The change is fired on the grid model whether or not the address changed.
		tab.getEditor().getModel().fireChanged();
		// The item browser lists the layout's turnouts and signals again, with the one just edited.
		browserPanel.refresh();
		browserPanel.reset();
		return true;
	}

	/**
	 * The accessory of a crossing, decoupler or table part; null for any other part.
	 */
	public static TrackElement accessoryOf(Item part) {
		return part instanceof CrossingItem ? ((CrossingItem) part).getState()
				: part instanceof DecouplerItem ? ((DecouplerItem) part).getDecoupler()
				: part instanceof TurntableItem ? ((TurntableItem) part).getTurntable()
				: part instanceof TransferTableItem ? ((TransferTableItem) part).getTransferTable()
				: part instanceof ShiftTableItem ? ((ShiftTableItem) part).getShiftTable() : null;
	}

	public ItemSelection getItemSelection() {
		return itemsPanel.getSelection();
	}

	public void refreshItems() {
		itemsPanel.refresh();
	}

	public void resetItems() {
		itemsPanel.reset();
	}

	/**
	 * After another layout is opened, the item editor panels start again.
	 */
	@Override
	public void reset() {
		resetItems();
	}

	@Override
	public void close() {
		dispose();
	}

	public void toggleLayout() {
		SplitMode state = splitPane.getState();
		// Any state other than BOTH, including a left-only state, switches to BOTH; BOTH switches
		// to right-only. Focus then goes back to the selected tab's editor.
		splitPane.setState(state == SplitMode.BOTH ? SplitMode.RIGHT : SplitMode.BOTH);

		GridEditor tab = getSelectedTab();
		if (tab != null) {
			tab.getEditor().requestFocus();
		}
	}

	public void setItemPosition(int value) {
		itemsPanel.setPosition(value);
	}

	public void setItemsEditable(boolean value) {
		itemsPanel.setEditable(value);
	}

	public void setItemsVisible(boolean value) {
		itemsPanel.setVisible(value);
	}

	public void setItemsEnabled(boolean value) {
		itemsPanel.setEnabled(value);
	}

	public boolean confirmAction(String text) {
		// True only for a YES result; every other dialog result counts as refused.
		return context.createDialog(tabs.getComponent(), text, "switchboard.editor", false) == DialogResult.YES;
	}

	// Items
	public boolean selectItemFor(Item2 item) {
		// look for the item itself in the tabs first
		if (selectTabFor(item)) {
			return true;
		}

		// When no tab holds the item itself, related items are searched: for a Location, switch
		// references with the location on either side and then blocks that contain it; for a
		// Signal, blocks with it as signal A or B. The first match shown in any tab ends the
		// search.
		Host host = getContext().getTrainState();

		if (item instanceof Location) {
			Location location = (Location) item;
			// The collection is cast without a check; each entry is taken to be a SwitchRef.
			for (SwitchRef ref : (Iterable<SwitchRef>) host.getSwitches().getAll()) {
				if (ref.getFirst().contains(location) || ref.getSecond().contains(location)) {
					if (selectTabFor(ref)) {
						return true;
					}
				}
			}

			// Blocks are searched only when no switch reference holding the location is shown in
			// any tab.
			for (Block2 blk : host.getLayout().getBlocks()) {
				if (blk.getLocations().contains(location) && selectTabFor(blk)) {
					return true;
				}
			}
		}

		if (item instanceof Signal) {
			Signal signal = (Signal) item;

			for (Block2 blk : host.getLayout().getBlocks()) {
				if ((blk.getSignalA().matches(signal) || blk.getSignalB().matches(signal)) && selectTabFor(blk)) {
					return true;
				}
			}
		}

		return false;
	}

	private boolean selectTabFor(Object item) {
		// The selected tab is tried first so that a match already in view does not switch tabs;
		// otherwise the first other tab in order that holds the item is selected.
		GridEditor c = getSelectedTab();
		if (c != null && trySelectItem(c, item)) {
			return true;
		}

		for (GridEditor tab : tabs) {
			if (tab != c && trySelectItem(tab, item)) {
				tabs.selectTab(tab);
				return true;
			}
		}
		return false;
	}

	private static boolean trySelectItem(GridEditor contents, Object item) {
		// The tab's model maps the item to the grid element that stands for it, and that element
		// is selected in the tab; null means the tab does not show the item.
		ItemFactory f = contents.getModel().findItem(item);
		if (f != null) {
			contents.selectItem(f);
			return true;
		}
		return false;
	}

	public void editText(EditRequest request, TextRequest text) {
		// The label panel is created once and reused. All text and style values are loaded into it
		// before the dialog and copied back only on OK, so Cancel leaves the text request as it
		// was.
		if (labelPanel == null) {
			labelPanel = new LabelPanel(context);
		}

		LabelPanel gpe = labelPanel;
		FontStyleEditor se = gpe.getStyle();
		gpe.setText(text.getText());
		se.setColorValue(text.getColorValue());
		se.setStyle(text.getStyle());
		se.setHorizontalAlign(text.getHorizontalAlign());
		se.setDirection(text.getDirection());
		se.setVerticalAlign(text.getVerticalAlign());

		if (runEditor("text.properties", gpe)) { //$NON-NLS-1$
			// The typed text goes through TextFormat.parse before it is stored in the request.
			text.setText(TextFormat.parse(gpe.getText()));
			text.setDirection(se.getDirection());
			text.setColorValue(se.getColorValue());
			text.setStyle(se.getStyle());
			text.setAlignment(se.getHorizontalAlign(), se.getVerticalAlign());
		}
	}

	/**
	 * Edits the text of a text item on the switchboard.
	 */
	public void editText(EditRequest request, TextItem item) {
		editText(request, new TextItemRequest(item));
	}

	public void editImage(EditRequest request, ImageRequest imgRequest) {
		// As with editText, the panel is reused and the request changes only on OK; the request's
		// image must be a BufferedImage for the cast below.
		if (imagePanel == null) {
			imagePanel = new ImagePanel(context);
		}

		ImagePanel gpe = imagePanel;
		gpe.setImage(imgRequest.getSource(), (BufferedImage) imgRequest.getImage());
		gpe.setKeepRatio(imgRequest.isKeepRatio());

		if (runEditor("image.properties", gpe)) { //$NON-NLS-1$
			imgRequest.setResult(gpe.getFile(), gpe.getPreviewImage());
			imgRequest.setKeepRatio(gpe.isKeepRatio());
		}
	}

	/**
	 * Edits the element that a part of a switchboard item stands for, on the selected tab.
	 *
	 * @return the edited element, or null when there is none or the dialog is cancelled
	 */
	public Item2 editItemFor(Object element) {
		GridEditor tab = getSelectedTab();
		// With no selected tab there is nothing to edit on, so null is returned.
		return tab == null ? null : editItemFor(tab.getLayout(), element);
	}

	/**
	 * Edits the element that the part of the item at the point stands for.
	 *
	 * @return the edited element, or the element of the part when the dialog is cancelled
	 */
	public Object editItemFor(EditRequest request, RouteKey key, GridPoint point) {
		// The key locates the element at the point; when editing gives no result (no grid element
		// for it, or Cancel), the located element itself is returned.
		Object element = key.locate(point);
		Item2 result = editItemFor(request, element);
		return result != null ? result : element;
	}

	/**
	 * The element is edited through the grid element that stands for it on the selected tab, or
	 * through itself when it is such an element; the palette is that of the default theme.
	 */
	private Item2 editItemFor(EditRequest request, Object element) {
		// An ItemFactory is edited as is; any other element is looked up in the selected tab's
		// model, and without a match or a selected tab the result is null.
		ItemFactory factory = null;
		if (element instanceof ItemFactory) {
			factory = (ItemFactory) element;
		} else if (element != null && getSelectedTab() != null) {
			factory = getSelectedTab().getModel().findItem(element);
		}
		return factory == null ? null : editItemFor(request, factory, Theme.getDefault());
	}

	/**
	 * Dispatches on the item class that the factory reports. Each branch creates its editor on
	 * first use, wraps the item in an ItemEditor owned by the request's owner and runs the modal
	 * dialog. The result is null when the class matches no branch or the dialog is cancelled.
	 * Branches that bind an accept notification use the selected tab's model, so they need a
	 * selected tab.
	 */
	public Item2 editItemFor(EditRequest request, ItemFactory factory, ItemContext context) {
		Item2 item = factory.createItem(context);
		Class<?> type = factory.getItemClass(context);
		Item2 result = null;

		if (type == Location.class) {
			if (textEditor == null) {
				textEditor = new TextEditorTab(this.context);
			}

			// A Location's factory is a ListBinding; the text editor loads from it before the
			// dialog and stores back into it only on OK.
			ListBinding binding = (ListBinding) factory;
			ItemEditor editor = new ItemEditor(request.getOwner(), textEditor, (Location) item);

			textEditor.load(binding);

			if (runItemEditor("feedback.properties", editor)) { //$NON-NLS-1$
				textEditor.store(binding);
				result = editor.getItem();
			}
		}
		else if (type == SwitchRef.class) {
			if (turnoutTab == null) {
				turnoutTab = new TurnoutTab(this.context);
			}

			TurnoutFactory f = (TurnoutFactory) factory;
			// The extra callback given to ItemEditor sets the factory's current turnout on the
			// edited SwitchRef.
			ItemEditor editor = new ItemEditor(request.getOwner(), turnoutTab, (SwitchRef) item,
					t -> t.setTurnout(f.getTurnout()));
			turnoutTab.notifyAccept().bind(getSelectedTab().getModel(), f);

			if (runItemEditor("turnout.properties", editor)) { //$NON-NLS-1$
				// Only a new item gets the turnout chosen in the tab assigned to the factory.
				if (editor.isNew()) {
					f.assignTurnout(turnoutTab.getSelectionState());
				}
				result = editor.getItem();
			}
		}
		else if (type == Signal.class) {
			if (signalPanel == null) {
				signalPanel = new SignalPanel(this.context);
			}

			SignalFactory f = (SignalFactory) factory;
			ItemEditor editor = new ItemEditor(request.getOwner(), signalPanel, (Signal) item,
					c -> c.setSignal(f.getSignal(context)));

			if (runItemEditor("signal.properties", editor)) { //$NON-NLS-1$
				if (editor.isNew()) {
					// A new signal is assigned through the factory with the panel's accept
					// notification.
					f.assign(context, signalPanel.notifyAccept());
				}
				result = editor.getItem();
			}
		}
		else if (type == AspectPart.class) {
			if (aspectTab == null) {
				aspectTab = new AspectTab(this.context);
			}

			ItemEditor editor = new ItemEditor(request.getOwner(), aspectTab, (AspectPart) item);

			if (runItemEditor("aspect.properties", editor)) { //$NON-NLS-1$
				result = editor.getItem();
			}
		}
		else if (type == ElementRef.class) {
			if (relayPanel == null) {
				relayPanel = new RelayPanel(this.context);
			}
			// Branches that use editItemWith need no load or store step around the dialog: the
			// result is the edited item on OK and null otherwise.
			result = editItemWith("relay.properties", new ItemEditor(request.getOwner(), relayPanel, (ElementRef) item));
		}
		else if (type == LightPart.class) {
			if (lightPanel == null) {
				lightPanel = new LightPanel(this.context);
			}
			result = editItemWith("light.properties", new ItemEditor(request.getOwner(), lightPanel, (LightPart) item));
		}
		else if (type == BlockSignalRef.class) {
			if (soundPanel == null) {
				soundPanel = new SoundPanel(this.context);
			}
			result = editItemWith("sound.properties",
					new ItemEditor(request.getOwner(), soundPanel, (BlockSignalRef) item));
		}
		else if (type == DecouplerPart.class) {
			if (decouplerTab == null) {
				decouplerTab = new DecouplerTab(this.context);
			}
			result = editItemWith("decoupler.properties",
					new ItemEditor(request.getOwner(), decouplerTab, (DecouplerPart) item));
		}
		else if (type == CrossingPart.class) {
			if (crossingTab == null) {
				crossingTab = new CrossingTab(this.context);
			}
			result = editItemWith("crossing.properties",
					new ItemEditor(request.getOwner(), crossingTab, (CrossingPart) item));
		}
		else if (type == TurntablePart.class) {
			if (turntableTab == null) {
				turntableTab = new TurntableTab(this.context);
			}
			result = editItemWith("turntable.properties",
					new ItemEditor(request.getOwner(), turntableTab, (TurntablePart) item));
		}
		else if (type == TransferTablePart.class) {
			if (transferTableTab == null) {
				transferTableTab = new TransferTableTab(this.context);
			}
			result = editItemWith("transfer.table.properties",
					new ItemEditor(request.getOwner(), transferTableTab, (TransferTablePart) item));
		}
		else if (type == ShiftTablePart.class) {
			if (shiftTableEditor == null) {
				shiftTableEditor = new ShiftTableEditor(this.context);
			}
			result = editItemWith("shift.table.properties",
					new ItemEditor(request.getOwner(), shiftTableEditor, (ShiftTablePart) item));
		}
		else if (type == Trackroute.class) {
			if (trackrouteTab == null) {
				trackrouteTab = new TrackrouteTab(this.context);
			}
			result = editItemWith("trackroute.properties",
					new ItemEditor(request.getOwner(), trackrouteTab, (Trackroute) item));
		}
		else if (type == Block2.class) {
			if (blockTab == null) {
				blockTab = new BlockTab(this.context);
			}

			BlockFactory f = (BlockFactory) factory;
			ItemEditor editor = new ItemEditor(request.getOwner(), blockTab, (Block2) item);
			blockTab.notifyAccept().bind(getSelectedTab().getModel(), f);
			// The block tab is filled from the factory before the dialog and saved back into it
			// only on OK.
			blockTab.setBlock(f);

			if (runItemEditor("block.properties", editor)) { //$NON-NLS-1$
				blockTab.saveBlock(f);
				result = editor.getItem();
			}
		}
		else if (type == Junction.class) {
			if (stationPanel == null) {
				stationPanel = new StationPanel(this.context);
			}

			StationFactory f = (StationFactory) factory;
			ItemEditor editor = new ItemEditor(request.getOwner(), stationPanel, (Junction) item);
			stationPanel.notifyAccept().bind(getSelectedTab().getModel(), f);
			// onSelected runs before the dialog; onDeselected runs only after OK, so a cancel
			// skips it.
			stationPanel.onSelected(f);

			if (runItemEditor("station.properties", editor)) { //$NON-NLS-1$
				stationPanel.onDeselected(f);
				result = editor.getItem();
			}
		}
		else if (type == Turnout.class) {
			if (lanePanel == null) {
				lanePanel = new LanePanel(this.context);
			}

			LaneFactory f = (LaneFactory) factory;
			ItemEditor editor = new ItemEditor(request.getOwner(), lanePanel, (Turnout) item);
			lanePanel.notifyAccept().bind(getSelectedTab().getModel(), f);
			// The lane panel is given the factory before the dialog and stores back into it only
			// on OK.
			lanePanel.setCurrent(f);

			if (runItemEditor("lane.properties", editor)) { //$NON-NLS-1$
				lanePanel.store(f);
				result = editor.getItem();
			}
		}
		else if (type == PartSource.class) {
			if (intersectionPanel == null) {
				intersectionPanel = new IntersectionPanel(this.context);
			}

			IntersectionFactory f = (IntersectionFactory) factory;
			ItemEditor editor = new ItemEditor(request.getOwner(), intersectionPanel, (PartSource) item);
			intersectionPanel.notifyAccept().bind(getSelectedTab().getModel(), f);
			result = editItemWith("intersection.properties", editor);
		}
		else if (type == Booster.class) {
			if (boosterTab == null) {
				boosterTab = new BoosterTab(this.context);
			}
			// The booster item is passed to the editor without a cast.
			result = editItemWith("booster.properties",
					new ItemEditor(request.getOwner(), boosterTab, item));
		}
		else if (type == StartupEvent.class) {
			if (actionTab == null) {
				actionTab = new ActionTab(this.context);
			}
			result = editItemWith("action.properties",
					new ItemEditor(request.getOwner(), actionTab, (StartupEvent) item));
		}

		return result;
	}

	private boolean runEditor(String key, Editable editable) {
		// Text and image panels have no ItemEditor, so nothing is opened or saved around their
		// dialog.
		return runEditorDialog(key, editable, null);
	}

	private boolean runItemEditor(String key, ItemEditor editor) {
		return runEditorDialog(key, editor.getView(), editor);
	}

	private Item2 editItemWith(String key, ItemEditor editor) {
		return runItemEditor(key, editor) ? editor.getItem() : null;
	}

	/**
	 * The order matters: the editable is attached and given its stored state before showing; an
	 * ItemEditor is opened before the modal dialog and saved only on OK. After the dialog,
	 * whatever the answer, the state is saved, the editable is detached and the content removed,
	 * so the reused editor component can go into the next dialog.
	 */
	private boolean runEditorDialog(String key, Editable editable, ItemEditor editor) {
		String title = Messages.getString(key); // $NON-NLS-1$
		ButtonDialog d = ButtonDialog.create(getContent(), title, editable.getComponent(), true);
		d.centerOnScreen();

		// Each dialog kind keeps its own state in a child, named by its message key, of the editor
		// preference node; both are created when missing.
		ConfigElement e = context.getPreference("dialog.switchboard.item.editor", true).getChild(key, true);

		editable.onAttach();
		editable.loadState(e);
		// Errors reported by the editor are shown in this dialog.
		editable.setErrorHandler(d::showError);
		boolean result;

		if (editor == null) {
			result = d.showModalFor(e);
		}
		else {
			editor.open();
			result = d.showModalFor(e);

			if (result) {
				editor.save();
			}
		}
		editable.saveState(e);
		editable.onDetach();
		d.removeContent();

		return result;
	}

	public void browse(Object item) {
		browserPanel.showEditor(item);
	}

	@Override
	public void loadState(ConfigElement e) {
		// A null element loads nothing and leaves the panel as it is.
		if (e != null) {
			splitPane.loadState(e);
			browserPanel.load(e.getChild("browser", false));
			itemsPanel.loadState(e.getChild("items", false));
			tabs.loadState(e);

			// load tabs
			int count = tabs.getCount();
			for (int i = 0; i < count; i++) {
				GridEditor tab = tabs.getTabAt(i);
				String key = tab.getName();

				// Each tab's state is stored under "tab1", "tab2", ... with the tab's name as
				// value, and is loaded only when the tab at that position has that name; a renamed
				// or reordered tab keeps its current state. For example, tab 0 named "Main" reads
				// "tab1" only if its value is "Main".
				ConfigElement tabElement = e.findChild("tab" + (i + 1));
				if (tabElement != null && key.equals(tabElement.getValue())) {
					tab.loadState(tabElement);
				}
			}
			// The node is emptied once it has been read.
			e.clear();
		}
	}

	@Override
	public void saveState(ConfigElement e) {
		// A null node throws here instead of saving nothing.
		Preconditions.checkNotNull(e, "node");
		// Cleared first so that children from an earlier save, such as tabs that no longer exist,
		// do not remain.
		e.clear();
		splitPane.saveState(e);
		browserPanel.save(e.getChild("browser", true));
		itemsPanel.saveState(e.getChild("items", true));

		tabs.saveState(e);

		// save tabs
		int count = tabs.getCount();
		for (int i = 0; i < count; i++) {
			GridEditor tab = tabs.getTabAt(i);
			String key = tab.getName();

			// One child per tab, named by its 1-based position with the tab name as value, which
			// is the form loadState looks up.
			ConfigElement tabElement = new ConfigElement("tab" + (i + 1), key);
			e.addChild(tabElement);
			tab.saveState(tabElement);
		}
	}
}
