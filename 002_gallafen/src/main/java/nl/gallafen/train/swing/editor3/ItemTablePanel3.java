/*
 * Shows items from three sources in one table: rows gathered from the locomotive factory, the
 * train roster and the wagon factory are filtered, sorted and handed to the table model as first,
 * middle and last items. The constructor registers one listener object per source, and those
 * listeners queue reloads or re-sorts on the Swing event thread; close() unregisters them and
 * clears the rows. Columns live as entries in a fixed list whose position equals the model column
 * index, and every visibility change rebuilds the table's column model from that list. Mouse
 * clicks, key bindings, header menus, rendering and drag and drop all resolve rows and columns
 * through this panel.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableColumnModel;

import nl.gallafen.swing.ToolAction;
import nl.gallafen.swing.SwingUtil;
import nl.gallafen.swing.Fonts;
import nl.gallafen.swing.format.EnumFormatter;
import nl.gallafen.swing.format.NumberEnumFormatter;
import nl.gallafen.swing.popup.PopupMouseListener;
import nl.gallafen.swing.table.CellContext;
import nl.gallafen.swing.table.ItemTable;
import nl.gallafen.swing.state.TableState;
import nl.gallafen.train.events.AxleListener;
import nl.gallafen.train.events.ColumnCache;
import nl.gallafen.train.events.SectionAdapter;
import nl.gallafen.train.events.TrainListener;
import nl.gallafen.train.model.DecoderSettings;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.LocomotiveFactory;
import nl.gallafen.train.model.Location;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.model.TrainRoster;
import nl.gallafen.train.model.TrainVehicle;
import nl.gallafen.train.model.WagonDetails;
import nl.gallafen.train.model.WagonFactory;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.cell.BlockColumn;
import nl.gallafen.train.swing.cell.ColourColumn;
import nl.gallafen.train.swing.cell.ConsistColumn;
import nl.gallafen.train.swing.cell.DurationColumn2;
import nl.gallafen.train.swing.cell.GaugeColumn2;
import nl.gallafen.train.swing.cell.FunctionColumn;
import nl.gallafen.train.swing.cell.IndexColumn;
import nl.gallafen.train.swing.cell.InterfaceAddressCell;
import nl.gallafen.train.swing.cell.BaseColumn;
import nl.gallafen.train.swing.cell.ItemNameCell;
import nl.gallafen.train.swing.cell.ItemTypeCell;
import nl.gallafen.train.swing.cell.LengthColumn;
import nl.gallafen.train.swing.cell.LocationColumn;
import nl.gallafen.train.swing.cell.MaxSpeedColumn;
import nl.gallafen.train.swing.cell.ModeColumn;
import nl.gallafen.train.swing.cell.PositionColumn;
import nl.gallafen.train.swing.cell.ProfileColumn;
import nl.gallafen.train.swing.cell.RouteColumn;
import nl.gallafen.train.swing.cell.RouteInfoColumn;
import nl.gallafen.train.swing.cell.RouteStartColumn;
import nl.gallafen.train.swing.cell.SignalColumn;
import nl.gallafen.train.swing.cell.SoundColumn;
import nl.gallafen.train.swing.cell.SpeedCell;
import nl.gallafen.train.swing.cell.StateColumn;
import nl.gallafen.train.swing.cell.TextColumn;
import nl.gallafen.train.swing.cell.TrainTableModel;
import nl.gallafen.train.swing.cell.TypeColumn;
import nl.gallafen.train.swing.dnd.DragSupport;
import nl.gallafen.train.swing.pages.ItemPanelFactory;
import nl.gallafen.util.ConnectionSet;
import nl.gallafen.util.Lists;
import nl.gallafen.util.Messages;
import nl.gallafen.common.config.ConfigElement;

public final class ItemTablePanel3 extends ItemPanelFactory implements ItemEditing {

	private final TrainTableModel tableModel;
	private final ItemTable table;

	private final JScrollPane scrollPane;
	private final ConnectionSet columns;

	/**
	 * One listener instance is added to both the style formatter and the renderer formatter, so
	 * close() can remove it from each; any change in either redraws all rows.
	 */
	private final ChangeListener changeListener;
	private final AxleListener vehicleListener;
	private final TrainListener trackListener;
	private final SectionAdapter stockListener;

	/**
	 * Rows for the model's middle section (trains), first section and last section; each set is
	 * rebuilt by its load method and re-sorted by applySort.
	 */
	private final ConnectionSet vehicleRows = ConnectionSet.create();
	private final ConnectionSet trackRows = ConnectionSet.create();
	private final ConnectionSet stockRows = ConnectionSet.create();
	/**
	 * Volatile because the listeners read it through getSortKey from the threads that deliver
	 * model events, while setSortKey writes it; NONE stays in force until loadState or the sort
	 * menu changes it.
	 */
	private volatile SortKey sortKey = SortKey.NONE;

	/**
	 * Shared with the table model; it is reset and then configured by the visible columns each
	 * time visibility changes.
	 */
	private final ColumnCache columnCache;
	private final TrainRoster vehicles;
	private final LocomotiveFactory trackItems;
	private final WagonFactory rollingStock;

	private final EnumFormatter units;
	private final NumberEnumFormatter settings;

	/**
	 * The formatters and the three model sources get their listeners before setup runs, so events
	 * that arrive during the first load already reach the panel; setup then fills the rows
	 * directly.
	 */
	public ItemTablePanel3(MainFrame aController) {
		super( aController );
		TrainContext model = aController.getContext();
		changeListener = e -> notifyDataChanged();
		settings = aController.getStyle();
		settings.addListener( changeListener );
		units = aController.getRenderer();
		units.addListener( changeListener );
		columnCache = new ColumnCache();
		tableModel = new TrainTableModel( columnCache );
		table = new ItemTable( tableModel );
		scrollPane = new JScrollPane( table );
		columns = ConnectionSet.create();

		vehicleListener = new VehicleListener( this );
		vehicles = model.getTrainRegistry();
		vehicles.addListener( vehicleListener );

		trackListener = new TrackListener( this );
		trackItems = model.getLocomotiveFactory();
		trackItems.addListener( trackListener );

		stockListener = new StockListener( this );
		rollingStock = model.getWagonFactory();
		rollingStock.addListener( stockListener );

		setup();
	}

	/**
	 * Undoes every registration the constructor made, then empties the table model so no stale
	 * rows remain on screen.
	 */
	@Override
	public void close() {
		vehicleRows.clear();
		trackRows.clear();
		stockRows.clear();
		vehicles.removeListener( vehicleListener );
		trackItems.removeListener( trackListener );
		rollingStock.removeListener( stockListener );
		settings.removeListener( changeListener );
		units.removeListener( changeListener );
		tableModel.clear();
	}

	private void setup() {
		Font font = Fonts.fontOf( table );
		table.setFont( font );
		table.getTableHeader().setFont( font );
		table.getTableHeader().setReorderingAllowed( true );
		table.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		table.setShowHorizontalLines( false );
		table.setShowVerticalLines( true );
		// Columns come only from the column model built in refreshColumns, never from the table
		// model, so hidden entries stay out of the view.
		table.setAutoCreateColumnsFromModel( false );
		table.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );
		// Row height is the font height but at least 20 pixels: a 15-pixel font gives 20, a
		// 24-pixel font gives 24. refreshColumns replaces it with the tallest visible column's
		// height when that height is positive.
		int rowHeight = table.getFontMetrics( font ).getHeight();
		rowHeight = Math.max( rowHeight, 20 );
		table.setRowHeight( rowHeight );
		table.setDefaultRenderer( BaseColumn.class, new ItemCellRenderer( this ) );
		table.getSelectionModel().addListSelectionListener( new ItemTableSelectionListener( this, table ) );
		table.addMouseListener( new TableMouseListener( this ) );

		TrainContext context = getContext().getContext();
		DecoderSettings decoderSettings = context.getDecoderSettings();

		// This order fixes each entry's model index, from 0 for the index column to 24 for the
		// type column; columnAt and prepareRenderer look entries up by that index.
		addColumn( new IndexColumn( true ) );
		addColumn( ItemNameCell.createNameCell() );
		addColumn( TextColumn.descriptionColumn( false ) );
		addColumn( new LengthColumn( units, false ) );
		addColumn( new GaugeColumn2( decoderSettings, false ) );
		addColumn( new ItemTypeCell( true ) );
		addColumn( new SoundColumn( false ) );
		addColumn( new ModeColumn( false ) );
		addColumn( new StateColumn( false ) );
		addColumn( new InterfaceAddressCell( false ) );
		addColumn( new RouteInfoColumn( false ) );
		addColumn( new FunctionColumn( true ) );
		addColumn( new ConsistColumn( false ) );
		addColumn( new LocationColumn( settings, true ) );
		addColumn( new SpeedCell( settings, true ) );
		addColumn( new MaxSpeedColumn( settings, false ) );
		addColumn( new ColourColumn( false ) );
		addColumn( new DurationColumn2( false ) );
		addColumn( new SignalColumn( true, context::getSignalContext ) );
		addColumn( new ProfileColumn( true ) );
		addColumn( new PositionColumn( units, true ) );
		addColumn( new BlockColumn( false ) );
		addColumn( new RouteStartColumn( true ) );
		addColumn( new RouteColumn( true ) );
		addColumn( new TypeColumn( true ) );

		refreshColumns();

		createHeaderMenu();
		installKeyBindings();
		installDragSource();

		// The three loads only fill the row sets; the table shows nothing until the sets are
		// passed to the model below.
		loadTracks();
		loadStock();
		loadVehicles();
		tableModel.setFirstItems( trackRows );
		tableModel.setLastItems( stockRows );
		tableModel.setItems( vehicleRows );
	}

	/**
	 * Builds the header's right-click menu with a views submenu watched by HeaderMenuListener and
	 * a sort submenu of radio entries.
	 */
	private void createHeaderMenu() {
		Font font = table.getFont();
		Border border = BorderFactory.createEmptyBorder( 2, 2, 2, 2 );
		JPopupMenu menu = new JPopupMenu();
		JMenu tables = new JMenu( Messages.get( "table.column.views" ) );
		tables.setFont( font );
		tables.setBorder( border );
		tables.addMenuListener( new HeaderMenuListener( this, tables ) );
		JMenu sort = new JMenu( Messages.get( "table.column.sort" ) );
		sort.setFont( font );
		sort.setBorder( border );
		addSortMenuItems( sort );
		menu.setFont( font );
		menu.setBorder( border );
		menu.add( tables );
		menu.add( sort );
		table.getTableHeader().addMouseListener( new PopupMouseListener( menu ) );
	}

	/**
	 * Each ToolAction serves as its own ActionMap key, so the InputMap entries point straight at
	 * the action objects. Plain keys work only while the table has focus. The Alt combinations sit
	 * in the focused-window map, so they also work while another component of the window has
	 * focus.
	 */
	private void installKeyBindings() {
		JComponent c = table;
		ActionMap am = c.getActionMap();
		InputMap wi = c.getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW );
		InputMap fi = c.getInputMap( JComponent.WHEN_FOCUSED );

		// The train menu gets the selection through a getSelectedItem reference rather than a
		// fixed item, so it sees whatever row is selected when it runs.
		TrainMenu menu = new TrainMenu( panelContext, c, this::getSelectedItem );

		final ToolAction select = new ToolAction( "select", this::activateSelected );
		final ToolAction next = new ToolAction( "select.next", this::selectNextRow );
		final ToolAction prev = new ToolAction( "select.prev", this::selectPreviousRow );
		final ToolAction collapse = new ToolAction( "collapse", this::collapse );
		final ToolAction collapseAll = new ToolAction( "collapse.all", this::collapseAll );
		final ToolAction expand = new ToolAction( "expand", this::expand );
		final ToolAction expandAll = new ToolAction( "expand.all", this::expandAll );
		final ToolAction remove = new ToolAction( "remove", this::removeSelected );
		am.put( select, select );
		am.put( next, next );
		am.put( prev, prev );
		am.put( expand, expand );
		am.put( expandAll, expandAll );
		am.put( collapse, collapse );
		am.put( collapseAll, collapseAll );
		am.put( remove, remove );
		fi.put( KeyStroke.getKeyStroke( KeyEvent.VK_DELETE, 0 ), remove );
		fi.put( KeyStroke.getKeyStroke( KeyEvent.VK_ENTER, 0 ), select );
		fi.put( KeyStroke.getKeyStroke( KeyEvent.VK_LEFT, 0 ), collapse );
		fi.put( KeyStroke.getKeyStroke( KeyEvent.VK_RIGHT, 0 ), expand );
		fi.put( KeyStroke.getKeyStroke( KeyEvent.VK_LEFT, KeyEvent.SHIFT_DOWN_MASK ), collapseAll );
		fi.put( KeyStroke.getKeyStroke( KeyEvent.VK_RIGHT, KeyEvent.SHIFT_DOWN_MASK ), expandAll );

		wi.put( KeyStroke.getKeyStroke( KeyEvent.VK_ENTER, KeyEvent.ALT_DOWN_MASK ), select );
		wi.put( KeyStroke.getKeyStroke( KeyEvent.VK_DOWN, KeyEvent.ALT_DOWN_MASK ), next );
		wi.put( KeyStroke.getKeyStroke( KeyEvent.VK_UP, KeyEvent.ALT_DOWN_MASK ), prev );
		wi.put( KeyStroke.getKeyStroke( KeyEvent.VK_LEFT, KeyEvent.ALT_DOWN_MASK ), collapse );
		wi.put( KeyStroke.getKeyStroke( KeyEvent.VK_RIGHT, KeyEvent.ALT_DOWN_MASK ), expand );

		JPopupMenu popup = new JPopupMenu();
		Font f = table.getFont();
		// The train menu receives the Alt mask and an F2 keystroke before it fills the popup; the
		// same popup listener is then attached to both the table and the scroll pane.
		menu.installKeys( KeyEvent.ALT_DOWN_MASK, KeyStroke.getKeyStroke( KeyEvent.VK_F2, 0 ) );
		menu.fillPopupMenu( popup );
		menu.applyFont( f );

		PopupMouseListener l = new PopupMouseListener( popup );
		table.addMouseListener( l );
		scrollPane.addMouseListener( l );
	}

	private void installDragSource() {
		new ItemDragHandler3( this, DnDConstants.ACTION_COPY_OR_MOVE ).attach( table );
	}

	/**
	 * Starts a drag only if every check passes: a row lies under the drag origin, its column is
	 * draggable, a Location item is itself draggable, and the item converts to a Transferable. If
	 * any check fails, the gesture is ignored without feedback.
	 */
	void startDrag( DragGestureEvent e ) {
		Point p = e.getDragOrigin();
		int row = table.rowAtPoint( p );
		if ( row < 0 ) {
			return;
		}
		BaseColumn column = columnAt( p );
		if ( column == null || !column.isDraggable() ) {
			return;
		}

		// Items that are not a Location skip the item-level draggable check.
		ResourceItem item = tableModel.itemAt( row );
		if ( item instanceof Location ) {
			Location location = (Location) item;
			if ( !location.isDraggable() ) {
				return;
			}
		}

		Transferable transferable = DragSupport.toTransferable( item );
		if ( transferable == null ) {
			return;
		}

		BufferedImage dragImage = DragSupport.createDragImageFor( e.getComponent(), item );
		DragSupport.startDragWithImage( e, transferable, dragImage );
	}

	/**
	 * Rejects drops below the last row or over a column that refuses drops; otherwise the model's
	 * placeWagon decides, and its answer goes back to the drag handler.
	 */
	boolean dropItemAt( WagonDetails aWagon, Point aPoint ) {
		int row = table.rowAtPoint( aPoint );
		if ( row < 0 ) {
			return false;
		}
		BaseColumn column = columnAt( aPoint );
		if ( column == null || !column.acceptsDrop() ) {
			return false;
		}
		return tableModel.placeWagon( row, aWagon );
	}

	/**
	 * Converts the view column under the point to its model index, or returns a negative value
	 * when the point is outside every column, so a header the user has dragged elsewhere still
	 * maps to its own entry.
	 */
	private int columnIndexAt( Point p ) {
		int i = table.columnAtPoint( p );
		if ( i < 0 ) {
			return i;
		}
		return table.convertColumnIndexToModel( i );
	}

	/**
	 * Relies on addColumn storing entries in model index order. For example, a point over the
	 * third view column that came from model index 5 yields the sixth entry.
	 */
	BaseColumn columnAt( Point p ) {
		int i = columnIndexAt( p );
		if ( i < 0 ) {
			return null;
		}
		ColumnEntry e = (ColumnEntry) columns.get( i );
		return e.getColumn();
	}

	SortKey getSortKey() {
		return sortKey;
	}

	/**
	 * Rebuilds the column model from scratch in entry list order, so any header order the user
	 * dragged is replaced. The cache is reset first, so only visible columns configure it. Visible
	 * row heights of 18 and 22 give 22; when no visible column reports a positive height, the
	 * current row height stays.
	 */
	void refreshColumns() {
		columnCache.reset();

		int height = 0;
		javax.swing.table.TableColumnModel model = new DefaultTableColumnModel();
		for ( ColumnEntry e : (Iterable<ColumnEntry>) columns ) {
			if ( e.isVisible() ) {
				int rowHeight = e.getRowHeight();

				model.addColumn( e.getTableColumn() );
				e.getColumn().configure( columnCache );
				if ( rowHeight > height ) {
					height = rowHeight;
				}
			}
		}

		table.setColumnModel( model );
		if ( height > 0 ) {
			table.setRowHeight( height );
		}
	}

	public int getColumnCount() {
		return table.getColumnCount();
	}

	/**
	 * The new index is the list size before adding, so the first entry gets 0 and each later one
	 * the next number, matching its model index.
	 */
	private void addColumn( BaseColumn column ) {
		int i = columns.size();
		ColumnEntry e = new ColumnEntry( this, column, i, table );
		columns.add( e );
	}

	/**
	 * Hands TableState.restore every entry's column, hidden or visible.
	 */
	private List columnHeaders() {
		List headers = Lists.create( columns.size() );
		for ( ColumnEntry e : (Iterable<ColumnEntry>) columns ) {
			headers.add( e.getTableColumn() );
		}
		return headers;
	}

	/**
	 * Single clicks open an editor when Alt is held; otherwise the column acts on the item and is
	 * told whether Shift was held. Double clicks either edit, activate or toggle the row's
	 * expansion. Clicks outside any row or column, and clicks with a count above two, do nothing.
	 */
	void handleMouseClick( MouseEvent e ) {
		Point point = e.getPoint();
		int viewRow = table.rowAtPoint( point );
		if ( viewRow < 0 ) { // no row under the pointer
			return;
		}
		int clicks = e.getClickCount();
		BaseColumn column = columnAt( point );
		if ( column == null ) {
			return;
		}
		if ( clicks == 1 ) {
			ResourceItem item = tableModel.itemAt( viewRow );
			if ( e.isAltDown() ) {
				// With Alt held, the column may name a parent item to edit instead; without one,
				// the clicked item itself is edited.
				ResourceItem edit = column.getParentItem( item );
				if ( edit != null ) {
					editAny( edit );
				} else {
					editAny( item );
				}
			} else {
				column.activate( item, e.isShiftDown() );
			}
		} else if ( clicks == 2 ) {
			ResourceItem item = tableModel.itemAt( viewRow );
			// Because && binds tighter than ||, the edit branch runs in three cases: the column
			// refuses drops; the item exists and table.columnIndexAt(point.x) is at least
			// column.getEdge(); or the row's node is locked. Only when none of these holds does
			// the double click toggle expansion.
			if ( !column.acceptsDrop()
					|| item != null && table.columnIndexAt( point.x ) >= column.getEdge()
					|| tableModel.nodeAt( viewRow ).isLocked() ) {
				ResourceItem edit = column.getParentItem( item );
				if ( edit != null ) {
					editAny( edit );
				} else {
					activateItem( item );
				}
			} else {
				// The row is reselected only when the model reports that the toggle took place.
				if ( tableModel.toggleExpanded( viewRow ) ) {
					table.selectRow( viewRow );
				}
			}
		}
	}

	private void activateItem( ResourceItem anItem ) {
		getContext().selectItem( anItem );
	}

	/**
	 * Returns null when nothing is selected; single selection mode allows at most one row.
	 */
	public final ResourceItem getSelectedItem() {
		int i = table.getSelectedRow();
		return i < 0 ? null : tableModel.itemAt( i );
	}

	private void activateSelected() {
		ResourceItem item = getSelectedItem();
		if ( item != null ) {
			activateItem( item );
		}
	}

	/**
	 * Moves down one row and wraps: with 5 rows, row 4 goes to 0, and with nothing selected (-1)
	 * the first row is chosen.
	 */
	private void selectNextRow() {
		int rows = table.getRowCount();
		if ( rows > 0 ) {
			int i = table.getSelectedRow();
			if ( i + 1 < rows ) {
				i++;
			} else {
				i = 0;
			}
			table.getSelectionModel().setSelectionInterval( i, i );
		}
	}

	/**
	 * Moves up one row and wraps: row 0 and no selection (-1) both go to the last row, for example
	 * row 4 of 5.
	 */
	public final void selectPreviousRow() {
		int rows = table.getRowCount();
		if ( rows > 0 ) {
			int i = table.getSelectedRow();
			if ( i > 0 ) {
				i--;
			} else {
				i = rows - 1;
			}
			table.getSelectionModel().setSelectionInterval( i, i );
		}
	}

	/**
	 * Unlike collapse, this passes the selected row even when it is -1, leaving the model to
	 * handle the no-selection case; a negative result leaves the selection alone. expandAll
	 * follows the same rule.
	 */
	public final void collapseAll() {
		int row = table.getSelectedRow();
		row = tableModel.collapseAll( row );
		if ( row >= 0 ) {
			table.selectRow( row );
		}
	}

	public final void collapse() {
		int row = table.getSelectedRow();
		if ( row < 0 ) {
			return;
		}
		row = tableModel.collapseNode( row );
		if ( row >= 0 ) {
			table.selectRow( row );
		}
	}

	public final void expandAll() {
		int row = table.getSelectedRow();
		row = tableModel.expandAll( row );
		if ( row >= 0 ) {
			table.selectRow( row );
		}
	}

	public final void expand() {
		int row = table.getSelectedRow();
		if ( row < 0 ) {
			return;
		}
		row = tableModel.expandNode( row );
		if ( row >= 0 ) {
			table.selectRow( row );
		}
	}

	/**
	 * Does nothing without a selection; otherwise the model's moveItem handles the row, and the
	 * row it returns, if non-negative, becomes the selection.
	 */
	public final void removeSelected() {
		int row = table.getSelectedRow();
		if ( row < 0 ) {
			return;
		}
		row = tableModel.moveItem( row );
		if ( row >= 0 ) {
			table.selectRow( row );
		}
	}

	/**
	 * Clears the menu and adds one item per column entry in list order, so the menu lists every
	 * column, hidden or shown, each time it is filled.
	 */
	protected void fillColumnMenu( JMenu aMenu ) {
		aMenu.removeAll();
		columns.forEach( (Consumer<ColumnEntry>) e -> aMenu.add( e.getMenuItem() ) );
	}

	/**
	 * The key is stored before the sort runs, so listeners that call getSortKey afterwards already
	 * see the new key.
	 */
	void setSortKey( SortKey key ) {
		sortKey = key;
		applySort();
	}

	/**
	 * Empty locomotive and wagon sets are neither re-sorted nor pushed again, but the vehicle set
	 * is. Afterwards the same row index is reselected, which may now hold a different item because
	 * the order changed.
	 */
	private void applySort() {
		int row = table.getSelectedRow();
		if ( trackRows.size() > 0 ) {
			trackRows.sort( sortKey.locoComparator() );
			tableModel.setFirstItems( trackRows );
		}
		if ( stockRows.size() > 0 ) {
			stockRows.sort( sortKey.wagonComparator() );
			tableModel.setLastItems( stockRows );
		}
		vehicleRows.sort( sortKey );
		tableModel.setItems( vehicleRows );
		table.selectRow( row );
	}

	/**
	 * The scheduled methods defer to SwingUtil, so listener events from model threads change the
	 * rows later, not in place.
	 */
	protected final void scheduleSort() {
		SwingUtil.invokeLater( this::applySort );
	}

	protected final void scheduleVehicleRefresh() {
		SwingUtil.invokeLater( this::reloadVehicles );
	}

	protected final void scheduleTrackRefresh() {
		SwingUtil.invokeLater( this::reloadTracks );
	}

	protected final void scheduleStockRefresh() {
		SwingUtil.invokeLater( this::reloadStock );
	}

	/**
	 * Only trains whose isLocked returns true become rows; the set is rebuilt from scratch on each
	 * call and sorted with the key itself.
	 */
	private void loadVehicles() {
		vehicleRows.clear();
		List<Train2> vs = vehicles.getItems();
		for ( Train2 v : vs ) {
			if ( v.isLocked() ) {
				vehicleRows.add( v );
			}
		}
		vehicleRows.sort( sortKey );
	}

	/**
	 * Keeps only items that pass isVisibleItem and sorts them with the key's locomotive
	 * comparator; loadStock does the same with the wagon comparator.
	 */
	private void loadTracks() {
		trackRows.clear();
		List<DecoderLocomotive> items = trackItems.getItems();
		for ( DecoderLocomotive i : items ) {
			if ( isVisibleItem( i ) ) {
				trackRows.add( i );
			}
		}
		trackRows.sort( sortKey.locoComparator() );
	}

	private void loadStock() {
		stockRows.clear();
		List<TrainVehicle> items = rollingStock.getItems();
		for ( TrainVehicle i : items ) {
			if ( isVisibleItem( i ) ) {
				stockRows.add( i );
			}
		}
		stockRows.sort( sortKey.wagonComparator() );
	}

	/**
	 * Pushes only the vehicle rows and restores the selected row index; callers that changed the
	 * first or last sets give those to the model before calling this.
	 */
	private void refreshTable() {
		int row = table.getSelectedRow();
		tableModel.setItems( vehicleRows );
		table.selectRow( row );
	}

	private void reloadVehicles() {
		loadVehicles();
		refreshTable();
	}

	/**
	 * Lets the model update one train's row instead of reloading every train; the selection is
	 * restored only when refreshTrain reports a change.
	 */
	void refreshVehicle( Train2 item ) {
		int row = table.getSelectedRow();
		boolean update = tableModel.refreshTrain( item );
		if ( update ) {
			table.selectRow( row );
		}
	}

	/**
	 * Reloading tracks also pushes the vehicle rows again through refreshTable, which restores the
	 * selected row index.
	 */
	void reloadTracks() {
		loadTracks();
		tableModel.setFirstItems( trackRows );
		refreshTable();
	}

	void reloadStock() {
		loadStock();
		tableModel.setLastItems( stockRows );
		refreshTable();
	}

	/**
	 * An item is listed only while isRunning is true and getTrain3 returns null.
	 */
	private static boolean isVisibleItem( WagonDetails item ) {
		return item.isRunning() && item.getTrain3() == null;
	}

	/**
	 * Runs on style or renderer changes, so every row is redrawn with the new formatting.
	 */
	private void notifyDataChanged() {
		tableModel.fireTableDataChanged();
	}

	/**
	 * The scroll pane, not the table, is the component placed on the page, so the table header and
	 * scroll bars come with it.
	 */
	@Override
	public JComponent getComponent() {
		return scrollPane;
	}

	/**
	 * Adds ten sort entries in three groups split by separators. Every entry also goes into the
	 * shared group list that RadioMenuListener receives, while the temporary list is cleared after
	 * each group.
	 */
	private final void addSortMenuItems( JMenu aMenu ) {
		Font f = aMenu.getFont();
		List group = Lists.create();
		List menus = Lists.create();
		menus.add( new RadioMenuEntry( this, SortKey.NAME, "item.name", f ) );
		menus.add( new RadioMenuEntry( this, SortKey.DESCRIPTION, "item.description", f ) );
		menus.add( new RadioMenuEntry( this, SortKey.GAUGE, "track.gauge", f ) );
		menus.add( new RadioMenuEntry( this, SortKey.TYPE, "train.type", f ) );
		menus.add( new RadioMenuEntry( this, SortKey.ROUTE, "route", f ) );
		menus.add( new RadioMenuEntry( this, SortKey.LENGTH, "item.length", f ) );
		for ( RadioMenuEntry entry : (List<RadioMenuEntry>) menus ) {
			aMenu.add( entry.getItem() );
		}
		group.addAll( menus );
		menus.clear();

		menus.add( new RadioMenuEntry( this, SortKey.DECODER, "decoder", f ) );
		menus.add( new RadioMenuEntry( this, SortKey.ADDRESS, "interface.address", f ) );
		menus.add( new RadioMenuEntry( this, SortKey.INTERFACE, "interface", f ) );

		aMenu.addSeparator();
		for ( RadioMenuEntry entry : (List<RadioMenuEntry>) menus ) {
			aMenu.add( entry.getItem() );
		}
		group.addAll( menus );
		menus.clear();

		menus.add( new RadioMenuEntry( this, SortKey.NONE, "item.none", f ) );

		aMenu.addSeparator();
		for ( RadioMenuEntry entry : (List<RadioMenuEntry>) menus ) {
			aMenu.add( entry.getItem() );
		}
		group.addAll( menus );
		menus.clear();
		aMenu.addMenuListener( new RadioMenuListener( this, group ) );
	}

	/**
	 * Restores the column layout first, then marks each entry visible only if its TableColumn
	 * object is found, by identity, in the restored column model. For example, with 25 entries and
	 * 10 restored columns, 10 entries become visible and configure the freshly reset cache. The
	 * sort key is read only when a store is given, with the current key as its default.
	 */
	@Override
	public void loadState( ConfigElement aStore ) {
		TableState.restore( table, aStore, columnHeaders() );

		javax.swing.table.TableColumnModel model = table.getColumnModel();
		int oldColumnCount = model.getColumnCount();
		columnCache.reset();
		for ( ColumnEntry e : (Iterable<ColumnEntry>) columns ) {
			javax.swing.table.TableColumn column = e.getTableColumn();
			boolean selected=false;
			for ( int i = 0; i < oldColumnCount; i++ ) {
				if ( column==model.getColumn( i ) ) {
					selected = true;
					break;
				}
			}
			e.setVisible(selected);
			if (selected) {
				e.getColumn().configure(columnCache);
			}
		}

		if ( aStore != null ) {
			setSortKey( aStore.getEnum( "sorting", getSortKey() ) );
		}
	}

	/**
	 * Stores the sort key under the same name that loadState reads.
	 */
	@Override
	public void saveState( ConfigElement aStore ) {
		TableState.save( table, aStore );
		aStore.setEnum( "sorting", getSortKey() );
	}

	/**
	 * Maps the view column to its entry by model index, lets the column render the value, then
	 * colours the result. When the column has its own colour, that colour replaces the selection
	 * background on selected rows and the foreground on other rows. The background of unselected
	 * rows comes from the table's per-row colour.
	 */
	final Component prepareRenderer( CellContext value, boolean isSelected, int row, int viewColumnIndex ) {

		ItemTable t = table;
		int column = t.convertColumnIndexToModel( viewColumnIndex );
		ColumnEntry ce = (ColumnEntry) columns.get( column );
		BaseColumn c = ce.getColumn();
		JComponent comp = c.render( value );
		Color background = c.getColor();

		comp.setFont( t.getFont() );
		if ( isSelected ) {
			comp.setForeground( t.getSelectionForeground() );
			comp.setBackground( background != null ? background : t.getSelectionBackground() );
		} else {
			comp.setForeground( background != null ? background : t.getForeground() );
			comp.setBackground( table.getColorAt( row ) );
		}
		return comp;
	}
}
