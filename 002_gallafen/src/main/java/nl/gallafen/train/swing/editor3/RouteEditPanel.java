/*
 * Swing panel that edits an ordered list of car route items: the top table lists the rows, and the
 * bottom form edits the selected row's wait settings, lane alternatives, duration, order and car
 * settings. Selecting a row calls showRoute, which loads every field and keeps the row as
 * currentRoute. Field listeners then call the apply methods, which build a changed copy with a
 * with-method and swap it into the table model through setCurrentRoute. The lanes offered for a
 * row come from the lanes connected to the previous row's alternatives, or from the whole lane
 * source for the first row. Alternatives live in their own table model and are copied back into
 * the current route by updateAlternatives.
 */
package nl.gallafen.train.swing.editor3;

import static nl.gallafen.train.model.TrackSide.BOTH;
import static nl.gallafen.train.model.TrackSide.NEXT;
import static nl.gallafen.train.model.TrackSide.PREV;
import static nl.gallafen.train.routing.SelectionMode.RANDOM;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableCellRenderer;

import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.icon.NamedIcon;
import nl.gallafen.swing.icon.TextIcon;
import nl.gallafen.swing.table.SizedTable;
import nl.gallafen.train.model.CarRouteItem;
import nl.gallafen.train.model.CarRouteItems;
import nl.gallafen.train.model.CarSetting;
import nl.gallafen.train.model.LaneDirection;
import nl.gallafen.train.model.LaneHelper;
import nl.gallafen.train.model.LaneSide;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.schedule.PartialDuration;
import nl.gallafen.train.routing.SelectionMode;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.controls.choice.TrainDirectionSelector;
import nl.gallafen.train.swing.controls.field.DurationField;
import nl.gallafen.train.swing.controls.field.OrderSelector;
import nl.gallafen.train.swing.data.lanes.LaneSource;
import nl.gallafen.train.swing.data.table.ObjectTableModel;
import nl.gallafen.train.swing.icons.ReverseIcon;
import nl.gallafen.train.swing.render.TunnelLabelRenderer;
import nl.gallafen.util.ConnectionSet;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ImmutableSet;
import nl.gallafen.util.ObjectList;
import nl.gallafen.common.config.ConfigElement;

public final class RouteEditPanel extends EditorPanel
{
	/**
	 * Shared item with no lane side, returned by findLaneRoute for the first row.
	 */
	private static final CarRouteItem emptyRoute = CarRouteItem.forLane((LaneSide) null);

	// Top
	private final ObjectTableModel routeModel = new ObjectTableModel();
	private final SizedTable laneTable = new SizedTable(routeModel);
	private final JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
	private CarButtons detailPanel;

	// Bottom
	private CarButtons alternativesEditor;

	private final nl.gallafen.train.swing.controls.choice.LaneSelector laneSelection =
		nl.gallafen.train.swing.controls.choice.LaneSelector.create("lane");
	private final TrainDirectionSelector directionSelection =
		TrainDirectionSelector.create("group.direction", new TrackSide[]
			{BOTH, NEXT, PREV});
	/**
	 * Set from outside through setLaneSource; used as the lane choices for the first row, and
	 * whenever the previous row yields no connected lanes.
	 */
	private LaneSource laneSource;
	private final AlternativesTableModel alternativesModel = new AlternativesTableModel();
	private final SizedTable alternativesTable = new SizedTable(alternativesModel);
	private final JScrollPane alternativesScroll = new JScrollPane(alternativesTable);
	private final OrderSelector orderSelection =
		new OrderSelector(SelectionMode.ORDER, SelectionMode.RANDOM);

	private final StationWaitPanel nameField = new StationWaitPanel();
	private final DurationField descriptionField =
		new DurationField();
	private final SettingsSelector timeField =
		SettingsSelector.fromSet(CarSetting.all(), CarSetting.class);

