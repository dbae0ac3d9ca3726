/*
 * Edits the ordered list of route items of a train route: a table of items on top, and below it
 * editors for the selected item's target (a single block, a group of alternative blocks, or a
 * station), wait time, restriction flags, train command, platform order and the entry, waiting and
 * departure actions. Selecting a row calls loadBlock, which fills every editor between startLoad
 * and finishLoad and then records the item in selectedBlock. Each editor listener runs only while
 * isReady() is true and builds a changed copy of selectedBlock through a with* method. trySetBlock
 * then stores that copy in the model and makes it the new selectedBlock. For block groups and
 * stations the alternatives table holds the BlockFacing list, and applyAlternatives turns it back
 * into a target element.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.BorderLayout;
import java.awt.Font;
import java.util.LinkedHashSet;
import java.util.function.Predicate;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

import nl.gallafen.swing.Fonts;
import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.icons.Icons;
import nl.gallafen.swing.icon.TextIcon;
import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.swing.table.SizedTable;
import nl.gallafen.swing.state.ComponentState;
import nl.gallafen.train.path.BlockGroup;
import nl.gallafen.train.path.RouteElement;
import nl.gallafen.train.path.SingleBlock;
import nl.gallafen.train.path.StationElement;
import nl.gallafen.train.path.StopMode;
import nl.gallafen.train.route.RouteElementType;
import nl.gallafen.train.routing.SelectionMode;
import nl.gallafen.train.route.BlockMarker;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockDirection;
import nl.gallafen.train.model.BlockFacing;
import nl.gallafen.train.model.EntryWaitingDeparture;
import nl.gallafen.train.model.RouteItem;
import nl.gallafen.train.model.TrainRouteItems;
import nl.gallafen.train.model.RouteRestriction;
import nl.gallafen.train.model.RouteType;
import nl.gallafen.train.model.StationData;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.controls.choice.BlockSelector;
import nl.gallafen.train.swing.controls.choice.StationSelector;
import nl.gallafen.train.swing.controls.choice.TrainDirectionSelector;
import nl.gallafen.train.swing.controls.option.ElementTypeSelector;
import nl.gallafen.train.swing.icon.RouteMarkerIcons;
import nl.gallafen.train.swing.model.list.BlockList;
import nl.gallafen.train.swing.model.table.RouteItemModel;
import nl.gallafen.train.swing.render.EditableColumn;
import nl.gallafen.train.swing.controls.typeselector.PlatformSelector;
import nl.gallafen.train.swing.controls.typeselector.TrainSelector;
import nl.gallafen.util.FlagSet;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Messages;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.util.Checks;

/** Allows to define blocks for a train route.
 */
public final class RouteBlockPanel extends EditorPanel {

    /** The RouteBlock model. */
    private final RouteItemModel blockModel = new RouteItemModel();

    /** The RouteBlock table. */
    private final SizedTable blockTable = new SizedTable(blockModel);

