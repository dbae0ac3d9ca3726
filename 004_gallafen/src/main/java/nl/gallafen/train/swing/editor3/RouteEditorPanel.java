/*
 * Edits a route as a table of RouteItem2 rows, with a form below it for the selected row. Row
 * selection reaches showElement through onElementSelected. showElement fills the form while events
 * are suspended and only then records the row in selectedElement. Listener objects forward control
 * edits to the on...Changed and load... methods. Each of those builds a new item with a with...
 * method, swaps it into the table through replaceRow, and marks the panel as editing. The element
 * type (BLOCK, BLOCKS or STATION) decides which selectors are visible and how the item's
 * RouteTarget is rebuilt. The alternatives table mirrors the target's block list.
 */
package nl.gallafen.train.swing.editor3;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Font;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.ChangeListener;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.common.ImmutableSet;
import nl.gallafen.common.ListFactory;
import nl.gallafen.common.Messages;
import nl.gallafen.common.Preconditions;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.common.config.Configurable;
import nl.gallafen.swing.GridBagUtil;
import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.state.ViewState;
import nl.gallafen.swing.table.ResizableTable;
import nl.gallafen.train.measure.TimeUnit2;
import nl.gallafen.train.model.BlockController2;
import nl.gallafen.train.model.FunctionAction;
import nl.gallafen.train.model.KnownFunctions;
import nl.gallafen.train.model.FunctionEvent;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.RouteItem2;
import nl.gallafen.train.model.TrainRoute;
import nl.gallafen.train.route.BlockMarker;
import nl.gallafen.train.route.BlockSelection;
import nl.gallafen.train.route.RouteElementType;
import nl.gallafen.train.route.RouteTarget;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.list.model.BlockListModel;
import nl.gallafen.train.swing.list.model.StationListModel;
import nl.gallafen.train.swing.model.table.BlockPanelModel;
import nl.gallafen.train.swing.model.table.RouteElementTableModel;
import nl.gallafen.train.swing.renderer.TrainIconRenderer;
import nl.gallafen.train.swing.settings.CheckBoxSetting;
import nl.gallafen.train.swing.settings.TimeSpinnerSetting;
import nl.gallafen.train.swing.settings.list.PlainListSelector;
import nl.gallafen.train.swing.settings.list.TimeListSelector;
import nl.gallafen.train.swing.selector.RouteElementTypeSelector;
import nl.gallafen.train.swing.type.RouteBlockMarkerSelector;
import nl.gallafen.train.swing.type.RouteBlockSelectionSelector;

/**
 * An editor for the elements of a route.
 */
public class RouteEditorPanel extends ActionablePanel implements Configurable, EditorForm {

	/**
	 * Holds the route's items, one per table row. getElements reads them back in row order.
	 */
	private final RouteElementTableModel routeElements;
	private final ResizableTable blockTable;