	/**
	 * The item loaded into the form, or null when no row is selected. setCurrentRoute finds it in
	 * routeModel to replace it, so it is reassigned after every successful change.
	 */
	private CarRouteItem currentRoute;

	public RouteEditPanel(MainFrame laf)
	{
		super(laf);
		// buildUi creates detailPanel and alternativesEditor, which setEditable and setFormEnabled
		// use, so it must run before any other call.
		buildUi();
	}

	public void repaintAlternatives()
	{
		alternativesTable.repaint();
	}

	public void setLaneSource(LaneSource laneSource)
	{
		this.laneSource = laneSource;
	}

	public void refreshAll()
	{
		routeModel.clear();
		alternativesModel.clear();
		laneSelection.clear();
		// After the models are emptied, resetSelection clears the form and offers the whole lane
		// source again.
		resetSelection();
	}

	public void setEditable(boolean ok)
	{
		laneTable.setEnabled(ok);
		detailPanel.setButtonsEnabled(ok);
		timeField.setAllEnabled(ok);
	}

	/** Returns the route list (excluding NONE routes). */
	public CarRouteItems buildRoutes()
	{
		final int n = routeModel.size();
		ObjectList<CarRouteItem> routes = ObjectList.withCapacity(n);

		for (int i = 0; i < n; i++)
		{
			CarRouteItem route = (CarRouteItem) routeModel.get(i);

			// Items reporting isNone are left out of the result, while the table itself keeps
			// them.
			if (!route.isNone())
				routes.add(route);
		}

		return CarRouteItems.of(routes.toList());
	}

	public void setRoutes(CarRouteItems routes)
	{
		routeModel.setAll(routes.getItems());
		// Loading a new list drops any previous row selection from the form.
		resetSelection();
	}

	private void resetSelection()
	{
		// showRoute(null) clears the alternatives and disables the form; row -1 restores the whole
		// lane source as the lane choices.
		showRoute(null);
		updateLaneFromRow(-1);
	}