    /** The SplitPane. */
    private final JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);

    /** The RouteBlock buttons. */
    private CarButtons blockButtons;

    /**
     * Add, replace and remove buttons for the alternatives table; created in buildUi and shown
     * only for the BLOCKS element type.
     */
    private CarButtons alternativeButtons;

    /** The element type. */
    private final ElementTypeSelector elementTypeSelector = new ElementTypeSelector("route.element.type");

    /** The station selector. */
    private final StationSelector stationSelector = StationSelector.create("station");

    /** The block selector. */
    private final BlockSelector blockSelector;

    /** The train direction selector. */
    private final TrainDirectionSelector directionSelector
        = TrainDirectionSelector.create("group.direction",
                                        new TrackSide[]{ TrackSide.BOTH, TrackSide.NEXT, TrackSide.PREV });

    /**
     * Rows of BlockFacing alternatives for the selected item's target; rebuilt from the target on
     * load and turned back into a target by applyAlternatives.
     */
    private final AlternativeModel alternativeModel = new AlternativeModel();

    /**
     * Lists the alternatives; its selected row decides which entry the block and direction
     * selectors edit.
     */
    private final SizedTable alternativeTable = new SizedTable(alternativeModel);

    /** The alternative scroll pane. */
    private final JScrollPane alternativeScroll = new JScrollPane(alternativeTable);

    /** The platform selector. */
    private final PlatformSelector platformSelector = new PlatformSelector();

    /** The wait field. */
    private final StationWaitPanel waitField = new StationWaitPanel();

    /** The train selector. */
    private final TrainSelector trainSelector = new TrainSelector();

    /** The flag editor. */
    private final InputGroup flagEditor;

    /**
     * Action editor for the entry actions of the selected item; built with waiting set to false.
     */
    private final PanelContext entryActions;

    /**
     * Action editor for the waiting actions; the only one of the three built with waiting set to
     * true.
     */
    private final PanelContext waitingActions;

    /**
     * Action editor for the departure actions; built with waiting set to false.
     */
    private final PanelContext departureActions;

    /** The context that supplies the blocks and stations. */
    private final RouteContext routeContext;

    /** The selected block. */
    private RouteItem selectedBlock;

    /** Creates a new RouteBlockPanel.
	@param controller The MainFrame, may not be null.
	@param context The RouteContext.
     */
    public RouteBlockPanel(final MainFrame controller, final RouteContext context)
    {
	super(controller);

	// Built here instead of at the declaration because it needs the controller's track style.
	blockSelector = BlockSelector.create("block", controller.getTrackStyle());

	routeContext   = context;
	// createActions reads routeContext, so the context must be assigned on the line before.
	entryActions     = createActions(controller, false);
	waitingActions   = createActions(controller, true);
	departureActions = createActions(controller, false);

	blockSelector.setBlocks(context.getBlocks());

	stationSelector.setStations(context.getStations());

	flagEditor = InputGroup.fromSet(RouteRestriction.getValues(),
					RouteRestriction.class);

	// The two inputs are looked up after the group exists, so the enter-occupied input can depend
	// on the state of the shunt input.
	final ValueInput shuntInput = flagEditor.find(RouteRestriction.SHUNT);
	final ValueInput enterOccupiedInput = flagEditor.find(RouteRestriction.ENTER_OCCUPIED);

	enterOccupiedInput.setLink(new EnterOccupiedRule(this, shuntInput));

	// Runs last because it lays out the flag editor and action panels created above and adds
	// listeners to them.
	buildUi();
    }

    private PanelContext createActions(final MainFrame controller,
				       final boolean waiting)
    {
	// Each call gives a separate panel sharing the controller and route context; setWaiting is
	// called before build.
	final PanelContext panel = new PanelContext(controller, routeContext);

	panel.setWaiting(waiting);
	panel.build();

	return panel;
    }

    /** Refreshes the data. */
    public void refresh()
    {
	// Only repaints the table; the item values themselves are unchanged.
	blockTable.repaint();
	entryActions.refresh();
	waitingActions.refresh();
	departureActions.refresh();
    }

    /** Resets the data on this panel. */
    public void reset()
    {
	// Both models are emptied before the selection is cleared, so loadBlock(null) runs against an
	// empty table.
	blockModel.clear();
	alternativeModel.clear();

	flagEditor.clearSelection();

	entryActions.clear();
	waitingActions.clear();
	departureActions.clear();

	clearSelectedBlock();
    }

    /** Sets the enabled state of this panel.
	@param enable True to enable the panel, false otherwise.
     */
    public void setEnabledState(final boolean enable)
    {
	// Covers only the item table, its buttons and the flags; the other editors follow setEditable,
	// which loadBlock drives from the selection.
	blockTable.setEnabled(enable);
	blockButtons.setEditable(enable);

	flagEditor.setAllEnabled(enable);
    }

    /** Returns all RouteBlocks that have a target.
	@return The RouteBlocks with a target.
     */
    public TrainRouteItems getBlocks()
    {
	// Rows whose target element reports isEmpty() are left out, so a row without a chosen target
	// is not part of the returned route.
	final Predicate<RouteItem> filter =
	    (final RouteItem item) -> !item.getTargetElement().isEmpty();

	final ImmutableList<RouteItem> items = blockModel.getItems().filter(filter);

	return TrainRouteItems.of(items);
    }

    /** Sets all RouteBlocks.
	@param blocks The blocks to set, may not be null.
     */
    public void setBlocks(final TrainRouteItems blocks)
    {
	blockModel.setItems(blocks.getItems());
	// The editors are emptied and disabled, because the old selected item may not be in the new
	// list.
	clearSelectedBlock();
    }

    /** Adapts the flag editor and the flags of all blocks to the given route type. */
    public void applyMode(final RouteType mode)
    {
	// Each case sets which flag inputs are visible and rewrites the key of every item to match.
	// The transform lambda yields null when the key reference is unchanged and a rekeyed copy
	// otherwise.
	switch (mode) {
	case DEFAULT:
	    flagEditor.setVisible(RouteRestriction.SHUNT, false);
	    flagEditor.setVisible(RouteRestriction.ENTER_OCCUPIED, false);

	    // DEFAULT strips both SHUNT and ENTER_OCCUPIED from every item; the reference comparison
	    // sees a change only when removeFlags returns a different instance.
	    blockModel.transform((final RouteItem item) -> {
		    final FlagSet key   = item.getKey();
		    final FlagSet clean = key.removeFlags(RouteRestriction.SHUNT,
							  RouteRestriction.ENTER_OCCUPIED);

		    return key != clean ? item.withKey(clean) : null;
		});
	    break;

	case SHUNT:
	    flagEditor.setVisible(RouteRestriction.SHUNT, false);
	    flagEditor.setVisible(RouteRestriction.ENTER_OCCUPIED, true);

	    // SHUNT hides the shunt input and strips that flag, but keeps ENTER_OCCUPIED visible and
	    // in place.
	    blockModel.transform((final RouteItem item) -> {
		    final FlagSet key   = item.getKey();
		    final FlagSet clean = key.removeFlag(RouteRestriction.SHUNT);

		    return key != clean ? item.withKey(clean) : null;
		});
	    break;

	case MIXED:
	    flagEditor.setVisible(RouteRestriction.SHUNT, true);
	    flagEditor.setVisible(RouteRestriction.ENTER_OCCUPIED, true);

	    // MIXED adds SHUNT to any item holding ENTER_OCCUPIED: a key of {ENTER_OCCUPIED} becomes
	    // {ENTER_OCCUPIED, SHUNT}, while a key of {SHUNT} alone is left as it is.
	    blockModel.transform((final RouteItem item) -> {
		    final FlagSet key = item.getKey();

		    if (key.contains(RouteRestriction.ENTER_OCCUPIED)) {
			final FlagSet add = key.addFlag(RouteRestriction.SHUNT);

			return key != add ? item.withKey(add) : null;
		    }

		    return null;
		});
	    break;
	}

	// Refreshes the flag inputs after their visibility has changed.
	updateFlags();
    }

    private void clearSelectedBlock()
    {
	loadBlock(null);
    }

    /** Builds the swing user interface. */
    @SuppressWarnings("unchecked")
    private void buildUi()
    {
	// All icon columns use one icon size, which also sets the fixed column widths and the minimum
	// row height below.
	final IconSize iconSize = IconSize.NORMAL;
	final Font iconFont = Fonts.fontOf(blockTable);
	final Icon clockIcon = Icons.get("clock", iconSize);
	final TextIcon exclamationIcon = new TextIcon(iconSize, "!", null, iconFont);
	final TextIcon rightArrowIcon = new TextIcon(iconSize, '\u2192', null, iconFont);
	final TextIcon bidirectionalIcon = new TextIcon(iconSize, '\u2194', null, iconFont);
	final TextIcon functionIcon = new TextIcon(iconSize, '\u0192', null, iconFont);
	final TextIcon plusSignIcon = new TextIcon(iconSize, "+", null, iconFont);

	final RouteMarkerIcons icons = new RouteMarkerIcons();

	// The order of these columns sets the indices used below: 0 to 4 are icon columns, 5 is the
	// type, 6 the name, 7 the description and 8 the direction.
	blockModel.add(new ActionSelector(this, icons));
	blockModel.add(new CriticalIconSelector(this, clockIcon, exclamationIcon));
	blockModel.add(new EmptyIconSelector(this, functionIcon));
	blockModel.add(new StateIconSelector(this, bidirectionalIcon, rightArrowIcon, exclamationIcon));
	blockModel.add(new MultiIconSelector(this, plusSignIcon));
	blockModel.add(new StateValueProvider(this, "block.type"));
	blockModel.add(new NameValueProvider(this, "item.name"));
	blockModel.add(new ParentNameColumn(this, "item.description"));
	blockModel.add(new DirectionColumn7(this, "group.direction"));

	final Font tableFont = Fonts.fontOf(blockTable);

	blockTable.setFont(tableFont);
	blockTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	blockTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
	blockTable.setRowSelectionAllowed(true);
	blockTable.setColumnSelectionAllowed(false);

	final ListSelectionListener listener = (final ListSelectionEvent event) -> {
	    // Adjusting events are skipped, so a drag over several rows loads only the final row.
	    if (!event.getValueIsAdjusting()) {
		onBlockRowSelected();
	    }
	};

	blockTable.getSelectionModel().addListSelectionListener(listener);

	final ImmutableList<TrackSide> sideValues = ImmutableList.ofEnum(TrackSide.class);
	// A 4 pixel margin is added to the icon width. The row height is raised to the icon size plus
	// 2 only when the table's default is smaller.
	final int iconWidth = iconSize.getSize() + 4;
	final int rowHeight = Math.max(blockTable.getRowHeight(),  iconSize.getSize() + 2);
	final TableCellRenderer renderer = null;

	blockTable.fixColumnWidth(0, iconWidth, renderer);
	blockTable.fixColumnWidth(1, iconWidth, renderer);
	blockTable.fixColumnWidth(2, iconWidth, renderer);
	blockTable.fixColumnWidth(3, iconWidth, renderer);
	blockTable.fixColumnWidth(4, iconWidth, renderer);
	blockTable.fitColumn(5);
	// The direction column is sized to fit every TrackSide value.
	blockTable.fitColumnToValues(8, sideValues);
	blockTable.setColumnRenderer(new EditableColumn(false));
	blockTable.setViewportRowCount(10);
	blockTable.setRowHeight(rowHeight);

	alternativeTable.fitColumn(0);
	// Column 3 of the alternatives table is sized for the track side values in the same way.
	alternativeTable.fitColumnToValues(3, sideValues);
	alternativeTable.setColumnRenderer(new EditableColumn(false));
	alternativeTable.setViewportRowCount(4);

	// Build the selection panel.
	blockButtons = new BlockButtons(this);
	// Built here rather than at the field declaration because the buttons call back into this
	// panel.
	blockButtons.init();

	// One listener serves both the block and the direction selector, since either one changes the
	// block facing.
	final ChangeListener blockListener = (final ChangeEvent event) -> {
	    if (isReady()) {
		onBlockChanged();
	    }
	};

	elementTypeSelector.addChangeListener((final ChangeEvent event) -> {
		if (isReady()) {
		    onElementTypeChanged();
		}
	    });

	stationSelector.addChangeListener((final ChangeEvent event) -> {
		if (isReady()) {
		    applyStation();
		}
	    });

	blockSelector.addChangeListener(blockListener);
	directionSelector.addChangeListener(blockListener);

	waitField.setChangeListener((final ChangeEvent event) -> {
		if (isReady()) {
		    applyWaitTime();
		}
	    });

	flagEditor.setChangeListener((final ChangeEvent event) -> {
		if (isReady()) {
		    onFlagChanged();
		}
	    });

	trainSelector.addChangeListener((final ChangeEvent event) -> {
		if (isReady()) {
		    applyTrainCommand();
		}
	    });

	platformSelector.addChangeListener((final ChangeEvent event) -> {
		if (isReady()) {
		    applyPlatform();
		}
	    });

	alternativeTable.setFont(tableFont);

	alternativeTable.getSelectionModel().addListSelectionListener((final ListSelectionEvent event) -> {
		if (!event.getValueIsAdjusting()) {
		    onAlternativeSelected();
		}
	    });

	alternativeButtons = new AlternativeButtons(this);
	alternativeButtons.init();

	entryActions.addChangeListener((final ChangeEvent event) -> {
		if (isReady()) {
		    applyEntryAction();
		}
	    });

	waitingActions.addChangeListener((final ChangeEvent event) -> {
		if (isReady()) {
		    applyWaitingAction();
		}
	    });

	departureActions.addChangeListener((final ChangeEvent event) -> {
		if (isReady()) {
		    applyDepartureAction();
		}
	    });

	// The wait editor sits above the tabs, outside the per-item tab form.
	final FormBuilder waitForm = FormBuilder.create(null);

	waitForm.begin();
	waitForm.add(Messages.get("route.wait"));
	waitField.addItemFields(waitForm);

	final FormBuilder blockTabForm = FormBuilder.createForm(null);

	// Item type
	blockTabForm.begin();
	blockTabForm.add(elementTypeSelector.getComponent());
	blockTabForm.add(elementTypeSelector.getEditor(), 4);

	// The STRICT flag is laid out next to the element type, apart from the flags placed after the
	// train command.
	flagEditor.layoutToSeparate(RouteRestriction.STRICT, blockTabForm);
	blockTabForm.separator();

	blockTabForm.add(stationSelector.getComponent());
	blockTabForm.add(stationSelector.getEditor(), 4);
	blockTabForm.separator();

	// Block selector
	blockTabForm.add(blockSelector.getComponent());
	blockTabForm.add(blockSelector.getEditor(), 3);

	// Train direction.
	blockTabForm.add(directionSelector.getLabel());
	blockTabForm.add(directionSelector.getComponent());

	blockTabForm.separator();

	blockTabForm.newLine();
	// The alternatives table and its buttons share one row; applyElementType switches their
	// visibility.
	blockTabForm.add(alternativeScroll, 5);
	blockTabForm.add(alternativeButtons.getPanel());

	blockTabForm.separator();

	// Train command
	blockTabForm.add(trainSelector.getComponent());
	blockTabForm.add(trainSelector.getEditor());

	// These three flags follow the train command; ENTER_OCCUPIED and SHUNT can be hidden by
	// applyMode.
	flagEditor.layoutTo(RouteRestriction.CRITICAL, blockTabForm);
	flagEditor.layoutTo(RouteRestriction.ENTER_OCCUPIED, blockTabForm);
	flagEditor.layoutTo(RouteRestriction.SHUNT, blockTabForm);

	// Platform
	blockTabForm.separator();
	blockTabForm.add(platformSelector.getComponent());
	blockTabForm.add(platformSelector.getEditor());

	// Content
	final JPanel blocks = new JPanel(new BorderLayout());

	blocks.setBorder(FormBuilder.DEFAULT_BORDER);
	blocks.add(new JScrollPane(blockTable), BorderLayout.CENTER);
	blocks.add(blockButtons.getPanel(), BorderLayout.EAST);

	final JTabbedPane blockTabs = new JTabbedPane(JTabbedPane.TOP);

	// Tab order: the target editor form, then the entry, waiting and departure actions.
	blockTabs.addTab(Messages.get("route.blocks"), blockTabForm.build());
	blockTabs.addTab(Messages.get("route.block.actions.entry"), entryActions.getPanel());
	blockTabs.addTab(Messages.get("route.block.actions.waiting"), waitingActions.getPanel());
	blockTabs.addTab(Messages.get("route.block.actions.departure"), departureActions.getPanel());

	final JPanel lowerPanel = new JPanel(new BorderLayout());

	lowerPanel.add(waitForm.build(), BorderLayout.NORTH);
	lowerPanel.add(blockTabs, BorderLayout.CENTER);

	splitPane.setBorder(null);
	splitPane.setContinuousLayout(true);
	splitPane.setTopComponent(blocks);
	splitPane.setBottomComponent(lowerPanel);
	// With a weight of 0.5, extra height is split evenly between the item table and the editors.
	splitPane.setResizeWeight(0.5);
	getContentArea().add(splitPane, BorderLayout.CENTER);
    }

    /** Returns the block to put at the given row; always a new empty block. */
    private static RouteItem blockAt(final int nr)
    {
	// The row number is ignored; every call returns a fresh empty item.
	return RouteItem.empty();
    }

    /** Adds a new RouteBlock after the last one and selects it. */
    void addBlock()
    {
	// The current size is the index the appended row will get; with 3 rows the new item lands at
	// index 3 and that row is selected.
	final int row = blockModel.size();
	final RouteItem block = blockAt(row);

	if (block != null) {
	    blockModel.add(block);
	    // Selecting the row fires the table's selection listener, which loads the new item into
	    // the editors.
	    blockTable.selectRow(row);
	    notifyChanged();
	}
    }

    /** Replaces the selected row. */
    void replaceBlock()
    {
	// A row of -1 means nothing is selected, and the call does nothing.
	final int row = blockTable.getSelectedRow();

	if (row >= 0) {
	    final RouteItem block = blockAt(row);

	    if (block != null) {
		blockModel.set(row, block);
		blockTable.selectRow(row);
		// The row was selected already, so no selection event loads the new item.
		loadBlock(block);
		notifyChanged();
	    }
	}
    }

    /** Removes the selected RouteBlock. */
    void removeBlock()
    {
	final int row = blockTable.getSelectedRow();

	if (row >= 0) {
	    blockModel.remove(row);

	    // After removal the same index is selected again, which is the next item. When the last
	    // row was removed, the index moves back one: removing row 4 of 5 leaves 4 rows and selects
	    // row 3.
	    final int rows = blockTable.getRowCount();

	    if (rows > 0) {
		final int selectRow = row < rows ? row : row - 1;

		blockTable.selectRow(selectRow);
	    }

	    notifyChanged();
	}
    }

    private void applyElementType(final RouteElementType elementType)
    {
	// Visibility per kind: BLOCK shows only the block and direction selectors; BLOCKS adds the
	// alternatives table, its buttons and the platform; STATION shows the station, the
	// alternatives table without buttons, and the platform.
	switch (elementType) {
	case BLOCK:
	    stationSelector.setVisible(false);
	    alternativeScroll.setVisible(false);
	    alternativeButtons.setVisible(false);
	    blockSelector.setVisible(true);
	    directionSelector.setVisible(true);
	    platformSelector.setVisible(false);
	    break;

	case BLOCKS:
	    stationSelector.setVisible(false);
	    alternativeScroll.setVisible(true);
	    alternativeButtons.setVisible(true);
	    blockSelector.setVisible(true);
	    directionSelector.setVisible(true);
	    platformSelector.setVisible(true);
	    break;

	case STATION:
	    stationSelector.setVisible(true);
	    alternativeScroll.setVisible(true);
	    alternativeButtons.setVisible(false);
	    blockSelector.setVisible(false);
	    directionSelector.setVisible(false);
	    platformSelector.setVisible(true);
	    break;
	}
    }

    private RouteElementType getElementType()
    {
	return (RouteElementType) elementTypeSelector.getValue();
    }

    private void onElementTypeChanged()
    {
	final RouteElementType elementType = (RouteElementType) elementTypeSelector.getValue();

	// The editors are switched first, and then a target of the new kind is written from what the
	// visible editors currently hold.
	applyElementType(elementType);

	switch (elementType) {
	case BLOCK:
	    applyBlockRoute();
	    break;

	case BLOCKS:
	    applyAlternatives();
	    break;

	case STATION:
	    applyStation();
	    break;
	}
    }

    private void onBlockChanged()
    {
	// In BLOCK mode the target is rebuilt from the selectors; in BLOCKS mode the selected
	// alternative row is edited; for STATION nothing happens.
	switch (getElementType()) {
	case BLOCK:
	    applyBlockRoute();
	    break;

	case BLOCKS:
	    addAlternative();
	    break;
	}
    }

    private void applyBlockRoute()
    {
	// Nothing is written while no item is selected or no block is chosen.
	if (selectedBlock != null) {
	    final Block2 block = (Block2) blockSelector.getSelected();

	    if (block != null) {
		final TrackSide side = (TrackSide) directionSelector.getSelected();
		final SingleBlock singleSelection = new SingleBlock(block, side);

		applyRouteElement(singleSelection);
		// The single block is also shown as a one-row alternatives list, so switching to BLOCKS
		// starts from it.
		setAlternatives(toRouteList(singleSelection));
	    }
	}
    }

    private void applyAlternatives()
    {
	if (selectedBlock != null) {
	    RouteElement selection;
	    int size = alternativeModel.size();

	    // The target depends on the row count: none gives BlockGroup.EMPTY, one gives a
	    // SingleBlock, and more give a group.
	    if (size == 0) {
		selection = BlockGroup.EMPTY;
	    }else if (size == 1) {
		final BlockFacing alternative = alternativeModel.get(0);

		selection = new SingleBlock(alternative);
	    } else {
		final ImmutableList<BlockFacing> blocks = alternativeModel.toList();

		// The LinkedHashSet drops repeated facings (by BlockFacing.equals) and keeps first-seen
		// order: [A-next, B-both, A-next] becomes [A-next, B-both].
		selection = BlockGroup.ofBlocks(ImmutableList.copyOfCollection(new LinkedHashSet<>(blocks)));
	    }

	    applyRouteElement(selection);
	}
    }

    private void applyStation()
    {
	if (selectedBlock != null) {
	    final StationData station = (StationData) stationSelector.getSelected();

	    if (station != null) {
		final StationElement stationSelection = new StationElement(station);

		applyRouteElement(stationSelection);
		// The station's own selection is copied into the platform selector and then written to the
		// item. applyRouteElement runs first, so the platform goes onto the item that already has
		// the new target.
		platformSelector.setValue(station.getSelection());
		applyPlatform();
		setAlternatives(toRouteList(stationSelection));
	    }
	}
    }

    private static ImmutableList<BlockFacing> toRouteList(final RouteElement routeElement)
    {
	// Lists the facings the element yields for StopMode.NONE.
	return routeElement.itemsFor(StopMode.NONE);
    }

    private void setAlternatives(final ImmutableList<BlockFacing> alternatives)
    {
	final int alternativeCount = alternatives.size();
	// The selected index is clamped to the new list length. With row 3 selected and 2 new entries,
	// row 1 is selected. With no selection, newRow is -1 and row 0 is chosen when the list is not
	// empty. An empty list selects nothing.
	final int newRow = Math.min(alternativeTable.getSelectedRow(), alternativeCount - 1);

	alternativeModel.setAll(alternatives);

	if (newRow >= 0) {
	    alternativeTable.selectRow(newRow);
	} else if (alternativeCount > 0) {
	    alternativeTable.selectRow(0);
	}
    }

    private void applyRouteElement(final RouteElement selection)
    {
	if (selectedBlock != null) {
	    // Replaces only the target, keeping the item's other settings.
	    trySetBlock(selectedBlock.withTarget(selection));
	}
    }

    private void applyWaitTime()
    {
	if (selectedBlock != null) {
	    final RouteItem candidate = selectedBlock.withSettings(waitField.getSettings());

	    trySetBlock(candidate);
	}
    }

    private void updateFlags()
    {
	// The flag editor is set to its own value, so its inputs are refreshed before the active
	// flags are read.
	flagEditor.setValue(flagEditor.getValue());
    }

    private void onFlagChanged()
    {
	updateFlags();

	if (selectedBlock != null) {
	    // The editor's active value is read after updateFlags, so the key reflects the current
	    // visibility and links of the inputs.
	    final FlagSet key = flagEditor.getActiveValue();

	    trySetBlock(selectedBlock.withKey(key));
	}
    }

    private void applyTrainCommand()
    {
	if (selectedBlock != null) {
	    final BlockMarker mode = (BlockMarker) trainSelector.getSelected();

	    trySetBlock(selectedBlock.withMode(mode));
	}
    }

    private void applyPlatform()
    {
	if (selectedBlock != null) {
	    final SelectionMode selection = (SelectionMode) platformSelector.getSelected();

	    trySetBlock(selectedBlock.withOrder(selection));
	}
    }

    private void applyEntryAction()
    {
	if (selectedBlock != null) {
	    final EntryWaitingDeparture candidate =
		selectedBlock.getExtras()
		.withEntry(entryActions.getAction());

	    applyActions(candidate);
	}
    }

    private void applyWaitingAction()
    {
	if (selectedBlock != null) {
	    final EntryWaitingDeparture candidate =
		selectedBlock.getExtras()
		.withWaiting(waitingActions.getAction());

	    applyActions(candidate);
	}
    }

    private void applyDepartureAction()
    {
	if (selectedBlock != null) {
	    final EntryWaitingDeparture candidate =
		selectedBlock.getExtras()
		.withDeparture(departureActions.getAction());

	    applyActions(candidate);
	}
    }

    private void applyActions(final EntryWaitingDeparture actions)
    {
	// Callers have already checked selectedBlock for null.
	final RouteItem candidate = selectedBlock.withExtras(actions);

	trySetBlock(candidate);
    }

    private boolean trySetBlock(final RouteItem candidate)
    {
	// selectedBlock moves to the candidate and listeners are notified only when the model accepts
	// the replacement; otherwise the editors and model are left as they were.
	if (blockModel.replace(selectedBlock, candidate)) {
	    selectedBlock = candidate;
	    notifyChanged();

	    return true;
	}

	return false;
    }

    void addAlternative()
    {
	// In BLOCKS mode a selector change rewrites the selected row, and only when replaceIfValid
	// accepts it. With no row selected, an empty list gets its first row. A non-empty list with no
	// selection is left alone.
	final int row = alternativeTable.getSelectedRow();
	final Block2 block = (Block2) blockSelector.getSelected();

	if (block != null) {
	    final TrackSide side = (TrackSide) directionSelector.getSelected();

	    if (row >= 0) {
		final BlockFacing replacement =
		    BlockFacing.forBlockDirection(block, side);

		if (alternativeModel.replaceIfValid(row, replacement)) {
		    applyAlternatives();
		}
	    } else if (alternativeModel.size() == 0) {
		final ImmutableList<BlockFacing> list =
		    ImmutableList.of(BlockFacing.forBlockDirection(block, side));

		setAlternatives(list);
		applyAlternatives();
	    }
	}
    }

    void insertAlternative()
    {
	// The row count is the index of the row to append, so findNextAlternative proposes a block
	// after the last row's block.
	final int row = alternativeModel.getRowCount();
	final BlockFacing alternative = findNextAlternative(row);

	if (alternative != null) {
	    alternativeModel.add(alternative);
	    alternativeTable.selectRow(row);
	    applyAlternatives();
	}
    }

    void replaceAlternative()
    {
	final int row = alternativeTable.getSelectedRow();

	if (row >= 0) {
	    // The proposal is based on the row being replaced, so repeated replacing steps backward
	    // through the context's block list.
	    final BlockFacing alternative = findNextAlternative(row);

	    if (alternative != null) {
		alternativeModel.set(row, alternative);
		alternativeTable.selectRow(row);
		applyAlternatives();
	    }
	}
    }

    void removeAlternative()
    {
	final int row = alternativeTable.getSelectedRow();

	if (row >= 0) {
	    alternativeModel.remove(row);

	    final int rows = alternativeTable.getRowCount();

	    if (rows > 0) {
		// Same reselection as removeBlock; the target is then rebuilt from the remaining rows.
		final int selectRow = row < rows ? row : row - 1;

		alternativeTable.selectRow(selectRow);
	    }

	    applyAlternatives();
	}
    }

    public void setEditable(final boolean editable)
    {
	// loadBlock calls this with true when an item is loaded and with false when the selection is
	// cleared.
	elementTypeSelector.setEnabled(editable);
	stationSelector.setEnabled(editable);
	blockSelector.setEnabled(editable);
	directionSelector.setEnabled(editable);
	alternativeTable.setEnabled(editable);
	alternativeButtons.setEditable(editable);
	platformSelector.setEnabled(editable);
	waitField.setActive(editable);
	flagEditor.setAllEnabled(editable);
	trainSelector.setEnabled(editable);
	entryActions.setEnabled(editable);
	waitingActions.setEnabled(editable);
	departureActions.setEnabled(editable);
    }

    /** Calls when the user selects a row in the RouteBlockTable.
     */
    private void onBlockRowSelected()
    {
	final int row = blockTable.getSelectedRow();
	RouteItem schedule;

	// An index past the model size is treated like no selection: the editors are cleared and the
	// block buttons disabled.
	if (row < 0 || row >= blockModel.size()) {
	    schedule = null;
	    blockButtons.setEnabled(false);
	} else {
	    schedule = blockModel.get(row);
	    blockButtons.setEnabled(true);
	}

	loadBlock(schedule);
    }

    private void applyRoute(final RouteElement target)
    {
	final StationData station = target.getStation();
	final ImmutableList<BlockFacing> alternatives = toRouteList(target);

	// The station, alternatives and block and direction selectors are all filled from the one
	// target, whatever its kind.
	stationSelector.setValue(station);
	setAlternatives(alternatives);

	// With no facings, the block is cleared and the direction falls back to BOTH. Otherwise the
	// first facing fills the selectors and its row is selected.
	if (alternatives.isEmpty()) {
	    blockSelector.clear();
	    directionSelector.setValue(TrackSide.BOTH);
	    alternativeTable.clearSelection();
	} else {
	    final BlockFacing selected = alternatives.getFirst();

	    blockSelector.setValue(selected.getBlock());
	    directionSelector.setValue(selected.getTrackSide());
	    alternativeTable.getSelectionModel().setSelectionInterval(0, 0);
	}
    }

    /** Loads all data for a RouteBlock
	@param route The RouteBlock to display, may be null.
     */
    private void loadBlock(final RouteItem route)
    {
	startLoad();

	if (route != null) {
	    final RouteElementType trackTarget = route.getTargetElement().kind();

	    // The element type is set and applied first, so the editors for this kind are visible
	    // before their values are filled.
	    elementTypeSelector.setValue(trackTarget);
	    applyElementType(trackTarget);

	    waitField.applySettings(route.getSettings());
	    platformSelector.setValue(route.getOrder());
	    trainSelector.setValue(route.getMode());
	    flagEditor.setValue(route.getKey());
	    applyRoute(route.getTargetElement());

	    final EntryWaitingDeparture actions = route.getExtras();

	    entryActions.setAction(actions.getEntry());
	    // The waiting and departure editors are fed from getCommands and getStartCommands of the
	    // item's extras.
	    waitingActions.setAction(actions.getCommands());
	    departureActions.setAction(actions.getStartCommands());

	    setEditable(true);
	} else {
	    alternativeModel.clear();
	    entryActions.clear();
	    waitingActions.clear();
	    departureActions.clear();
	    setEditable(false);
	}

	finishLoad();
	// Assigned only after finishLoad, so any apply method reached during loading still sees the
	// previously selected item.
	selectedBlock = route;
    }

    private void onAlternativeSelected()
    {
	final int row = alternativeTable.getSelectedRow();

	if (row >= 0) {
	    // The selected facing is pushed into the block and direction selectors, and they are
	    // enabled. With no row selected they are disabled, together with the alternative buttons.
	    final BlockFacing selection = alternativeModel.get(row);
	    final Block2 block = selection.getBlock();

	    blockSelector.setValue(block);
	    blockSelector.setEnabled(true);
	    directionSelector.setValue(selection.getTrackSide());
	    directionSelector.setEnabled(true);
	    alternativeButtons.setEnabled(true);
	} else {
	    alternativeButtons.setEnabled(false);
	    blockSelector.setEnabled(false);
	    directionSelector.setEnabled(false);
	}
    }

    private static BlockFacing createAlternative(final Block2 block, final TrackSide side)
    {
	if (block == null) {
	    return null;
	}

	final BlockDirection direction = block.getDirection();
	// Blocks whose direction reports isSingle() always get NEXT; other blocks keep the given side.
	final TrackSide alternativeSide =
	    direction.isSingle() ? TrackSide.NEXT : side;

	return new BlockFacing(block, alternativeSide);
    }

    private BlockFacing findNextAlternative(final int row)
    {
	final BlockList blocks = routeContext.getBlocks();
	final int blockCount = blocks.getSize();

	// With blocks [A, B, C], replacing a row holding B proposes A, keeping B's side. Appending
	// after a last row holding B proposes C. A previous block missing from the list gives A. Other
	// cases give A with BOTH.
	if (blockCount > 0 && row >= 0) {
	    if (row < alternativeModel.size()) {
		final BlockFacing currentAlternative = alternativeModel.get(row);
		final int blockRow = blocks.indexOf(currentAlternative.getBlock().getName());

		// A block at index 0 has no predecessor, so the code falls through to the checks below.
		if (blockRow > 0) {
		    return createAlternative(blocks.get(blockRow - 1), currentAlternative.getTrackSide());
		}
	    }

	    if (row > 0) {
		final BlockFacing previousAlternative = alternativeModel.get(row - 1);
		final int blockRow = blocks.indexOf(previousAlternative.getBlock().getName());

		if (blockRow < 0) {
		    return createAlternative(blocks.get(0), previousAlternative.getTrackSide());
		} else if (blockRow + 1 < blockCount) {
		    return createAlternative(blocks.get(blockRow + 1), previousAlternative.getTrackSide());
		}
	    }

	    return createAlternative(blocks.get(0), TrackSide.BOTH);
	}

	// With an empty block list this uses the block selector's choice with BOTH, or returns null
	// when nothing is chosen, in which case callers add nothing.
	return createAlternative((Block2) blockSelector.getSelected(), TrackSide.BOTH);
    }

    @Override
    public void load(final ConfigElement config)
    {
	if (config != null) {
	    ComponentState.load(splitPane, config);
	    // The child names must match those used by save. load passes false to getChild where save
	    // passes true.
	    ComponentState.load(blockTable, config.getChild("blocks", false));
	    ComponentState.load(alternativeTable, config.getChild("alternatives", false));
	    entryActions.load(config.getChild("actions.entry", false));
	    waitingActions.load(config.getChild("actions.waiting", false));
	    departureActions.load(config.getChild("actions.departure", false));
	}
    }

    @Override
    public void save(final ConfigElement config)
    {
	// Unlike load, a null config is rejected here.
	Checks.requireNonNull(config, "node");

	ComponentState.save(splitPane, config);
	ComponentState.save(blockTable, config.getChild("blocks", true));
	ComponentState.save(alternativeTable, config.getChild("alternatives", true));
	entryActions.save(config.getChild("actions.entry", true));
	waitingActions.save(config.getChild("actions.waiting", true));
	departureActions.save(config.getChild("actions.departure", true));
    }

    /**
     * Tells the listener of the edits of the route blocks.
     */
    public void addListener(final ChangeListener listener)
    {
	// Listeners are registered on the panel's own change support, through addChangeListener.
	addChangeListener(listener);
    }
}