	private final JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);

	/**
	 * Both button bars are created in buildLayout, which the constructor calls. Any method that
	 * uses them therefore works only after construction has finished.
	 */
	private ButtonBarPanel blockButtons;
	private ButtonBarPanel alternativeButtons;

	private final RouteElementTypeSelector typeSelector;
	private final TimeListSelector stationSelector;
	private final PlainListSelector blockSelector;

	/**
	 * This field is set only by setSource. findAlternative reads it, so setSource must run before
	 * new or updated alternatives are requested.
	 */
	private BlockListModel blockList;

	/**
	 * Holds the blocks of the selected element's target. loadBlocks rebuilds a BLOCKS target from
	 * this table's values.
	 */
	private final BlockPanelModel alternatives;
	private final ResizableTable alternativeTable;
	private final JScrollPane alternativeScroll;

	private final RouteBlockSelectionSelector modeSelector;

	private final TimeSpinnerSetting waitTime;
	private final CheckBoxSetting criticalCheckBox;

	private final RouteBlockMarkerSelector directionSelector;

	private final RouteBlockStepPanel enterFunction;
	private final RouteBlockStepPanel waitFunction;
	private final RouteBlockStepPanel leaveFunction;

	/**
	 * This is the item currently shown in the form; null means nothing is selected, and every edit
	 * handler then does nothing. Each handler passes it to replaceRow as the row to swap out and
	 * then stores the replacement here, so it keeps pace with the table after every edit.
	 */
	private RouteItem2 selectedElement;

	/**
	 * Create a new route element editor.
	 * @param controller the controller.
	 */
	public RouteEditorPanel(final TrainController controller) {
		super(controller);
		this.routeElements = new RouteElementTableModel();
		this.blockTable = new ResizableTable(routeElements);
		this.typeSelector = new RouteElementTypeSelector("route.element.type");
		this.stationSelector = new TimeListSelector("station", false);
		this.blockSelector = new PlainListSelector("block", false);
		this.alternatives = new BlockPanelModel();
		this.alternativeTable = new ResizableTable(alternatives);
		this.alternativeScroll = new JScrollPane(alternativeTable);
		this.modeSelector = new RouteBlockSelectionSelector();
		this.waitTime = new TimeSpinnerSetting("route.block.wait", 0.0f, 3600f, 5.0f, 0.0f, TimeUnit2.S);
		this.criticalCheckBox = CheckBoxSetting.createWithText(false, "block.critical");
		this.directionSelector = new RouteBlockMarkerSelector();
		// All three step panels share one function catalog and the same default event, which is
		// built from the catalog's "light" entry with a TOGGLE action.
		final KnownFunctions catalog = KnownFunctions.locomotiveCatalog();
		final FunctionEvent anyEvent = FunctionEvent.of(catalog.find("light"), FunctionAction.TOGGLE);
		this.enterFunction = new RouteBlockStepPanel(controller, catalog, anyEvent);
		this.waitFunction = new RouteBlockStepPanel(controller, catalog, anyEvent);
		this.leaveFunction = new RouteBlockStepPanel(controller, catalog, anyEvent);
		// buildLayout runs last because it uses every component assigned above.
		buildLayout();
	}

	/**
	 * Besides feeding the two selectors, this keeps the block list so that findAlternative can
	 * suggest neighbouring blocks.
	 */
	public void setSource(final StationListModel source, final BlockListModel blockList) {
		stationSelector.setModel(source);
		blockSelector.setModel(blockList);
		this.blockList = blockList;
	}

	/**
	 * Clears the data and the step panels first. deselect then disables the form and drops
	 * selectedElement.
	 */
	@Override
	public void reset() {
		// Remove old data
		routeElements.clear();
		alternatives.clear();
		// Reset panels
		enterFunction.clear();
		waitFunction.clear();
		leaveFunction.clear();
		// Clear the selection
		deselect();
	}

	/**
	 * Lets the panel that holds this editor hear its changes, so that an edited element marks the
	 * route as changed.
	 */
	public void setOwner(final ChangeListener owner) {
		addChangeListener(owner);
	}

	/**
	 * This only gates the route table and the element buttons; the form controls follow selection
	 * through setControlsEnabled instead.
	 */
	public void setEditable(final boolean value) {
		blockTable.setEnabled(value);
		blockButtons.setAppendable(value);
	}

	/**
	 * All elements are returned, in table order.
	 */
	public TrainRoute getElements() {
		// Copies the rows into a new list in table order. An empty table gives a route built from
		// an empty list.
		final int size = routeElements.size();
		final List list = ListFactory.withCapacity(size);
		for (int i = 0; i < size; i++) {
			final RouteItem2 element = (RouteItem2) routeElements.getRow(i);
			list.add(element);
		}
		return TrainRoute.fromCollection(list);
	}

	public void setElements(final TrainRoute route) {
		routeElements.setRows(route.getItems());
		// Deselecting after the rows are replaced keeps selectedElement from pointing at an item
		// that is no longer in the table.
		deselect();
	}

	private void deselect() {
		showElement((RouteItem2) null);
	}

	private void buildLayout() {
		// Emtpy border
		final Border emptyBorder = BorderFactory.createEmptyBorder(4, 8, 4, 8);

		// Fonts
		final IconSize iconSize = IconSize.NORMAL;
		// The 13-point font is used only by the icon columns created below; the table's own text
		// uses the small font set further down.
		final Font baseFont = blockTable.getFont().deriveFont(13f);

		// Table columns
		routeElements.addColumn(new ElementIconRenderer(this));
		routeElements.addColumn(new StatusIconRenderer(this, iconSize, baseFont));
		routeElements.addColumn(new ThirdColumnIconRenderer(this, iconSize, baseFont));
		routeElements.addColumn(new FourthColumnIconRenderer(this, iconSize, baseFont));
		routeElements.addColumn(new RouteEditorStateColumn(this, "block.type"));
		routeElements.addColumn(new RouteEditorNameColumn(this, "item.name"));
		routeElements.addColumn(new RouteEditorNamedColumn(this, "item.description"));

		// Route table
		final Font font = GridBagUtil.smallFontOf(blockTable);
		blockTable.setFont(font);

		blockTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		blockTable.setAutoResizeMode(ResizableTable.AUTO_RESIZE_ALL_COLUMNS);
		blockTable.setRowSelectionAllowed(true);
		blockTable.setColumnSelectionAllowed(false);
		// From here on, row selection in the route table is driven by SelectionRefresher.
		blockTable.getSelectionModel().addListSelectionListener(new SelectionRefresher(this));

		// Icon columns get the icon size plus 4 pixels, and rows are at least the icon size plus
		// 2. For example, a 16-pixel icon gives columns 20 wide and rows at least 18 high.
		final int w = iconSize.getSize() + 4;
		final int rowHeight = Math.max(blockTable.getRowHeight(), iconSize.getSize() + 2);
		blockTable.fixColumnWidth(0, w, null);
		blockTable.fixColumnWidth(1, w, null);
		blockTable.fixColumnWidth(2, w, null);
		blockTable.fixColumnWidth(3, w, null);
		blockTable.fixColumnWidthToHeader(4);
		blockTable.setDefaultRendererFor(new TrainIconRenderer(false));
		blockTable.updatePreferredSize(10);
		blockTable.setRowHeight(rowHeight);

		// Block list
		alternativeTable.fixColumnWidthToHeader(0);
		alternativeTable.setDefaultRendererFor(new TrainIconRenderer(false));
		alternativeTable.updatePreferredSize(4);

		// Build element buttons
		this.blockButtons = new ZoomActionAdapter(this);
		blockButtons.build();

		// Selector listeners
		typeSelector.addChangeListener(new TypeChangeListener(this));
		stationSelector.addChangeListener(new StationChangeListener(this));
		blockSelector.addChangeListener(new BlockChangeListener(this));
		waitTime.addListener(new WaitTimeListener(this));
		criticalCheckBox.addListener(new CriticalListener(this));
		directionSelector.addChangeListener(new DirectionChangeListener(this));
		modeSelector.addChangeListener(new ModeChangeListener(this));

		// Build blocks tab
		alternativeTable.setFont(font);
		// The alternatives table's selection drives the block selector through
		// onAlternativeSelected.
		alternativeTable.getSelectionModel().addListSelectionListener(new BlockSelectionListener2(this));
		this.alternativeButtons = new RouteAlternativeButtons(this);
		alternativeButtons.build();

		// Build function tab
		enterFunction.addChangeListener(new EnterChangeListener(this));
		waitFunction.addChangeListener(new WaitChangeListener(this));
		leaveFunction.addChangeListener(new LeaveChangeListener(this));

		// Build top area
		//@formatter:off
		final FormLayout topLayout = new FormLayout(
			"right:default, 4dlu, default, 4dlu:grow, right:default, 4dlu, default, 4dlu, default",
			""
		);
		//@formatter:on
		final DefaultFormBuilder topPanel = new DefaultFormBuilder(topLayout);
		topPanel.setBorder(emptyBorder);
		topPanel.append(waitTime.getLabel());
		topPanel.append(waitTime.getComponent());
		topPanel.append(directionSelector.getLabel());
		topPanel.append(directionSelector.getField());
		topPanel.append(criticalCheckBox.getComponent());

		//@formatter:off
		final FormLayout blocksLayout = new FormLayout(
			"right:default, 4dlu, default, 4dlu:grow, right:default, 4dlu, default, 4dlu, default",
			""
		);
		//@formatter:on
		final DefaultFormBuilder blocksBuilder = new DefaultFormBuilder(blocksLayout);
		blocksBuilder.setBorder(emptyBorder);

		// Block path
		blocksBuilder.append(typeSelector.getLabel());
		// A span of 5 lets the field run from the first field column to the second field column.
		blocksBuilder.append(typeSelector.getComponent(), 5);
		blocksBuilder.nextLine();
		blocksBuilder.append(stationSelector.getLabel());
		blocksBuilder.append(stationSelector.getField(), 5);
		blocksBuilder.nextLine();
		blocksBuilder.append(blockSelector.getLabel());
		blocksBuilder.append(blockSelector.getField(), 5);
		blocksBuilder.nextLine();
		// The growing row gives the alternatives table the extra height. Its scroll pane spans
		// seven columns and leaves the last column for the alternative buttons.
		blocksBuilder.appendRow("fill:default:grow");
		blocksBuilder.append(alternativeScroll, 7);
		blocksBuilder.append(alternativeButtons.getPanel());
		blocksBuilder.nextLine();
		blocksBuilder.append(modeSelector.getLabel());
		blocksBuilder.append(modeSelector.getField());
		blocksBuilder.nextLine();

		// Block actions
		final JPanel blockTablePanel = new JPanel(new BorderLayout());
		blockTablePanel.setBorder(emptyBorder);
		blockTablePanel.add(new JScrollPane(blockTable), BorderLayout.CENTER);
		blockTablePanel.add(blockButtons.getPanel(), BorderLayout.EAST);

		// Tabs
		final JTabbedPane actionTabs = new JTabbedPane(SwingConstants.TOP);
		actionTabs.addTab(Messages.get("route.blocks"), blocksBuilder.getPanel());
		actionTabs.addTab(Messages.get("route.block.functions.enter"), enterFunction.getComponent());
		actionTabs.addTab(Messages.get("route.block.functions.wait"), waitFunction.getComponent());
		actionTabs.addTab(Messages.get("route.block.functions.leave"), leaveFunction.getComponent());

		final JPanel editorPanel = new JPanel(new BorderLayout());
		editorPanel.add(topPanel.getPanel(), BorderLayout.NORTH);
		editorPanel.add(actionTabs, BorderLayout.CENTER);

		// Split panel
		splitPane.setBorder(null);
		splitPane.setContinuousLayout(true);
		splitPane.setTopComponent(blockTablePanel);
		splitPane.setBottomComponent(editorPanel);
		// A resize weight of 0.5 shares any extra height equally between the route table and the
		// editor.
		splitPane.setResizeWeight(0.5);

		panel.setLayout(new BorderLayout());
		panel.add(splitPane, BorderLayout.CENTER);
	}

	private RouteItem2 createElement(final int position) {
		// The new item starts with no block, and its target is filled in later through the
		// selectors.
		return RouteItem2.create((LayoutBlock) null);
	}

	void addElement() {
		// The row count before the insert is the index of the new row. For example, with 3 rows
		// the new item lands at row 3 and that row is selected.
		final int size = routeElements.size();
		final RouteItem2 element = createElement(size);
		if (element != null) {
			routeElements.addRow(element);
			blockTable.selectRow(size);
			setEditing(true);
		}
	}

	void copyElement() {
		// The new item is inserted at the selected row, which pushes the selected item down one
		// row, and the new item is then selected. Nothing happens when no row is selected.
		final int row = blockTable.getSelectedRow();
		if (row >= 0) {
			final RouteItem2 element = createElement(row);
			if (element != null) {
				routeElements.insertRow(row, element);
				blockTable.selectRow(row);
				setEditing(true);
			}
		}
	}

	void deleteElement() {
		final int row = blockTable.getSelectedRow();
		if (row >= 0) {
			routeElements.removeRow(row);
			// The selection stays close to the removed row. For example, with 5 rows, removing row
			// 2 selects the new row 2, and removing row 4 selects row 3. If no rows are left,
			// nothing is selected. The panel is marked as editing in every case.
			final int rows = blockTable.getRowCount();
			if (rows > 0) {
				final int select = row < rows ? row : row - 1;
				blockTable.selectRow(select);
			}
			setEditing(true);
		}
	}

	/**
	 * Shows only the controls that the type uses. type must not be null, because a switch on a
	 * null enum throws NullPointerException.
	 */
	private void updateVisibility(final RouteElementType type) {
		switch (type) {
		case BLOCK:
			stationSelector.setVisible(false);
			alternativeScroll.setVisible(false);
			alternativeButtons.setButtonsVisible(false);
			blockSelector.setVisible(true);
			modeSelector.setVisible(false);
			break;
		case BLOCKS:
			stationSelector.setVisible(false);
			alternativeScroll.setVisible(true);
			alternativeButtons.setButtonsVisible(true);
			blockSelector.setVisible(true);
			modeSelector.setVisible(true);
			break;
		case STATION:
			stationSelector.setVisible(true);
			alternativeScroll.setVisible(true);
			alternativeButtons.setButtonsVisible(false);
			blockSelector.setVisible(false);
			modeSelector.setVisible(true);
			break;
		}
	}

	RouteElementType getElementType() {
		return (RouteElementType) typeSelector.getValue();
	}

	void onTypeChanged() {
		final RouteElementType type = (RouteElementType) typeSelector.getValue();
		// Visibility is updated before the target is rebuilt from the controls that belong to the
		// new type.
		updateVisibility(type);
		switch (type) {
		case BLOCK:
			loadBlock();
			break;
		case BLOCKS:
			loadBlocks();
			break;
		case STATION:
			loadStation();
			break;
		}
	}

	/**
	 * For BLOCK the chosen block replaces the whole target. For BLOCKS it is written into the
	 * selected alternative row. For STATION nothing changes here, because StationChangeListener
	 * calls loadStation instead.
	 */
	void refreshBlockChoice() {
		switch (getElementType()) {
		case BLOCK:
			loadBlock();
			break;
		case BLOCKS:
			addBlockAlternative();
			break;
		}
	}

	/**
	 * The target is rebuilt only when an element is selected and a block is chosen. The
	 * alternatives table then mirrors the target's blocks.
	 */
	void loadBlock() {
		if (selectedElement != null) {
			final LayoutBlock block = (LayoutBlock) blockSelector.getValue();
			if (block != null) {
				final RouteTarget target = RouteTarget.ofBlock(block);
				applyElement(target);
				setAlternatives(target.getBlocks());
			}
		}
	}

	void loadBlocks() {
		if (selectedElement != null) {
			// An empty alternatives table leaves the element's target unchanged.
			final ImmutableSet selected = alternatives.getValues();
			if (!selected.isEmpty()) {
				applyElement(RouteTarget.ofBlocks(selected.asList()));
			}
		}
	}

	/**
	 * A null station leaves the element unchanged. Otherwise the station's blocks fill the
	 * alternatives table.
	 */
	void loadStation() {
		if (selectedElement != null) {
			final BlockController2 station = (BlockController2) stationSelector.getValue();
			if (station != null) {
				final RouteTarget target = RouteTarget.ofStation(station);
				applyElement(target);
				setAlternatives(target.getBlocks());
			}
		}
	}

	private void setAlternatives(final ImmutableList blocks) {
		final int size = blocks.size();
		// The old selected row is read before setRows replaces the rows, and it is clamped to the
		// new size. For example, row 4 with 3 new blocks selects row 2, and no selection (-1) with
		// 3 blocks selects row 0. An empty list leaves nothing selected.
		final int i = Math.min(alternativeTable.getSelectedRow(), size - 1);
		alternatives.setRows(blocks);
		if (i >= 0) {
			alternativeTable.selectRow(i);
		} else if (size > 0) {
			alternativeTable.selectRow(0);
		}
	}

	/**
	 * Callers must have checked that selectedElement is not null. The new item is adopted only
	 * when replaceRow reports that it swapped the row.
	 */
	private void applyElement(final RouteTarget target) {
		final RouteItem2 newElement = selectedElement.withRoute(target);
		if (routeElements.replaceRow(selectedElement, newElement)) {
			selectedElement = newElement;
			setEditing(true);
		}
	}

	private void updateCriticalState() {
		final float waitTime = this.waitTime.getValue();
		// The checkbox is usable only while the wait field is enabled and the wait is not
		// positive. For example, a wait of 5 disables the checkbox and unchecks it, and a wait of
		// 0 leaves the box as it was.
		this.criticalCheckBox.setEnabled(this.waitTime.isEnabled() && !(waitTime > 0));
		if (waitTime > 0) {
			this.criticalCheckBox.setChecked(false);
		}
	}

	void onWaitChanged() {
		if (selectedElement != null) {
			final RouteItem2 newElement = selectedElement.withDelay(waitTime.getValue());
			if (routeElements.replaceRow(selectedElement, newElement)) {
				selectedElement = newElement;
				setEditing(true);
				// This runs after the swap, so a positive wait can clear the checkbox.
				updateCriticalState();
			}
		}
	}

	void onCriticalChanged() {
		if (selectedElement != null) {
			// The checkbox value is stored with withReversed, and showElement reads it back from
			// isElectric.
			final RouteItem2 newElement = selectedElement.withReversed(criticalCheckBox.isChecked());
			if (routeElements.replaceRow(selectedElement, newElement)) {
				selectedElement = newElement;
				setEditing(true);
			}
		}
	}

	void onDirectionChanged() {
		if (selectedElement != null) {
			final RouteItem2 newElement = selectedElement.withDirection((BlockMarker) directionSelector.getValue());
			if (routeElements.replaceRow(selectedElement, newElement)) {
				selectedElement = newElement;
				setEditing(true);
			}
		}
	}

	void onModeChanged() {
		if (selectedElement != null) {
			final RouteItem2 newElement = selectedElement.withMode((BlockSelection) modeSelector.getValue());
			if (routeElements.replaceRow(selectedElement, newElement)) {
				selectedElement = newElement;
				setEditing(true);
			}
		}
	}

	void onEnterFunctionChanged() {
		if (selectedElement != null) {
			// The enter, wait and leave panels are stored with withConditions, withActions and
			// withFeedbacks. showElement loads them from getFeatures, getFunctions and
			// getSpecials.
			final RouteItem2 newElement = selectedElement.withConditions(enterFunction.getItemSet());
			if (routeElements.replaceRow(selectedElement, newElement)) {
				selectedElement = newElement;
				setEditing(true);
			}
		}
	}

	void onWaitFunctionChanged() {
		if (selectedElement != null) {
			final RouteItem2 newElement = selectedElement.withActions(waitFunction.getItemSet());
			if (routeElements.replaceRow(selectedElement, newElement)) {
				selectedElement = newElement;
				setEditing(true);
			}
		}
	}

	void onLeaveFunctionChanged() {
		if (selectedElement != null) {
			final RouteItem2 newElement = selectedElement.withFeedbacks(leaveFunction.getItemSet());
			if (routeElements.replaceRow(selectedElement, newElement)) {
				selectedElement = newElement;
				setEditing(true);
			}
		}
	}

	void addBlockAlternative() {
		// If an alternative row is selected, the chosen block overwrites it, and the target is
		// reloaded only when setRow reports a change. If nothing is selected, the block starts the
		// list only when the list is empty; otherwise the call has no effect.
		final int row = alternativeTable.getSelectedRow();
		final LayoutBlock block = (LayoutBlock) blockSelector.getValue();
		if (block != null) {
			if (row >= 0) {
				if (alternatives.setRow(row, block)) {
					loadBlocks();
				}
			} else {
				if (alternatives.size() == 0) {
					setAlternatives(ImmutableList.of(block));
					loadBlocks();
				}
			}
		}
	}

	void newAlternative() {
		// The suggested block is appended as a new last row, and that row is selected before the
		// target is rebuilt.
		final int rows = alternatives.getRowCount();
		final LayoutBlock alternative = findAlternative(rows);
		if (alternative != null) {
			alternatives.addRow(alternative);
			alternativeTable.selectRow(rows);
			loadBlocks();
		}
	}

	void updateAlternative() {
		final int selected = alternativeTable.getSelectedRow();
		if (selected >= 0) {
			final LayoutBlock alternative = findAlternative(selected);
			if (alternative != null) {
				// The suggestion is inserted before the selected row. The new row then takes the
				// selected index, so selecting that same index selects it.
				alternatives.insertRow(selected, alternative);
				alternativeTable.selectRow(selected);
				loadBlocks();
			}
		}
	}

	void removeAlternative() {
		final int selected = alternativeTable.getSelectedRow();
		if (selected >= 0) {
			alternatives.removeRow(selected);
			// This uses the same selection rule as deleteElement. If the list is now empty,
			// loadBlocks leaves the element's previous target as it was.
			final int rows = alternativeTable.getRowCount();
			if (rows > 0) {
				final int select = selected < rows ? selected : selected - 1;
				alternativeTable.selectRow(select);
			}
			loadBlocks();
		}
	}

	private void setControlsEnabled(final boolean value) {
		// Type and block
		typeSelector.setEnabled(value);
		stationSelector.setEnabled(value);
		blockSelector.setEnabled(value);

		// Block list
		alternativeTable.setEnabled(value);
		alternativeButtons.setAppendable(value);

		// Block mode
		modeSelector.setEnabled(value);

		// Top area
		waitTime.setEnabled(value);
		directionSelector.setEnabled(value);
		// This runs after waitTime.setEnabled, so that the critical checkbox follows the wait
		// field's new state.
		updateCriticalState();

		// Functions
		enterFunction.setEditable(value);
		waitFunction.setEditable(value);
		leaveFunction.setEditable(value);
	}

	void onElementSelected() {
		final int row = blockTable.getSelectedRow();
		// The row is checked against the model size as well as against -1, and anything out of
		// range is treated as no selection.
		if (row >= 0 && row < routeElements.size()) {
			showElement((RouteItem2) routeElements.getRow(row));
			blockButtons.setSelectable(true);
		} else {
			showElement((RouteItem2) null);
			blockButtons.setSelectable(false);
		}
	}

	/**
	 * Show the configuration of the provided block.
	 * <p>
	 * The current block will not be saved before taking the properties of the new block.
	 * @param element the Route element to show.
	 */
	void showElement(final RouteItem2 element) {
		// selectedElement is assigned only after resume(), so any handler that runs while the
		// controls are filled still sees the previous element, or null.
		suspend();
		if (element != null) {
			final RouteTarget route = element.getRoute();
			final RouteElementType type = route.getType();
			typeSelector.setValue(type);
			updateVisibility(type);
			final BlockController2 station = route.getStation();
			final ImmutableList blocks = route.getBlocks();
			stationSelector.setValue(station);
			// The alternatives are loaded first. The explicit selection of row 0 below then
			// replaces the clamped selection that setAlternatives chose, and the block selector
			// shows the first block.
			setAlternatives(blocks);
			if (blocks.isEmpty()) {
				blockSelector.clearSelection();
				alternativeTable.clearSelection();
			} else {
				blockSelector.setValue(blocks.first());
				alternativeTable.getSelectionModel().setSelectionInterval(0, 0);
			}
			// Mode is read from getPowerType, wait time from getMaxSpeed, direction from
			// getBrakeType and the critical flag from isElectric.
			modeSelector.setValue(element.getPowerType());
			waitTime.setValue(element.getMaxSpeed());
			directionSelector.setValue(element.getBrakeType());
			criticalCheckBox.setChecked(element.isElectric());
			// updateCriticalState may uncheck the box that was just loaded, if the loaded wait
			// time is positive.
			updateCriticalState();
			enterFunction.setItems(element.getFeatures());
			waitFunction.setItems(element.getFunctions());
			leaveFunction.setItems(element.getSpecials());
			setControlsEnabled(true);
		} else {
			// With no element, the lists are emptied and the controls disabled, but the selectors
			// keep whatever values they last showed.
			alternatives.clear();
			enterFunction.clear();
			waitFunction.clear();
			leaveFunction.clear();
			setControlsEnabled(false);
		}
		resume();
		selectedElement = element;
	}

	void onAlternativeSelected() {
		// The block selector is enabled only while an alternative row is selected, and it then
		// shows that row's block.
		final int selected = alternativeTable.getSelectedRow();
		if (selected >= 0) {
			blockSelector.setValue(alternatives.getRow(selected));
			blockSelector.setEnabled(true);
			alternativeButtons.setSelectable(true);
		} else {
			alternativeButtons.setSelectable(false);
			blockSelector.setEnabled(false);
		}
	}

	/**
	 * Suggests a block from the neighbours of the given row, looked up by name in blockList. Take
	 * blockList [A,B,C,D]. For an existing row holding C, the result is the block before it, B.
	 * For a new row after C, it is the block after C, D. For a new row after D, it falls back to
	 * A. If the list is empty or selected is negative, the block selector's value is returned.
	 */
	private LayoutBlock findAlternative(final int selected) {
		final int size = blockList.getSize();
		if (size > 0 && selected >= 0) {
			if (selected < alternatives.size()) {
				final String alt = ((LayoutBlock) alternatives.getRow(selected)).getName2();
				final int position = blockList.indexOf(alt);
				// A block that is first in the list, or missing from it, has no predecessor, so
				// the code falls through to the next-block rule.
				if (position > 0) {
					return (LayoutBlock) blockList.getItem(position - 1);
				}
			}
			if (selected > 0) {
				final String alt = ((LayoutBlock) alternatives.getRow(selected - 1)).getName2();
				final int position = blockList.indexOf(alt);
				if (position < 0) {
					return (LayoutBlock) blockList.getItem(0);
				} else if (position + 1 < size) {
					return (LayoutBlock) blockList.getItem(position + 1);
				}
			}
			return (LayoutBlock) blockList.getItem(0);
		} else {
			return (LayoutBlock) blockSelector.getValue();
		}
	}

	@Override
	public void restoreState(final ConfigElement config) {
		// A null config is ignored. Child nodes are looked up without being created, so missing
		// sections keep the current layout.
		if (config != null) {
			ViewState.restoreDivider(splitPane, config);
			ViewState.restoreColumnWidths(blockTable, config.getChild("blocks", false));
			ViewState.restoreColumnWidths(alternativeTable, config.getChild("alternatives", false));
			enterFunction.restoreState(config.getChild("functions.enter", false));
			waitFunction.restoreState(config.getChild("functions.wait", false));
			leaveFunction.restoreState(config.getChild("functions.leave", false));
		}
	}

	@Override
	public void saveState(final ConfigElement config) {
		// Children are created on demand here, and their names must match the ones restoreState
		// reads.
		Preconditions.checkNotNull("node", config);
		ViewState.saveDivider(splitPane, config);
		ViewState.saveColumns(blockTable, config.getChild("blocks", true));
		ViewState.saveColumns(alternativeTable, config.getChild("alternatives", true));
		enterFunction.saveState(config.getChild("functions.enter", true));
		waitFunction.saveState(config.getChild("functions.wait", true));
		leaveFunction.saveState(config.getChild("functions.leave", true));
	}

}