	private void buildUi()
	{
		// Top left
		final Border topBorder = BorderFactory.createEmptyBorder(4, 8, 4, 8);
		final IconSize iSize = IconSize.NORMAL;
		final Font fixedFont = nl.gallafen.swing.Fonts.getFixed(laneTable);
		final NamedIcon timeIcon = nl.gallafen.swing.icon.NamedIcon.of("clock", iSize);
		final TextIcon plusIcon = new TextIcon(iSize, "+", null, fixedFont);
		final ReverseIcon reverseIcon = new ReverseIcon();

		// The order of these additions fixes the column indices used below: 0 to 2 are icon
		// columns, 3 is lane type, 4 name, 5 description and 6 direction.
		routeModel.addColumn(new ReverseColumn(this, reverseIcon));
		routeModel.addColumn(new TimeColumn(this, timeIcon));
		routeModel.addColumn(new PlusColumn(this, plusIcon));
		routeModel.addColumn(new LaneTypeColumn(this, "lane.type"));
		routeModel.addColumn(new RouteItemNameColumn(this, "item.name"));
		routeModel.addColumn(new ItemDescriptionColumn(this, "item.description"));
		routeModel.addColumn(new DirectionColumn2(this, "group.direction"));
		final Font regularFont = nl.gallafen.swing.Fonts.getRegular(laneTable);
		laneTable.setFont(regularFont);
		laneTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		laneTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		laneTable.setRowSelectionAllowed(true);
		laneTable.setColumnSelectionAllowed(false);
		// Events fired while the selection is still changing are skipped, so the form is reloaded
		// once per finished selection.
		laneTable.getSelectionModel().addListSelectionListener(e -> {
			if (!e.getValueIsAdjusting())
			{
				onLaneSelected();
			}
		});

		final ImmutableList laneSides = ImmutableList.ofEnum(TrackSide.class);
		final TableCellRenderer sideRenderer = null; // default
		// Icon columns get the icon size plus 4 pixels, and rows are at least the icon size plus
		// 2. For example, a 16-pixel icon size would give 20-pixel columns and rows of at least 18
		// pixels.
		final int columnWidth = iSize.getSize() + 4;
		final int rowHeight = Math.max(laneTable.getRowHeight(), iSize.getSize() + 2);

		laneTable.fixColumnWidth(0, columnWidth, sideRenderer);
		laneTable.fixColumnWidth(1, columnWidth, sideRenderer);
		laneTable.fixColumnWidth(2, columnWidth, sideRenderer);
		laneTable.fitColumn(3);
		// The direction column is widened to fit the text of every TrackSide value.
		laneTable.fitColumnToValues(6, laneSides);
		laneTable.setColumnRenderer(new TunnelLabelRenderer(false));
		laneTable.setViewportRowCount(10);
		laneTable.setRowHeight(rowHeight);

		// Bottom left
		alternativesTable.fitColumn(0);
		alternativesTable.fitColumnToValues(3, laneSides);
		alternativesTable.setColumnRenderer(new TunnelLabelRenderer(false));
		alternativesTable.setViewportRowCount(4);
		detailPanel = new RouteButtons(this);
		detailPanel.initialize();

		// Every change listener in this method checks isListening, so field updates made while the
		// panel is not listening never write back into the route.
		final ChangeListener laneEditor = mev -> {
			if (isListening())
			{
				applyLaneAlternative();
			}
		};

		// One listener serves both selectors, so changing either the lane or the direction
		// rewrites the selected alternative.
		laneSelection.addChangeListener(laneEditor);
		directionSelection.addChangeListener(laneEditor);

		nameField.setChangeListener(mev -> {
			if (isListening())
				applyName();
		});
		timeField.setChangeListener(mev -> {
			if (isListening())
				applyTime();
		});
		descriptionField.addChangeListener(mev -> {
			if (isListening())
				applyDescription();
		});
		orderSelection.addChangeListener(mev -> {
			if (isListening())
				applyOrder();
		});

		alternativesTable.setFont(regularFont);
		alternativesTable.getSelectionModel().addListSelectionListener(e -> {
			if (!e.getValueIsAdjusting())
				onAlternativeSelected();
		});

		alternativesEditor = new RouteLaneButtons(this);
		alternativesEditor.initialize();

		final nl.gallafen.swing.layout.FormBuilder waitForm = nl.gallafen.swing.layout.FormBuilder.createVertical(null);
		waitForm.start();
		{
			waitForm.addHeader(nl.gallafen.util.Messages.get("route.wait"));
			nameField.addWaitFields(waitForm);
		}

		final nl.gallafen.swing.layout.FormBuilder laneForm = nl.gallafen.swing.layout.FormBuilder.create(null);
		laneForm.start();
		{
			laneForm.add(laneSelection.getLabel());
			laneForm.addWide(laneSelection.getComponent());
			laneForm.add(directionSelection.getLabel());
			laneForm.add(directionSelection.getComponent());
			laneForm.newRow();
			laneForm.skipCell();
			// The alternatives table spans 5 cells of the second form row, under the selectors,
			// with its buttons after it.
			laneForm.addSpanning(alternativesScroll, 5);

			laneForm.add(alternativesEditor.getPanel());
			laneForm.newRow();
			laneForm.add(descriptionField.getLabel());
			laneForm.add(descriptionField.getComponent());
			laneForm.add(orderSelection.getLabel());
			laneForm.add(orderSelection.getComponent());
		}

		JPanel lslPanel = new JPanel(new BorderLayout());
		lslPanel.setBorder(topBorder);
		lslPanel.add(new JScrollPane(laneTable), BorderLayout.CENTER);
		lslPanel.add(detailPanel.getPanel(), BorderLayout.EAST);

		final JTabbedPane tabs = new JTabbedPane(JTabbedPane.TOP);
		tabs.addTab(nl.gallafen.util.Messages.get("route.lanes"), laneForm.build());

		JPanel bottomPanel = new JPanel(new BorderLayout());
		bottomPanel.add(waitForm.build(), BorderLayout.NORTH);
		bottomPanel.add(tabs, BorderLayout.CENTER);

		splitPane.setBorder(null);
		splitPane.setContinuousLayout(true);
		splitPane.setTopComponent(lslPanel);
		splitPane.setBottomComponent(bottomPanel);
		// A weight of 0.5 shares any extra height equally between the route table and the form.
		splitPane.setResizeWeight(0.5f);

		getContentPanel().add(splitPane, BorderLayout.CENTER);
	}

