/*
 * Shows the vehicles of the context's car factory as a configurable table and turns clicks in its
 * cells into vehicle actions. The constructor takes the factory, registers a listener on it and
 * loads its items, and close unregisters that listener. Each row is an ItemRow built through
 * createRow, and all rows share the panel's one EventSource. The base class hooks supply the
 * column set, the sort menu and the column header used as editor. The chosen sort key is saved and
 * restored as an enum under the "sorting" key of the state store.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.Font;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JComponent;

import nl.gallafen.swing.format.NumberEnumFormatter;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.train.events.CarListener;
import nl.gallafen.train.events.EventSource;
import nl.gallafen.train.model.VehicleFactory;
import nl.gallafen.train.model.CarRoute;
import nl.gallafen.train.model.ControlType2;
import nl.gallafen.train.model.FuelSetting;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.cell.AccessoryColumn;
import nl.gallafen.train.swing.cell.AddressCell;
import nl.gallafen.train.swing.cell.DecoderCell;
import nl.gallafen.train.swing.cell.DescriptionColumn;
import nl.gallafen.train.swing.cell.DirectionColumn;
import nl.gallafen.train.swing.cell.DistanceColumn;
import nl.gallafen.train.swing.cell.DurationColumn;
import nl.gallafen.train.swing.cell.FuelColumn;
import nl.gallafen.train.swing.cell.IconColumn;
import nl.gallafen.train.swing.cell.InterfaceCell;
import nl.gallafen.train.swing.cell.LockColumn;
import nl.gallafen.train.swing.cell.NameColumn;
import nl.gallafen.train.swing.cell.RouteCell;
import nl.gallafen.train.swing.cell.RouteInfoCell;
import nl.gallafen.train.swing.cell.RouteOrderColumn;
import nl.gallafen.train.swing.cell.RouteStartColumn;
import nl.gallafen.train.swing.cell.RouteStopStartCell;
import nl.gallafen.train.swing.cell.SignalTypeCell;
import nl.gallafen.train.swing.cell.SpeedActualCell;
import nl.gallafen.train.swing.cell.SpeedColumn;
import nl.gallafen.train.swing.cell.StatusColumn;
import nl.gallafen.train.swing.column.CellRenderer;
import nl.gallafen.util.ConnectionSet;
import nl.gallafen.util.ObjectList;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.common.config.ConfigElement;

public final class ItemListPanel extends ObjectTablePanel
{
    /**
     * Source of the rows and of change notifications. It is kept for the panel's lifetime so that
     * close can detach the same listener it registered.
     */
    private final VehicleFactory layout;
    private final CarListener listener;
    /**
     * One EventSource shared by every row the panel creates.
     */
    private final EventSource source = new EventSource();

    public ItemListPanel(MainFrame window)
    {
        super(window, Row.class, ColumnKey.NONE);

        layout = window.getContext().getCarFactory();
        listener = new ListPanelListener(this);

        // The table, and with it the drag handler, is set up before the factory listener is added
        // and before the first items are loaded.
        configureTable();

        layout.addListener(listener);

        setItems(layout.getItems());
    }

    public VehicleFactory getLayout()
    {
        return layout;
    }

    @Override
    public void close()
    {
        // After this, factory events no longer reach this panel's listener while the base class
        // closes.
        layout.removeListener(listener);
        super.close();
    }

    @Override
    protected void configureTable()
    {
        super.configureTable();

        // Each call to configureTable attaches a new drag handler that drags the selected vehicle.
        new ItemDragHandler(this).attachTo(getTable());
    }

    @Override
    protected final void createColumns(MainFrame options)
    {
        // The window's formatter is shared by the actual-speed and speed columns.
        NumberEnumFormatter formatter = options.getStyle();

        // The columns are added in this order when the table is configured, so that order is the
        // default column order.
        addColumn(new IconColumn(true));
        addColumn(new AddressCell(false));
        addColumn(new StatusColumn(true));
        addColumn(new NameColumn(false));
        addColumn(new ItemTypeColumn(this, "item.type", false));
        addColumn(new DescriptionColumn(false));
        addColumn(new LockColumn(false));
        addColumn(new SpeedActualCell(formatter, false));
        addColumn(new SpeedColumn(formatter, true));
        addColumn(new DirectionColumn(false));
        addColumn(new FuelColumn(true));
        addColumn(new DurationColumn(false));
        addColumn(new DistanceColumn(false));
        addColumn(new ItemSortAdapter(this, false));
        addColumn(new RouteOrderColumn(false));
        addColumn(new SignalTypeCell(true));
        addColumn(new RouteStartColumn(true));
        addColumn(new RouteStopStartCell(true));
        addColumn(new RouteCell(true));
        addColumn(new RouteInfoCell(false));
        addColumn(new DecoderCell(false));
        addColumn(new InterfaceCell(false));
        addColumn(new AccessoryColumn(false));
    }

    /**
     * Dispatches on click count and on the clicked column's renderer type; only counts 1 and 2 do
     * anything. Example: a single click on the route stop/start cell of a vehicle with a route set
     * stops the route, and with shift releases it instead. Without a route, the same click
     * switches the vehicle to AUTOMATIC, or to SEMI with shift, if the license check passes.
     */
    protected void handleClick(MouseEvent ev, ControlledVehicle item, int columnIndex)
    {
        CellRenderer column = getColumnRenderer(columnIndex);
        int clickCount = ev.getClickCount();

        if (clickCount == 1)
        {
            if (column.isSelectionColumn())
            {
                // In a selection column, a plain single click is left to the table's own
                // selection; only shift on the icon column also selects the vehicle in the window.
                if (ev.isShiftDown() && column instanceof IconColumn)
                {
                    selectItem(item);
                }
            }
            else if (column instanceof RouteStopStartCell)
            {
                if (item.isRouteSet())
                {
                    if (ev.isShiftDown())
                    {
                        item.releaseRoute();
                    }
                    else
                    {
                        item.stopRoute();
                    }
                }
                else
                {
                    setSelectionMode(item, ev);
                }
            }
            else if (column instanceof DirectionColumn && item.canReverse())
            {
                // A direction click on a vehicle that cannot reverse falls through and does
                // nothing.
                item.flipDirection();
            }
        }
        else if (clickCount == 2)
        {
            // A double click in a selection column opens the vehicle's editor with shift, and
            // without shift selects the vehicle in the window.
            if (column.isSelectionColumn())
            {
                if (ev.isShiftDown())
                {
                    onItemSelected(item);
                }
                else
                {
                    selectItem(item);
                }
            }
            else if (column instanceof RouteStartColumn)
            {
                // The route start column opens the editor of the turnout under the vehicle's brake
                // control, if there is one.
                Turnout switchField = item.getBrake().getControl();

                if (switchField != null)
                {
                    onItemSelected(switchField);
                }
            }
            else if (column instanceof RouteCell)
            {
                // The cast requires the coupler's head to be a CarRoute whenever it is set. A null
                // head opens nothing.
                CarRoute itemRoute = (CarRoute) item.getCoupler().getHead();

                if (itemRoute != null)
                {
                    onItemSelected(itemRoute);
                }
            }
            else if (column instanceof FuelColumn && ev.isShiftDown())
            {
                // Shift plus double click on the fuel column syncs the vehicle's fuel setting to
                // its timing.
                FuelSetting.syncToTiming(item);
            }
        }
    }

    protected final void selectItem(ControlledVehicle item)
    {
        getContext().selectVehicle(item);
    }

    private void setSelectionMode(ControlledVehicle item, MouseEvent ev)
    {
        // Without a passing license check, the mode stays unchanged.
        if (WagonIcons.checkLicense(getContext()))
        {
            item.setMode(ev.isShiftDown() ? ControlType2.SEMI : ControlType2.AUTOMATIC);
        }
    }

    @Override
    protected final ObjectList getItems()
    {
        // A new ObjectList is filled from the factory on every call, rather than returning the
        // factory's list itself.
        final ObjectList items = ObjectList.create();
        items.addAll(layout.getItems());
        return items;
    }

    @Override
    protected final List createSortItems(Font font)
    {
        // Entries appear in the order added. The last entry selects ColumnKey.NONE, the same key
        // the constructor starts with.
        ConnectionSet menuItems = ConnectionSet.create(5);

        menuItems.add(new SortMenuEntry(this, ColumnKey.ADDRESS, "interface.address", font));
        menuItems.add(new SortMenuEntry(this, ColumnKey.NAME, "item.name", font));
        menuItems.add(new SortMenuEntry(this, ColumnKey.DESCRIPTION, "item.description", font));
        menuItems.add(new SortMenuEntry(this, ColumnKey.TYPE, "item.type", font));
        menuItems.add(new SortMenuEntry(this, ColumnKey.ROUTE, "route", font));
        menuItems.add(new SortMenuEntry(this, ColumnKey.DECODER, "decoder", font));
        menuItems.add(new SortMenuEntry(this, ColumnKey.INTERFACE, "interface", font));
        menuItems.add(new SortMenuEntry(this, ColumnKey.NONE, "item.none", font));

        return menuItems;
    }

    protected Row createItemRow(ControlledVehicle item, EventSource source)
    {
        return new ItemRow(this, item, source);
    }

    protected ColumnHeader createColumnHeader(JComponent parent, MainFrame controller)
    {
        // The header asks the panel for the selected item through a method reference at each use,
        // so it follows the current selection.
        ColumnHeader header = new ColumnHeader(controller, parent, this::getSelectedItem);
        header.configure(512, null);

        return header;
    }

    @Override
    public void loadState(ConfigElement store)
    {
        super.loadState(store);
        // A null store leaves the current comparator in place. Otherwise the stored enum is read,
        // with the current comparator as the fallback value.
        if (store != null)
        {
            // The comparator is stored as an Enum under "sorting" and cast back to ColumnKey,
            // so both must stay enum values.
            setComparator((ColumnKey) store.getEnum("sorting", (Enum) getComparator()));
        }
    }

    @Override
    public void saveState(ConfigElement store)
    {
        super.saveState(store);
        // The store must not be null here.
        store.setEnum("sorting", (Enum) getComparator());
    }

    @Override
    protected EditorOptions createEditor(JComponent parent, MainFrame controller)
    {
        // The column header doubles as the panel's editor.
        return createColumnHeader(parent, controller);
    }

    @Override
    protected ItemRow2<ControlledVehicle> createRow(Item2 item, RenderContext context)
    {
        // Every row receives the same EventSource field. The cast assumes the base class only
        // passes ControlledVehicle items.
        return createItemRow((ControlledVehicle) item, source);
    }

    @Override
    protected void onCellClicked(MouseEvent event, Item2 item, int columnIndex)
    {
        // Cell clicks from the base table reach handleClick with the item cast back to a vehicle.
        handleClick(event, (ControlledVehicle) item, columnIndex);
    }

    /**
     * Opens the editor of the item.
     */
    protected void onItemSelected(ResourceItem item)
    {
        // Used for vehicles and also for the turnout or route reached from a row.
        editAny(item);
    }
}
