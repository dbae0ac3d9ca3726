/*
 * Builds and drives the switchboard editor: an object browser and a panel of layout tabs joined by
 * a split, with an item palette on the east side. The small action and listener classes call back
 * into it, so every tab command (rename, insert, add, remove, move) runs here against the tab
 * panel's selected index. A change of tab selection rewires the palette callback and zoom selector
 * to the tab now shown. loadTabs copies the layouts of the controller's item group into tabs and
 * saveTabs writes them back, while loadState and saveState persist split, browser, palette filter
 * and per-tab view state keyed by tab position and title.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.BorderLayout;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import nl.gallafen.common.Messages;
import nl.gallafen.common.KeyStroke2;
import nl.gallafen.common.ImmutableList;
import nl.gallafen.common.ListFactory;
import nl.gallafen.common.Preconditions;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.common.config.Configurable;
import nl.gallafen.swing.DialogResult;
import nl.gallafen.swing.NamedAction;
import nl.gallafen.swing.SplitControl;
import nl.gallafen.swing.SplitMode;
import nl.gallafen.swing.dialog2.OkCancelDialog;
import nl.gallafen.swing.form.TabPanel;
import nl.gallafen.swing.label.Localizer;
import nl.gallafen.swing.zoom.ZoomSelector;
import nl.gallafen.train.layout2.KeyMappings;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.LayoutItem;
import nl.gallafen.train.model.Sensor;
import nl.gallafen.train.model.TurnoutModel;
import nl.gallafen.train.model.SpeedControl;
import nl.gallafen.train.model.TrackSection;
import nl.gallafen.train.model.TurntableDevice;
import nl.gallafen.train.model.NodeState;
import nl.gallafen.train.model.ActionSequence;
import nl.gallafen.train.model.BlockController2;
import nl.gallafen.train.settings.OverviewSide;
import nl.gallafen.train.swing.SwitchboardLook;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.editor.ObjectEditorPanel;
import nl.gallafen.train.swing.editor2.Editor;
import nl.gallafen.train.swing.editor2.EditorContract;
import nl.gallafen.train.swing.editor2.FeedbackEditor;
import nl.gallafen.train.swing.editor2.SignalEditor;
import nl.gallafen.train.swing.editor2.TurnoutEditor;
import nl.gallafen.train.swing.editor2.DecouplerEditor;
import nl.gallafen.train.swing.editor2.RelayEditor;
import nl.gallafen.train.swing.editor2.TurntableEditor;
import nl.gallafen.train.swing.editor2.TransferTableEditor;
import nl.gallafen.train.swing.editor2.TrackrouteEditor;
import nl.gallafen.train.swing.editor2.BlockEditor;
import nl.gallafen.train.swing.editor2.StationEditor;
import nl.gallafen.train.swing.editor2.TextEditor;
import nl.gallafen.train.swing.editor2.ImageEditor;
import nl.gallafen.train.swing.editor2.FontChooser;
import nl.gallafen.train.swing.items.PaletteCallback;
import nl.gallafen.train.swing.render.ItemGroup;
import nl.gallafen.train.swing.render.GridCell;
import nl.gallafen.train.swing.render.PathSource;
import nl.gallafen.train.swing.render.SensorHost;
import nl.gallafen.train.swing.render.TrackControl;
import nl.gallafen.train.swing.render.TrackLayout;
import nl.gallafen.train.swing.render.TrainItem;
import nl.gallafen.train.swing.render.LayoutElement;
import nl.gallafen.train.swing.render.board.EndpointItem;
import nl.gallafen.train.swing.render.signal.Indicator;
import nl.gallafen.train.swing.board.DefaultBoard;
import nl.gallafen.train.swing.board.ImageItem;
import nl.gallafen.train.swing.board.StationItem;
import nl.gallafen.train.swing.board.TextItem;
import nl.gallafen.util.ResourceItem;

public final class SwitchboardController extends BasePanel implements Configurable {

	/**
	 * Default titles for layouts without a name in loadTabs: the first layout gets the main title,
	 * each later one the sub title followed by its position.
	 */
	private static final String	MAIN_TAB_TITLE	= Messages.get("switchboard.tab.main");	//$NON-NLS-1$
	private static final String	SUB_TAB_TITLE	= Messages.get("switchboard.tab.sub");	//$NON-NLS-1$

	/**
	 * The overview shown in a window of its own.
	 */
	public static final OverviewSide	WINDOW_OVERVIEW	= OverviewSide.WINDOW;

	private final TrainController	controller;
	private final SwitchboardLook	look;
	private ObjectEditorPanel		objectEditor;					// browser
	private ItemPalette				palette;						// selection palette
	private SplitControl			split;
	private TabPanel				tabs;							// document tabs(sub panels)
	private ZoomSelector			zoomSelector;

	/**
	 * Item editors, one per item kind, each created on first use in editCell, editText or
	 * editImage and then reused for later edits of that kind.
	 */
	private SignalEditor			signalEditor;
	private TurnoutEditor			turnoutEditor;
	private DecouplerEditor			decouplerEditor;
	private RelayEditor				relayEditor;
	private TurntableEditor			turntableEditor;
	private TransferTableEditor		transferTableEditor;
	private FeedbackEditor			feedbackEditor;
	private TrackrouteEditor		trackrouteEditor;
	private BlockEditor				blockEditor;
	private StationEditor			stationEditor;
	private TextEditor				textEditor;
	private ImageEditor				imageEditor;

	/**
	 * The item last passed to setCurrentItem; replacing it with a different item deselects the
	 * previous one.
	 */
	private TrainItem				currentItem;

	private OverviewSide			overviewSide	= OverviewSide.NONE;
	/**
	 * Only stored and returned by isGrid and setGrid; changing it touches no view.
	 */
	private boolean					gridVisible;
	private ContextMenuBuilder		builder;
	/**
	 * Set through setContextMenu; prepareMenu and finishMenu do nothing while it is null.
	 */
	private JPopupMenu				contextMenu;					// view options menu being filled

	public SwitchboardController(TrainController trainController) {
		controller = trainController;
		look = trainController.getStatus().getBlock();
		// Must run after controller is assigned, since the palette, browser and later the editors
		// are built from it.
		initComponents();
	}

	public TrainController getController() {
		return controller;
	}

	public SwitchboardLook getLook() {
		return look;
	}

	/**
	 * Order matters here: the tab panel and its selection listener must exist before initActions
	 * attaches the popup menu to it, and the split can wrap the browser and tabs only once both
	 * are built.
	 */
	private void initComponents() {
		zoomSelector = new ZoomSelector();

		palette = new SwitchboardPalette(this, controller);
		objectEditor = new ObjectEditorPanel(controller);
		objectEditor.setHandler(new ItemRequestHandler(this));
		tabs = new TabPanel(SwingConstants.BOTTOM);
		tabs.addChangeListener(new TabSelectionListener(this)); // update palette
		initActions();

		panel.setLayout(new BorderLayout());
		panel.add(palette.getComponent(), BorderLayout.EAST);
		split = SplitControl.wrapHorizontal(panel, objectEditor.getComponent(), tabs.getComponent());
		split.bindLeftItem("browser", null); //$NON-NLS-1$
		objectEditor.refreshPanels();
	}

	private void initActions() {
		NamedAction renameAction = new RenameAction(this, "edit.rename"); //$NON-NLS-1$
		NamedAction insertAction = new InsertTabAction(this, "edit.insert"); //$NON-NLS-1$
		NamedAction addAction = new AddTabAction(this, "edit.add"); //$NON-NLS-1$
		NamedAction removeAction = new RemoveTabAction(this, "edit.remove"); //$NON-NLS-1$
		NamedAction moveLeftAction = new MoveLeftAction(this, "edit.move.left"); //$NON-NLS-1$
		NamedAction moveRightAction = new MoveRightAction(this, "edit.move.right"); //$NON-NLS-1$

		renameAction.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.ALT_MASK));
		insertAction.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, InputEvent.ALT_MASK));
		addAction.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_PLUS, InputEvent.ALT_MASK));
		removeAction.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, InputEvent.ALT_MASK));
		moveLeftAction.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_COMMA, InputEvent.ALT_MASK));
		moveRightAction.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_PERIOD, InputEvent.ALT_MASK));

		JPopupMenu menu = new JPopupMenu();
		JMenuItem renameItem = new JMenuItem(renameAction);
		JMenuItem insertItem = new JMenuItem(insertAction);
		JMenuItem addItem = new JMenuItem(addAction);
		JMenuItem removeItem = new JMenuItem(removeAction);
		JMenuItem moveLeftItem = new JMenuItem(moveLeftAction);
		JMenuItem moveRightItem = new JMenuItem(moveRightAction);

		menu.add(renameItem);
		menu.addSeparator();
		menu.add(insertItem);
		menu.add(addItem);
		menu.add(removeItem);
		menu.addSeparator();
		menu.add(moveLeftItem);
		menu.add(moveRightItem);
		// The move actions' enabled state is recomputed each time the menu opens, so it follows
		// the selection and tab count at that moment.
		menu.addPopupMenuListener(new MoveMenuPopupListener(this, moveLeftAction, moveRightAction));
		tabs.addPopupMenu(menu);
	}

	/**
	 * Loops until the user enters non-blank text or cancels: returns the trimmed text, or null on
	 * cancel; blank input shows an error and asks again. Example: "  Yard " gives "Yard", while "
	 * " repeats the prompt. current prefills the field.
	 */
	private String promptTabName(String current) {
		String title = Messages.get("switchboard.tab.insert"); //$NON-NLS-1$
		while (true) {
			Object input = JOptionPane.showInputDialog(tabs.getComponent(), Messages.get("switchboard.tab.name.new"), title, JOptionPane.QUESTION_MESSAGE, null, null, current); //$NON-NLS-1$
			if (input == null) {
				return null;
			}
			String trimmed = input.toString().trim();
			if (trimmed.length() > 0) {
				return trimmed;
			}
			JOptionPane.showMessageDialog(tabs.getComponent(), Messages.get("switchboard.tab.name.invalid"), title, JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
		}
	}

	/**
	 * Searches only the tabs other than the selected one, in index order, and selects and focuses
	 * the first whose layout has a cell for item. Returns false when none does, including when
	 * only the selected tab holds it.
	 */
	public boolean focusItem(LayoutBlock item) {
		int selected = tabs.getSelectedIndex();
		int count = tabs.getTabCount();
		for (int i = 0; i < count; i++) {
			if (i != selected) {
				SwitchboardTab tab = (SwitchboardTab) tabs.getTab(i);
				GridCell cell = tab.getLayout().findCell(item);
				if (cell != null) {
					tabs.selectTab(tab);
					tab.getView().requestFocus();
					return true;
				}
			}
		}
		return false;
	}

	public JComponent getZoomComponent() {
		return zoomSelector.getComponent();
	}

	void refreshCurrentTab() {
		SwitchboardTab tab = getCurrentTab();
		if (tab != null) {
			tab.activate();
		}
	}

	/**
	 * Runs on every tab selection change: points the palette and the zoom selector at the new
	 * tab's callback and view, applies that callback and focuses the view. With no tab selected
	 * both are set to null.
	 */
	void onTabSelectionChanged() {
		SwitchboardTab tab = getCurrentTab();
		PaletteCallback current;
		if (tab != null) {
			current = tab.getCallback();
			palette.setCallback(current);
			zoomSelector.setListener(tab.getView());

			current.apply();
			tab.getView().requestFocus();
		} else {
			current = null;
			palette.setCallback(current);
			zoomSelector.setListener(null);
		}
	}

	int getSelectedTabIndex() {
		return tabs.getSelectedIndex();
	}

	/**
	 * An index of -1 means no tab is selected, so the command is ignored; insertTabAtSelection and
	 * removeSelectedTab follow the same rule.
	 */
	public void renameSelectedTab() {
		int index = getSelectedTabIndex();
		if (index >= 0) {
			renameTab(index);
		}
	}

	/**
	 * The entered text is used as is, without trimming, and is stored both as the tab's name and
	 * as its title so saveTabs and saveState see the new name.
	 */
	void renameTab(int index) {
		SwitchboardTab tab = getTab(index);
		String current = tab.getName();
		Object input = JOptionPane.showInputDialog(tabs.getComponent(), Localizer.getText("switchboard.tab.name.new"), Messages.get("switchboard.tab.rename"), JOptionPane.QUESTION_MESSAGE, null, null, current); //$NON-NLS-1$ //$NON-NLS-2$
		// A null input means the dialog was cancelled, which keeps the old name.
		if (input != null) {
			String name = input.toString();
			tab.setName(name);
			tabs.setTabTitle(index, name);
		}
	}

	public void insertTabAtSelection() {
		int index = getSelectedTabIndex();
		if (index >= 0) {
			insertTabAt(index);
		}
	}

	// insert at given index
	void insertTabAt(int index) {
		// The new tab takes the place at index, so the tab that was there moves one place right;
		// the new tab becomes the selected one.
		String name = promptTabName(null);
		if (name != null) {
			SwitchboardTab tab = new SwitchboardTab(this);
			tab.setName(name);
			tabs.insertTab(index, name, tab);
			tabs.selectTab(tab);
		}
	}

	/**
	 * Same as insertTabAt but appends at the end; cancelling the name prompt adds nothing.
	 */
	public void addTab() {
		String name = promptTabName(null);
		if (name != null) {
			SwitchboardTab tab = new SwitchboardTab(this);
			tab.setName(name);
			tabs.addTab(name, tab);
			tabs.selectTab(tab);
		}
	}

	public void removeSelectedTab() {
		int index = getSelectedTabIndex();
		if (index >= 0) {
			removeTabAt(index);
		}
	}

	/**
	 * Removes only on an explicit Yes; No or closing the dialog keeps the tab.
	 */
	void removeTabAt(int index) {
		if (JOptionPane.showConfirmDialog(tabs.getComponent() //
				, Localizer.getText("switchboard.tab.remove.confirm") //$NON-NLS-1$
				, Localizer.getText("switchboard.tab.remove") //$NON-NLS-1$
				, JOptionPane.YES_NO_OPTION //
				, JOptionPane.QUESTION_MESSAGE
				) == JOptionPane.YES_OPTION) {
			tabs.removeTab(index);
		}
	}

	public void moveSelectedLeft() {
		int index = getSelectedTabIndex();
		if (index > 0) { // contains > 1 and selected > 0
			moveTab(index, index - 1);
		}
	}

	public void moveSelectedRight() {
		int index = getSelectedTabIndex();
		if (index >= 0 && (index + 1) < tabs.getTabCount()) { // selected >= 0 and < count-1
			moveTab(index, index + 1);
		}
	}

	/**
	 * Removes the tab and inserts it again at to with its name as title, then selects it so it
	 * stays the shown tab. Example: with tabs A, B, C and from 1 to 2, removal gives A, C and
	 * insertion at 2 gives A, C, B. Both indices must be valid for the current count.
	 */
	final void moveTab(int from, int to) {
		SwitchboardTab tab = (SwitchboardTab) tabs.removeTab(from);
		tabs.insertTab(to, tab.getName(), tab);
		tabs.selectTab(tab);
	}

	public void selectNextTab() {
		tabs.selectNext();
	}

	public void selectPreviousTab() {
		tabs.selectPrevious();
	}

	/**
	 * Shows the browser next to the tabs.
	 */
	public void browse() {
		split.setState(SplitMode.BOTH);
	}

	/**
	 * Opens the browser on the key mappings of the current tab; the browser shows only the kinds
	 * of item it knows.
	 */
	public void showIndex() {
		SwitchboardTab tab = getCurrentTab();
		if (tab != null) {
			browse();
			objectEditor.showItem(tab.getLayout().getModel());
		}
	}

	/**
	 * An endpoint has no settings of its own, so the browser is opened on it.
	 */
	public void editEndpoint(TrackLayout layout, EndpointItem item) {
		browse();
		objectEditor.showItem(item);
	}

	public void zoomIn() {
		SwitchboardTab tab = getCurrentTab();
		if (tab != null) {
			tab.getView().zoomIn();
		}
	}

	public void zoomOut() {
		SwitchboardTab tab = getCurrentTab();
		if (tab != null) {
			tab.getView().zoomOut();
		}
	}

	/**
	 * Moves every item of the current tab one column to the right, or to the left.
	 */
	public void shiftItems(boolean right) {
		shiftAll(right ? 1 : -1, 0);
	}

	public void shiftUp() {
		shiftAll(0, -1);
	}

	public void shiftDown() {
		shiftAll(0, 1);
	}

	/**
	 * Moves each item of the current tab's layout by the given columns and rows, then refreshes
	 * the whole layout once. Example: shiftUp passes (0, -1), so an item in row 3 goes to row 2.
	 */
	private void shiftAll(int columns, int rows) {
		SwitchboardTab tab = getCurrentTab();
		if (tab != null) {
			TrackLayout layout = tab.getLayout();
			for (Object item : layout.getItems()) {
				((LayoutElement) item).moveBy(columns, rows);
			}
			layout.refreshAll();
		}
	}

	public TrainItem getCurrentItem() {
		return currentItem;
	}

	/**
	 * Deselects the previous item only when a different item or null replaces it, so setting the
	 * same item twice does nothing; the new item is not selected here.
	 */
	public void setCurrentItem(TrainItem item) {
		if (currentItem != item) {
			if (currentItem != null) {
				currentItem.deselect();
			}
			currentItem = item;
		}
	}

	public int getTabCount() {
		return tabs.getTabCount();
	}

	public SwitchboardTab getTab(int index) {
		return (SwitchboardTab) tabs.getTab(index);
	}

	/**
	 * Returns null when the tab panel reports -1 for no selection, which zoomIn, zoomOut, shiftAll
	 * and the view getters treat as nothing to do.
	 */
	public SwitchboardTab getCurrentTab() {
		int selected = tabs.getSelectedIndex();
		return selected < 0 ? null : getTab(selected);
	}

	/**
	 * The view commands apply only while a tab is shown.
	 */
	public boolean isAllowed() {
		return getCurrentTab() != null;
	}

	/**
	 * The layout of the tab shown, or null.
	 */
	public TrackLayout getModel() {
		SwitchboardTab tab = getCurrentTab();
		return tab == null ? null : tab.getLayout();
	}

	/**
	 * Reads only the current tab's view while setAntialias writes to every tab; false when no tab
	 * is shown. isInterpolated works the same way.
	 */
	public boolean isAntialias() {
		SwitchboardTab tab = getCurrentTab();
		return tab != null && tab.getView().isAntiAlias();
	}

	/**
	 * Sets the smoothing of the views of all tabs.
	 */
	public void setAntialias(boolean antialias) {
		for (int i = 0; i < getTabCount(); i++) {
			getTab(i).getView().setAntiAlias(antialias);
		}
	}

	public boolean isInterpolated() {
		SwitchboardTab tab = getCurrentTab();
		return tab != null && tab.getView().isInterpolated();
	}

	/**
	 * Sets the image interpolation of the views of all tabs.
	 */
	public void setInterpolated(boolean interpolated) {
		for (int i = 0; i < getTabCount(); i++) {
			getTab(i).getView().setInterpolated(interpolated);
		}
	}

	public boolean isGrid() {
		return gridVisible;
	}

	public void setGrid(boolean grid) {
		gridVisible = grid;
	}

	public OverviewSide getOverviewSide() {
		return overviewSide;
	}

	public void setOverviewSide(OverviewSide side) {
		overviewSide = side;
	}

	/**
	 * The builder of the item commands of the context menu, or null when there is none.
	 */
	public ContextMenuBuilder getBuilder() {
		return builder;
	}

	/**
	 * The item of the layout under the point of the event, or null when there is none or the
	 * element there is no layout item.
	 */
	public static ResourceItem findItemAt(TrackLayout layout, MouseEvent event) {
		if (layout == null) {
			return null;
		}
		// Pixel coordinates become grid cells by integer division by the default element size; if
		// DEFAULT_WIDTH were 32, x = 70 would map to column 2.
		LayoutElement element = layout.getItemAt(event.getX() / LayoutElement.DEFAULT_WIDTH, event.getY() / LayoutElement.DEFAULT_HEIGHT, false);
		return element instanceof ResourceItem ? (ResourceItem) element : null;
	}

	/**
	 * The popup menu that prepareMenu and finishMenu act on, or null for none.
	 */
	public void setContextMenu(JPopupMenu menu) {
		contextMenu = menu;
	}

	/**
	 * Clears the context menu before its items are added.
	 */
	public void prepareMenu() {
		if (contextMenu != null) {
			contextMenu.removeAll();
		}
	}

	/**
	 * Lays the context menu out again after its items were added.
	 */
	public void finishMenu() {
		if (contextMenu != null) {
			contextMenu.pack();
		}
	}

	/**
	 * Each tab is disposed before the browser panels are reset and the palette disposed.
	 */
	public void dispose() {
		int count = getTabCount();
		for (int i = 0; i < count; i++) {
			getTab(i).dispose();
		}
		objectEditor.initPanels();
		palette.dispose();
	}

	/**
	 * Reuses existing tabs by position and creates new ones for extra layouts, setting title,
	 * rotation, direction, items and key mappings on each. Tabs beyond the layout count are
	 * removed and disposed from the last backwards so the remaining indices stay valid. Example: 4
	 * tabs and 2 layouts reuse tabs 0 and 1, then remove tab 3 and then tab 2.
	 */
	public boolean loadTabs() {
		ItemGroup group = controller.getStatus();
		int tabCount = getTabCount();
		int index = 0;
		for (TrackLayout layout : (Iterable<TrackLayout>) group.getBounds()) {
			String title = layout.getName();
			if (title == null) {
				// Example: an unnamed layout at index 2 gets SUB_TAB_TITLE followed by 2, while
				// one at index 0 gets MAIN_TAB_TITLE alone.
				title = index == 0 ? MAIN_TAB_TITLE : SUB_TAB_TITLE + Integer.toString(index);
			}
			SwitchboardTab tab;
			if (index < tabCount) {
				tab = getTab(index);
				tabs.setTabTitle(index, title);
			} else {
				tab = new SwitchboardTab(this);
				tabs.addTab(title, tab);
			}
			tab.setName(title);
			tab.setRotationAndDirection(layout.getRotation(), layout.getDirection());
			tab.setItems(layout.getItems());
			tab.setKeyMappings(layout.getModel());
			index++;
		}
		// delete or cleanup old tabs (reverse)
		for (int i = tabCount - 1; i >= index; i--) {
			SwitchboardTab tab = (SwitchboardTab) tabs.removeTab(i);
			if (tab != null) {
				tab.dispose();
			}
		}

		// create new tab
		if (group.size() == 0) {
			String title = promptTabName(MAIN_TAB_TITLE);
			if (title == null) {
				return false;
			}
			SwitchboardTab tab = new SwitchboardTab(this);
			tab.setName(title);
			tabs.addTab(title, tab);
		}
		tabs.getComponent().repaint();
		// The current item is cleared and deselected because the tabs were refilled from the
		// group.
		setCurrentItem(null);
		return true;
	}

	/**
	 * Writes each tab into the layout at the same position of the group, creating a DefaultBoard
	 * for tabs beyond the existing layouts, and passes the collected layouts to the group's
	 * addAll. Example: with 2 layouts and 3 tabs, tabs 0 and 1 reuse the existing layouts and tab
	 * 2 gets a new DefaultBoard.
	 */
	public void saveTabs() {
		ItemGroup group = controller.getStatus();
		ImmutableList items = group.getBounds();
		int size = items.size();
		int tabCount = getTabCount();

		List layouts = ListFactory.create(tabCount);

		for (int index = 0; index < tabCount; index++) {
			SwitchboardTab tab = getTab(index);
			TrackLayout layout = index < size ? (TrackLayout) items.get(index) : new DefaultBoard();

			layout.setName(tab.getName());
			layout.setPosition(tab.getGridX(), tab.getGridY());
			layout.addItems(tab.getItems());

			KeyMappings mappings = layout.getModel();
			// Cleared first so the layout ends up with exactly the tab's key mappings and keys
			// removed in the tab do not survive from before.
			mappings.clear();
			mappings.putAll(tab.getKeyMappings());

			layouts.add(layout);
		}

		group.addAll(layouts);
		setCurrentItem(null);
	}

	public LayoutElement getSelectedElement() {
		return palette.getSelectedElement();
	}

	public void selectPaletteIndex(int index) {
		palette.selectIndex(index);
	}

	public void selectNextElement() {
		palette.selectNext();
	}

	public void selectPreviousElement() {
		palette.selectPrevious();
	}

	public void setSelectedState(boolean state) {
		palette.setSelectedState(state);
	}

	public void setEnabledAll(boolean enabled) {
		palette.setEnabledAll(enabled);
	}

	public void setReadOnly(boolean readOnly) {
		palette.setReadOnly(readOnly);
	}

	/**
	 * True only when the dialog result is YES; any other answer gives false.
	 */
	public boolean confirm(String key) {
		return controller.confirm(tabs.getComponent(), key, "switchboard.editor", false) == DialogResult.YES; //$NON-NLS-1$
	}

	// ---------------------------------------------------------------------------
	// item handling
	// ---------------------------------------------------------------------------

	protected boolean selectItemInTabs(Object item) {
		SwitchboardTab current = getCurrentTab();
		if (current != null && selectCell(current, item)) {
			return true;
		}
		for (SwitchboardTab other : (Iterable<SwitchboardTab>) tabs) {
			if (other != current && selectCell(other, item)) {
				tabs.selectTab(other);
				return true;
			}
		}
		return false;
	}

	/**
	 * Selects the cell inside the given tab without changing which tab is shown.
	 */
	private boolean selectCell(SwitchboardTab tab, Object item) {
		GridCell cell = tab.getLayout().findCell(item);
		if (cell != null) {
			tab.selectCell(cell);
			return true;
		}
		return false;
	}

	// ---------------------------------------------------------------------------
	// item editing
	// ---------------------------------------------------------------------------

	public void editText(TrackLayout layout, TextItem item) {
		if (textEditor == null) {
			textEditor = new TextEditor(controller);
		}
		TextEditor editor = textEditor;
		FontChooser fontChooser = editor.getFontPanel();

		editor.setText(item.getText());
		fontChooser.setColor(item.getColor());
		fontChooser.setFont(item.getFont());
		fontChooser.setDirection(item.getTextDirection());
		fontChooser.setHorizontalAlign(item.getHorizontalAlign());
		fontChooser.setVerticalAlign(item.getVerticalAlign());

		if (showEditor(editor, "text.properties")) { //$NON-NLS-1$
			// apply to current item on confirm changes
			item.setText(editor.getText());
			item.setDirection(fontChooser.getDirection());
			item.setColor(fontChooser.getColor());
			item.setFont(fontChooser.getFont());
			item.setAlignment(fontChooser.getHorizontalAlign(), fontChooser.getVerticalAlign());
		}
	}

	/**
	 * Same pattern as editText: the image and aspect-ratio flag are copied back only on confirm.
	 */
	public void editImage(TrackLayout layout, ImageItem item) {
		if (imageEditor == null) {
			imageEditor = new ImageEditor(controller);
		}
		ImageEditor editor = imageEditor;

		editor.setImage(item.getFilePath(), item.getImage());
		editor.setKeepRatio(item.isKeepAspectRatio());

		if (showEditor(editor, "image.properties")) { //$NON-NLS-1$
			// apply image to current item on confirm changes
			item.setImage(editor.getFileName(), editor.getImage());
			item.setKeepAspectRatio(editor.isKeepRatio());
		}
	}

	/**
	 * Dispatches on the part class at (x, y) to the matching editor, loads it with the element
	 * there and its current key, and on confirm takes the edited item back from the editor.
	 * Turnouts and signals with no element are edited through the cell's path or signal, which is
	 * written back to the cell when the editor returns no item. Returns the element as it stands
	 * after editing; it is unchanged when the dialog is cancelled or no branch matches the type.
	 */
	public Configurable2 editCell(TrackLayout layout, GridCell cell, final int x, final int y) {
		Configurable2 item = cell.getElementAt(x, y);

		EditorContract editor = null;
		Class type = cell.getPartClass(x, y);
		KeyMappings mappings = layout.getModel();
		// Key currently bound to this element in the layout's mappings, or null; it prefills the
		// editor and is removed later if the binding changes.
		KeyStroke2 oldKey = mappings.findKey(item);

		if (type == TurnoutModel.class) {
			TurnoutModel turnout = TurnoutModel.class.cast(item);
			PathSource pathSource = (PathSource) cell;
			if (turnoutEditor == null) {
				turnoutEditor = new TurnoutEditor(controller);
			}
			turnoutEditor.setItem(turnout);
			if (turnout == null) {
				turnoutEditor.setTurnout(pathSource.findPath(x, y));
			}
			turnoutEditor.setDefinition(oldKey);

			if (showEditor(turnoutEditor, "turnout.properties")) { //$NON-NLS-1$
				editor = turnoutEditor;
				item = turnoutEditor.getItem();
				if (item == null) {
					pathSource.setPath(x, y, turnoutEditor.getTurnout());
				}
			}
		} else if (type == SpeedControl.class) {
			SpeedControl speed = SpeedControl.class.cast(item);
			Indicator indicator = (Indicator) cell;
			if (signalEditor == null) {
				signalEditor = new SignalEditor(controller);
			}
			signalEditor.setItem(speed);
			if (speed == null) {
				signalEditor.setSignal(indicator.getSignalAt(x, y));
			}
			signalEditor.setDefinition(oldKey);
			if (showEditor(signalEditor, "signal.properties")) { //$NON-NLS-1$
				editor = signalEditor;
				item = signalEditor.getItem();
				if (item == null) {
					indicator.setElementAt(x, y, signalEditor.getSignal());
				}
			}
		} else if (type == LayoutItem.class) {
			LayoutItem layoutItem = LayoutItem.class.cast(item);
			if (decouplerEditor == null) {
				decouplerEditor = new DecouplerEditor(controller);
			}
			decouplerEditor.setItem(layoutItem);
			decouplerEditor.setDefinition(oldKey);
			if (showEditor(decouplerEditor, "decoupler.properties")) { //$NON-NLS-1$
				editor = decouplerEditor;
				item = decouplerEditor.getItem();
			}
		} else if (type == TrackSection.class) {
			TrackSection relay = TrackSection.class.cast(item);
			if (relayEditor == null) {
				relayEditor = new RelayEditor(controller);
			}
			relayEditor.setItem(relay);
			relayEditor.setDefinition(oldKey);
			if (showEditor(relayEditor, "relay.properties")) { //$NON-NLS-1$
				editor = relayEditor;
				item = relayEditor.getItem();
			}
		} else if (type == TurntableDevice.class) {
			TurntableDevice turntable = TurntableDevice.class.cast(item);
			if (turntableEditor == null) {
				turntableEditor = new TurntableEditor(controller);
			}
			turntableEditor.setItem(turntable);
			turntableEditor.setDefinition(oldKey);
			if (showEditor(turntableEditor, "turntable.properties")) { //$NON-NLS-1$
				editor = turntableEditor;
				item = turntableEditor.getItem();
			}
		} else if (type == NodeState.class) {
			NodeState node = NodeState.class.cast(item);
			if (transferTableEditor == null) {
				transferTableEditor = new TransferTableEditor(controller);
			}
			transferTableEditor.setItem(node);
			transferTableEditor.setDefinition(oldKey);
			if (showEditor(transferTableEditor, "transfer.table.properties")) { //$NON-NLS-1$
				editor = transferTableEditor;
				item = transferTableEditor.getItem();
			}
		} else if (type == Sensor.class) {
			Sensor sensor = Sensor.class.cast(item);
			SensorHost sensorHost = (SensorHost) cell;
			if (feedbackEditor == null) {
				feedbackEditor = new FeedbackEditor(controller);
			}
			feedbackEditor.setItem(sensor);
			feedbackEditor.setDefinition(oldKey);
			feedbackEditor.setDirection(sensorHost.getTextDirection());
			if (showEditor(feedbackEditor, "feedback.properties")) { //$NON-NLS-1$
				editor = feedbackEditor;
				item = feedbackEditor.getItem();
				sensorHost.setTextDirection(feedbackEditor.getDirection());
			}
		} else if (type == ActionSequence.class) {
			ActionSequence sequence = ActionSequence.class.cast(item);
			if (trackrouteEditor == null) {
				trackrouteEditor = new TrackrouteEditor(controller);
			}
			trackrouteEditor.setItem(sequence);
			trackrouteEditor.setDefinition(oldKey);
			if (showEditor(trackrouteEditor, "trackroute.properties")) { //$NON-NLS-1$
				editor = trackrouteEditor;
				item = trackrouteEditor.getItem();
			}
		} else if (type == LayoutBlock.class) {
			LayoutBlock trackItem = LayoutBlock.class.cast(item);
			TrackControl trackControl = (TrackControl) cell;
			if (blockEditor == null) {
				blockEditor = new BlockEditor(controller);
			}
			// Block editing resolves its elements against the current tab's layout rather than the
			// layout argument, so a tab must be selected.
			blockEditor.getElements().resolve(getCurrentTab().getLayout(), trackControl);
			blockEditor.setItem(trackItem);
			blockEditor.setDefinition(oldKey);
			blockEditor.updateTarget(trackControl);
			if (showEditor(blockEditor, "block.properties")) { //$NON-NLS-1$
				editor = blockEditor;
				item = blockEditor.getItem();
				blockEditor.applyDirection(trackControl);
			}
		} else if (type == BlockController2.class) {
			BlockController2 station = BlockController2.class.cast(item);
			StationItem stationItem = (StationItem) cell;
			if (stationEditor == null) {
				stationEditor = new StationEditor(controller);
			}
			// Station editing likewise binds to the current tab's layout, so a tab must be
			// selected.
			stationEditor.getState().bind(getCurrentTab().getLayout(), stationItem);
			stationEditor.setItem(station);
			stationEditor.setDefinition(oldKey);
			stationEditor.onItemAdded(stationItem);
			if (showEditor(stationEditor, "station.properties")) { //$NON-NLS-1$
				editor = stationEditor;
				item = stationEditor.getItem();
				stationEditor.onItemRemoved(stationItem);
			}
		}

		// Bindings change only after a confirmed edit that yields an item: a new key is bound to
		// the item and a different old key removed, while clearing the key removes the old
		// binding. Example: old K1 and new K2 binds K2 then drops K1; old and new both K1 only
		// rebinds K1.
		if (editor != null && item != null) {
			KeyStroke2 newKey = editor.getDefinition();
			if (newKey != null) {
				mappings.put(newKey, item);
				if (oldKey != null && !oldKey.equals(newKey)) {
					mappings.remove(oldKey);
				}
			} else if (oldKey != null) {
				mappings.remove(oldKey);
			}
		}
		return item;
	}

	/**
	 * Builds a new modal dialog around the editor's component on each call, with state stored per
	 * key under the dialog.switchboard.item.editor settings node. load and loadState run before
	 * the dialog is shown, and saveState and unload after it closes whatever the answer;
	 * removeContent then detaches the editor's component so the reused editor can be placed in the
	 * next dialog. Returns the dialog's confirm result.
	 */
	private boolean showEditor(Editor editor, String key) {
		OkCancelDialog dialog = new OkCancelDialog(controller.getFrame(), Messages.get(key), editor.getComponent(), true);
		dialog.packOnce();
		ConfigElement config = controller.getSettings("dialog.switchboard.item.editor", true).getChild(key, true); //$NON-NLS-1$
		editor.load();
		editor.loadState(config);

		boolean result = dialog.showModalFor(config);

		editor.saveState(config);
		editor.unload();
		dialog.removeContent();
		return result;
	}

	// ---------------------------------------------------------------------------
	public void toggleSplitMode() {
		// Flips between BOTH and RIGHT; any state other than BOTH goes to BOTH. Focus then returns
		// to the current tab's view.
		SplitMode mode = split.getState();
		split.setState(mode == SplitMode.BOTH ? SplitMode.RIGHT : SplitMode.BOTH);

		SwitchboardTab tab = getCurrentTab();
		if (tab != null) {
			tab.getView().requestFocus();
		}
	}

	public void showItem(Object item) {
		objectEditor.showItem(item);
	}

	/**
	 * A null config is ignored. Per-tab state is matched by position and title: node tab1 belongs
	 * to index 0 and is applied only when its value equals that tab's current name, so a renamed
	 * or moved tab keeps its defaults.
	 */
	public void loadState(ConfigElement config) {
		if (config != null) {
			split.loadState(config);
			objectEditor.loadState(config.getChild("browser", false)); //$NON-NLS-1$
			palette.loadFilterState(config.getChild("items", false)); //$NON-NLS-1$

			tabs.restoreViewState(config);
			int count = tabs.getTabCount();
			for (int i = 0; i < count; i++) {
				SwitchboardTab tab = (SwitchboardTab) tabs.getTab(i);
				String title = tab.getName();
				ConfigElement tabConfig = config.findChild("tab" + (i + 1)); //$NON-NLS-1$
				if (tabConfig != null && title.equals(tabConfig.getValue())) {
					tab.loadState(tabConfig);
				}
			}
		}
	}

	/**
	 * Requires a non-null node and clears it first, so tabN children left from a larger tab count
	 * do not remain. Each tab gets a child named tab plus its 1-based position, with the title as
	 * value, the pair loadState checks.
	 */
	public void saveState(ConfigElement config) {
		Preconditions.checkNotNull("node", config); //$NON-NLS-1$
		config.clear();
		split.saveState(config);
		objectEditor.saveState(config.getChild("browser", true)); //$NON-NLS-1$
		palette.saveFilterState(config.getChild("items", true)); //$NON-NLS-1$

		tabs.saveViewState(config);
		int count = tabs.getTabCount();
		for (int i = 0; i < count; i++) {
			SwitchboardTab tab = (SwitchboardTab) tabs.getTab(i);

			String title = tab.getName();
			ConfigElement tabConfig = new ConfigElement("tab" + (i + 1), title); //$NON-NLS-1$
			config.addChild(tabConfig);
			tab.saveState(tabConfig);
		}
	}

}