	/** Returns a new route item for the given row, based on the lanes of the previous row. */
	private CarRouteItem findLaneRoute(int routeIndex)
	{
		// For row 0, and for a negative index, the whole lane source becomes the lane choice list
		// and the shared empty item is returned.
		if (routeIndex <= 0)
		{
			laneSelection.setSource(laneSource);
			return emptyRoute;
		}

		CarRouteItem previousRoute = (CarRouteItem) routeModel.get(routeIndex - 1);
		ImmutableList<LaneSide> laneSides =
			LaneHelper.connectedLanes(previousRoute.getAlternatives());

		// Null tells addRoute and replaceRoute to leave the table unchanged when the previous row
		// connects to no lane.
		if (laneSides.isEmpty())
			return null;

		// This also selects the first lane in the lane selector.
		setLaneItems(laneSides);

		// With more than one candidate, and more than one lane still left after connectedLanes is
		// applied to the candidates themselves, only the first candidate becomes the new item.
		// Otherwise all candidates become alternatives picked in RANDOM order; a single candidate
		// always takes this second branch.
		if (laneSides.size() > 1 && LaneHelper.connectedLanes(laneSides).size() > 1)
		{
			return CarRouteItem.forLane(laneSides.getFirst());
		}
		else
		{
			return CarRouteItem.forLanes(laneSides.copy(), RANDOM);
		}
	}

	/**
	 * Uses the same lane choice logic as findLaneRoute but builds no item. Where findLaneRoute
	 * would return null, this falls back to the whole lane source.
	 */
	private void updateLaneFromRow(int rowIndex)
	{
		if (rowIndex <= 0)
		{
			laneSelection.setSource(laneSource);
			return;
		}

		CarRouteItem previousRoute = (CarRouteItem) routeModel.get(rowIndex - 1);
		ImmutableList<LaneSide> laneSides =
			LaneHelper.connectedLanes(previousRoute.getAlternatives());

		if (laneSides.isEmpty())
		{
			laneSelection.setSource(laneSource);
			return;
		}

		setLaneItems(laneSides);
	}

	/**
	 * Sets the lane choices from the given lane sides and selects the first one.
	 *
	 * The lane item list must NOT be empty.
	 */
	private void setLaneItems(ImmutableList<LaneSide> laneSides)
	{
		final int n = laneSides.size();
		assert n > 0;

		// Only distinct lanes are kept. For example, sides (A, NEXT), (A, PREV) and (B, NEXT) give
		// a two-entry list holding A and B, which is then sorted.
		ConnectionSet<Turnout> laneList = ConnectionSet.create(n);

		for (int i = 0; i < n; i++)
		{
			Turnout lane = laneSides.get(i).getLane();

			if (!laneList.contains(lane))
				laneList.add(lane);
		}

		laneList.sort();
		laneSelection.setItems(laneList, 0);
	}

	/** Adds a route item after the last row. */
	@SuppressWarnings("unused")
	void addRoute()
	{
		// The new index equals the row count, so findLaneRoute bases the item on the current last
		// row; on an empty table it returns the empty item.
		int rowIndex = routeModel.size();
		CarRouteItem itemToAdd = findLaneRoute(rowIndex);

		if (itemToAdd != null)
		{
			routeModel.add(itemToAdd);
			refreshRow(rowIndex);
		}
	}

	@SuppressWarnings("unused")
	void replaceRoute()
	{
		int rowIndex = laneTable.getSelectedRow();

		if (rowIndex >= 0)
		{
			// The replacement is derived from the row above the selected one, so it stays
			// connected to its predecessor.
			CarRouteItem itemToAdd = findLaneRoute(rowIndex);

			if (itemToAdd != null)
			{
				routeModel.set(rowIndex, itemToAdd);
				refreshRow(rowIndex);
			}
		}
	}

	private void refreshRow(int rowIndex)
	{
		laneTable.selectRow(rowIndex);
		fireModified();

		// If the alternatives table is empty after the row is selected, a first alternative is
		// derived from the lane choices.
		if (alternativesModel.isEmpty())
		{
			addAlternative();
		}
	}

	@SuppressWarnings("unused")
	void removeRoute()
	{
		int rowIndex = laneTable.getSelectedRow();

		if (rowIndex >= 0)
		{
			routeModel.remove(rowIndex);
			// For example, with 3 rows and row 2 removed, n is 2 and row 1 is selected; with row 0
			// removed, row 0 is selected again. When the table becomes empty, nothing is selected.
			int n = laneTable.getRowCount();

			if (n > 0)
			{
				// Keep a row selected; select the previous one if the last row was removed.
				int selRow = rowIndex < n ? rowIndex : rowIndex - 1;
				laneTable.selectRow(selRow);
			}

			fireModified();
		}
	}

	@SuppressWarnings("unused")
	void applyLaneAlternative()
	{
		// With an alternative selected, that row is overwritten and the route is only updated when
		// the model reports a change. With none selected, the first alternative is only seeded
		// when the table is empty; otherwise nothing happens until a row is selected.
		final int rowIndex = alternativesTable.getSelectedRow();
		final Turnout lane = (Turnout) laneSelection.getValue();

		if (lane == null)
			return;

		// Update directionSelection, if new lane is not reservable
		final TrackSide defaultDirection = directionFor(lane);

		// If there is at least one alternative selected, modify that one.
		// Otherwise, add the first alternative.
		if (rowIndex >= 0) // there is alternative
		{
			final LaneSide laneSide = LaneSide.of(lane, defaultDirection);
			if (alternativesModel.update(rowIndex, laneSide))
				updateAlternatives();
		}
		else // rowIndex == -1 (nothing selected)
		{
			if (alternativesModel.size() == 0)
			{
				final LaneSide laneSide = LaneSide.of(lane, defaultDirection);
				setAlternatives(ImmutableList.of(laneSide));
				updateAlternatives();
			}
			// else: do nothing. Wait until alternative is selected.
		}
	}

	private TrackSide directionFor(Turnout lane)
	{
		// Requires non-null lane
		final LaneDirection laneDir = lane.getDirection();

		// A reservable lane always uses NEXT and the selector is locked to it; any other lane
		// re-enables the selector and takes its current value.
		if (laneDir.isReservable())
		{
			directionSelection.setValue(NEXT);
			directionSelection.setEnabled(false);
			return NEXT;
		}
		else
		{
			directionSelection.setEnabled(true);
			return directionSelection.getValue();
		}
	}

	void updateAlternatives()
	{
		if (currentRoute == null)
			return;

		// The rows are taken as a set, so equal lane sides count once in the route. An empty set
		// leaves the route's alternatives unchanged.
		ImmutableSet<LaneSide> laneSides =
			alternativesModel.toSet();

		if (!laneSides.isEmpty()) // don't wipe out
		{
			final ImmutableList<LaneSide> alts = laneSides.asList();
			applyLanes(alts);
			// An order choice is only offered when there is more than one alternative.
			orderSelection.setSelectable(alts.size() > 1);
		}
	}

	private boolean hasSelectableLane()
	{
		Turnout lane = (Turnout) laneSelection.getValue();
		return lane != null && !lane.getDirection().isReservable();
	}

	private void setAlternatives(ImmutableList<LaneSide> laneSides)
	{
		// Preserve selection list index, if possible
		final int rowIndex = alternativesTable.getSelectedRow();
		final int n = laneSides.size();
		// This keeps the selected index within the new list. For example, with row 3 selected and
		// 2 new alternatives, row 1 is selected. With nothing selected (-1) row 0 is picked, and
		// with an empty list nothing is selected.
		final int prevIndex = Math.min(rowIndex, n - 1);

		alternativesModel.setAll(laneSides);

		if (prevIndex >= 0) // still possible
		{
			alternativesTable.selectRow(prevIndex);
		}
		else if (n > 0)
		{
			alternativesTable.selectRow(0); // the default
		}

		orderSelection.setSelectable(n > 1);
	}

	void applyLanes(ImmutableList<LaneSide> alternatives)
	{
		if (currentRoute != null)
		{
			// The item is changed by a copy with new alternatives, which then replaces the old
			// object in the model.
			setCurrentRoute(currentRoute.withAlternatives(alternatives));
		}
	}

	void applyName()
	{
		if (currentRoute != null)
			setCurrentRoute(currentRoute.withWait(nameField.getSettings()));
	}

	@SuppressWarnings("unused")
	private void pushTime()
	{
		final PartialDuration time = descriptionField.getDuration();
		// Copies the duration field's value into timeField before applyTime reads timeField's
		// values into the car settings.
		timeField.setValue(time);
	}

	@SuppressWarnings("unused")
	void applyTime()
	{
		pushTime();

		if (currentRoute != null)
			setCurrentRoute(currentRoute.withCarSettings(timeField.getValues()));
	}

	@SuppressWarnings("unused")
	void applyDescription()
	{
		if (currentRoute != null)
			setCurrentRoute(currentRoute.withDuration((PartialDuration) descriptionField.getValue()));
	}

	@SuppressWarnings("unused")
	void applyOrder()
	{
		if (currentRoute != null)
			setCurrentRoute(currentRoute.withOrder((SelectionMode) orderSelection.getValue()));
	}

	// Returns true if route was changed. Otherwise, nothing has been done.
	private boolean setCurrentRoute(CarRouteItem newRoute)
	{
		// If currentRoute is no longer a model row, replace returns false: currentRoute keeps its
		// value and no modification is fired.
		boolean ok = routeModel.replace(currentRoute, newRoute);

		if (!ok)
			return false;

		currentRoute = newRoute;
		fireModified();
		return true;
	}

	// Add new alternative, based on current left-bottom panel
	void addAlternative()
	{
		// The new index equals the row count, so findAlternative works from the last existing
		// alternative. It returns null when no lane is available, and then nothing is added.
		final int rowIndex = alternativesModel.getRowCount();
		final LaneSide laneSide = findAlternative(rowIndex);

		if (laneSide != null)
		{
			alternativesModel.add(laneSide);
			alternativesTable.selectRow(rowIndex);
			updateAlternatives();
		}
	}

	/**
	 * Replace currently selected route item, based on the left-bottom panel.
	 */
	void replaceAlternative()
	{
		final int rowIndex = alternativesTable.getSelectedRow();

		if (rowIndex >= 0)
		{
			// With an existing index, findAlternative first tries the lane listed just before this
			// row's lane.
			LaneSide laneSide = findAlternative(rowIndex);

			if (laneSide != null)
			{
				alternativesModel.set(rowIndex, laneSide);
				alternativesTable.selectRow(rowIndex);
				updateAlternatives();
			}
		}
	}

	@SuppressWarnings("unused")
	void removeAlternative()
	{
		final int rowIndex = alternativesTable.getSelectedRow();

		if (rowIndex >= 0)
		{
			// Removing the only alternative leaves the route's lanes as they were, because
			// updateAlternatives ignores an empty list.
			alternativesModel.remove(rowIndex);
			int n = alternativesTable.getRowCount();

			if (n > 0)
			{
				// Keep a row selected; select the previous one if the last row was removed.
				int selRow = rowIndex < n ? rowIndex : rowIndex - 1;
				alternativesTable.selectRow(selRow);
			}

			updateAlternatives();
		}
	}

	private void setFormEnabled(boolean enabled)
	{
		laneSelection.setEnabled(enabled);
		// The direction selector is only enabled when the selected lane is not reservable, since
		// reservable lanes are fixed to NEXT.
		directionSelection.setEnabled(enabled && hasSelectableLane());
		alternativesTable.setEnabled(enabled);
		alternativesEditor.setButtonsEnabled(enabled);
		orderSelection.setEnabled(enabled);
		nameField.setActive(enabled);
		timeField.setAllEnabled(enabled);
		descriptionField.setEnabled(enabled);
	}

	void onLaneSelected()
	{
		int rowIndex = laneTable.getSelectedRow();
		int n = routeModel.size();

		// Indexes outside the model, such as -1 after the list is cleared, are treated as no
		// selection.
		if (rowIndex >= 0 && rowIndex < n) // selection OK
		{
			updateLaneFromRow(rowIndex);
			CarRouteItem item = (CarRouteItem) routeModel.get(rowIndex);
			showRoute(item);
			detailPanel.setSelectionButtonsEnabled(true);
		}
		else // LIST CLEARED OR VIRTUAL END OF LIST
		{
			updateLaneFromRow(-1);
			showRoute(null);
			detailPanel.setSelectionButtonsEnabled(false);
		}
	}

	private void applyAlternativeList(ImmutableList<LaneSide> alts)
	{
		setAlternatives(alts);

		// An empty list clears the selectors and resets the direction to BOTH. Otherwise the first
		// alternative is loaded into the selectors and row 0 is selected, overriding the index
		// setAlternatives tried to keep.
		if (alts.isEmpty())
		{
			laneSelection.clear();
			directionSelection.setValue(BOTH);
			alternativesTable.clearSelection();
		}
		else
		{
			LaneSide first = alts.getFirst();
			// Select first alternative in separate lists
			laneSelection.setValue(first.getLane());
			directionSelection.setValue(first.getSide());
			alternativesTable.getSelectionModel().setSelectionInterval(0, 0);
		}
	}

	void showRoute(CarRouteItem item)
	{
		// The field loads run between beginUpdate and endUpdate, and currentRoute is assigned only
		// after them, so it ends as either null or the given item.
		beginUpdate();

		if (item != null)
		{
			nameField.applySettings(item.getWait());
			orderSelection.setValue(item.getOrder());
			descriptionField.setValue(
				item.getDuration()
				);
			timeField.setValue(
				item.getCarSettings());
			applyAlternativeList(item.getAlternatives());
			setFormEnabled(true);
		}
		else // NO SELECTION
		{
			alternativesModel.clear();
			setFormEnabled(false);
		}

		endUpdate();
		currentRoute = item; // may be NONE
	}

	void onAlternativeSelected()
	{
		final int rowIndex = alternativesTable.getSelectedRow();

		// Selection changed into 'nothing'?
		if (rowIndex < 0)
		{
			// Disable all changes to both lane AND direction.
			alternativesEditor.setSelectionButtonsEnabled(false);
			laneSelection.setEnabled(false);
			directionSelection.setEnabled(false);
			return;
		}

		final LaneSide laneSide = alternativesModel.get(rowIndex);
		final Turnout lane = laneSide.getLane();
		laneSelection.setValue(lane);
		laneSelection.setEnabled(true);
		directionSelection.setValue(laneSide.getSide());
		// A reservable lane keeps the direction selector locked, matching the NEXT side that
		// toAlternative and directionFor store for it.
		directionSelection.setEnabled(!lane.getDirection().isReservable());
		alternativesEditor.setSelectionButtonsEnabled(true);
	}

	private static LaneSide toAlternative(
			Turnout lane, TrackSide side)
	{
		if (lane == null)
		{
			return null;
		}
		else
		{
			final LaneDirection laneDir = lane.getDirection();
			TrackSide storedSide = side;
			// Reservable lanes are always stored with NEXT, whatever side was requested.
			if (laneDir.isReservable()) storedSide = NEXT;
			return new LaneSide(lane, storedSide);
		}
	}

	/**
	 * Returns a new lane alternative for the given row, derived from the
	 * neighbouring alternatives and the available lane choices.
	 *
	 * @param index row index
	 * @return new lane side
	 */
	private LaneSide findAlternative(int index)
	{
		final int laneCount = laneSelection.getItemCount();

		// With no lane choices or a negative index, the selector's current lane is used with BOTH;
		// the result is null when no lane is selected.
		if (laneCount <= 0 || index < 0)
		{
			final Turnout lane = (Turnout) laneSelection.getValue();
			return toAlternative(lane, BOTH);
		}
		else
		{
			// For an existing row, the lane one place before its current lane is chosen and its
			// side is kept. If that lane is first or not in the list, the code falls through.
			if (index < alternativesModel.size())
			{
				final LaneSide alt = alternativesModel.get(index);
				final Turnout lane = alt.getLane();
				final int laneIndex = laneSelection.indexOf(lane);

				// try the previous item in the list
				if (laneIndex > 0)
				{
					final Turnout newLane = (Turnout)
							laneSelection.getItemAt(laneIndex - 1);
					return toAlternative(newLane, alt.getSide());
				}
			}

			// For example, with choices A, B, C and alternatives [(B, PREV)], adding at index 1
			// finds B at position 1 and returns C with PREV. A previous lane that is not in the
			// list gives the first choice, and a previous lane that is last gives the fallback
			// below.
			if (index > 0)
			{
				final LaneSide alt = alternativesModel.get(index - 1);
				final Turnout lane = alt.getLane();
				final int laneIndex = laneSelection.indexOf(lane);

				if (laneIndex < 0)
				{
					final Turnout newLane = (Turnout)
							laneSelection.getItemAt(0);
					return toAlternative(newLane, alt.getSide());
				}
				else if ((laneIndex + 1) < laneCount)
				{
					final Turnout newLane = (Turnout)
							laneSelection.getItemAt(laneIndex + 1);
					return toAlternative(newLane, alt.getSide());
				}
			}

			// Fallback: the first lane choice with BOTH.
			final Turnout firstLane = (Turnout)
					laneSelection.getItemAt(0);
			return toAlternative(firstLane, BOTH);
		}
	}

	//////// STATE /////////

	@Override
	public void loadState(ConfigElement node)
	{
		// A missing node leaves the current layout as it is.
		if (node == null) return;

		nl.gallafen.swing.state.ComponentState.load(
			splitPane, node);

		// Passing false does not create the child; saveState passes true so the children exist
		// when state is written.
		nl.gallafen.swing.state.ComponentState.load(
			laneTable, node.getChild("lanes", false));

		nl.gallafen.swing.state.ComponentState.load(
			alternativesTable, node.getChild("alternatives", false));
	}

	@Override
	public void saveState(ConfigElement node)
	{
		// Unlike loadState, saving rejects a null node instead of ignoring it.
		nl.gallafen.util.Checks.requireNonNull(node, "node");

		nl.gallafen.swing.state.ComponentState.save(
			splitPane, node);

		nl.gallafen.swing.state.ComponentState.save(
			laneTable, node.getChild("lanes", true));

		nl.gallafen.swing.state.ComponentState.save(
			alternativesTable, node.getChild("alternatives", true));
	}
}
