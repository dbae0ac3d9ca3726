package nl.gallafen.train.swing.editor5;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import nl.gallafen.swing.FormPanelBase;
import nl.gallafen.swing.input.IntField;
import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.swing.labels.AlignedRenderer;
import nl.gallafen.swing.state.ViewState;
import nl.gallafen.swing.table.SizedTable;
import nl.gallafen.train.model.Location;
import nl.gallafen.train.model.ShiftConnection;
import nl.gallafen.train.model.ShiftTableState;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.chooser.model.FeedbackChooser;
import nl.gallafen.train.swing.settings.FeedbackSetting;
import nl.gallafen.train.swing.icons.ShiftTableIcon;
import nl.gallafen.train.swing.listener.connection.ConnectionListener;
import nl.gallafen.train.swing.listener.lists.TrainListModel;
import nl.gallafen.train.swing.listener.model.ListSelection;
import nl.gallafen.train.swing.render.FeedbackRenderer;
import nl.gallafen.train.swing.renderer.SettingRenderer;
import nl.gallafen.util.Preconditions;
import nl.gallafen.util.model.Element;
import nl.gallafen.common.config.ConfigElement;

/**
 * Settings panel for a shift table.
 * <p>
 * The panel consists of the following elements.
 * </p>
 * <ul>
 * <li>a table with combo boxes</li>
 * <li>an input field with the number of connections</li>
 * <li>an icon on the right</li>
 * </ul>
 */
public final class ShiftTableController extends FormPanelBase {

    /** Constraint on the shift table for connections listed. */
    private static final int MAX_CONNECTIONS = 32;

    /** Key for the state as child node. */
    private static final String CONNECTIONS_KEY = "connections";

    /** The canvas with a connection model. */
    private final ShiftTableIcon icon;

    /** The icon label (for painting). */
    private final JLabel iconLabel;

    /** Component factory to create the combo boxes. */
    private final FeedbackChooser comboFactory;

    /** Renders the feedback of a shift connection in its table column. */
    private final FeedbackRenderer columnRenderer;

    /** Renders the header for the connection column. */
    private final SettingRenderer headerRenderer;

    /** The field with the number of shift connections shown. */
    private final IntField connectionCount;

    /** The table model for the shift table. */
    private final ShiftTableModel model;

    /** The table. */
    private final SizedTable table;

    /** The locations offered in the feedback combo boxes, or null. */
    private TrainListModel locations;

    /** Whether the panel is fully built, so that selection events may update the icon. */
    private boolean ready;

    /**
     * Constructs a new shift table controller with default values.
     * <p>
     * The connection count has minimum 2, maximum 32, step 1 and
     * default 6.
     * </p>
     *
     * @param frame  the main frame
     */
    public ShiftTableController(MainFrame frame) {
        super();
        // The icon starts with the empty connection.
        this.icon = new ShiftTableIcon(1.15, ShiftConnection.EMPTY, 8);
        this.iconLabel = new JLabel(icon);
        // The count field ranges from 2 to 32 in steps of 1, with a default of 6. The model is
        // created with the same 6, so the field and the table agree from the start.
        this.connectionCount = IntField.create("shift.table.connections.max", 2, MAX_CONNECTIONS, 1, 6);
        this.model = new ShiftTableModel(this, 6);
        this.table = new SizedTable();  // the table component
        final FeedbackSetting settings = frame.getNameProvider();
        this.comboFactory = FeedbackChooser.create(settings);
        this.columnRenderer = new FeedbackRenderer(settings);
        this.headerRenderer = new SettingRenderer(frame.getTrackStyle());
        initTable();
        this.ready = true;
    }

    /**
     * Tells whether the panel is fully built.
     *
     * @return  {@code true} once the constructor has finished
     */
    /* package */ boolean isReady() {
        return ready;
    }

    /**
     * Tells the change listeners that the shift table was changed.
     */
    /* package */ void markChanged() {
        fireChanged();
    }

    /**
     * Initializes the table, its listeners and the layout of the panel.
     */
    private void initTable() {
        table.setSurrendersFocusOnKeystroke(true);
        table.setShowHorizontalLines(false);
        table.setShowVerticalLines(true);
        // Columns are created once, explicitly, and are not rebuilt when the model changes, so the
        // renderers and fitted widths set below stay in place.
        table.setAutoCreateColumnsFromModel(false);
        table.setModel(model);
        table.createDefaultColumnsFromModel();
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setRowSelectionAllowed(true);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        table.setColumnRenderer(AlignedRenderer.forClass(Integer.class));
        table.setColumnRenderer(headerRenderer);
        table.setColumnRenderer(columnRenderer);
        // Location cells are edited with combo boxes from the factory. The row height follows the
        // factory's height, so the editors fit inside a row.
        table.setDefaultEditor(Location.class, comboFactory.getCellEditor());
        table.setRowHeight(comboFactory.getRowHeight());
        // The first two columns are sized to their content.
        table.fitColumn(0);
        table.fitColumn(1);
        table.setViewportRowCount(10);

        // Attach selection listener
        table.getSelectionModel().addListSelectionListener(new ShiftTableSelectionListener(this));

        // Model and field listeners
        model.setChangeListener(new ShiftTableChangeListener(this));
        // The listeners are installed after the model and table are set up, so events raised
        // during that setup reach none of them.
        connectionCount.addListener(new ShiftTableFieldAdapter(this));

        final LayoutBuilder layout = LayoutBuilder.forSide(null);
        layout.begin();
        layout.add(connectionCount.getLabel());
        layout.add(connectionCount.getComponent());
        layout.newRow();
        layout.spacer();
        layout.addFooter(iconLabel);

        final JPanel panel = getPanel();
        panel.add(new JScrollPane(table), BorderLayout.CENTER);
        panel.add(layout.build(), BorderLayout.EAST);
    }

    /**
     * Offers the locations of the given list in the feedback combo boxes of the table.
     *
     * @param locations  the list of locations
     */
    public void bindTableModel(TrainListModel locations) {
        this.locations = locations;
        refreshLocations();
    }

    /**
     * Invoked when an element was added to the world; the feedback choices are refreshed.
     *
     * @param element  the element added
     */
    public void onElementAdded(Element element) {
        refreshLocations();
    }

    /**
     * Invoked when an element was removed from the world; the feedback choices are refreshed.
     *
     * @param element  the element removed
     */
    public void onElementRemoved(Element element) {
        refreshLocations();
    }

    /**
     * Offers the current locations of the bound list in the combo boxes; none when no list is bound.
     */
    private void refreshLocations() {
        if (locations == null) {
            comboFactory.setFilter(null);
        } else {
            final ListSelection choices = new ListSelection();
            choices.setItems(locations.asReadOnly());
            comboFactory.setFilter(choices);
        }
    }

    /**
     * Invoked when the selected row is changed.
     * This updates the icon to show the currently selected connection.
     */
    /* package */ void onRowSelected() {
        // With no selection, getSelectedRow returns -1, and that is what fromIndex receives.
        icon.setConnection(getSelectedConnection());
        iconLabel.repaint();
    }

    /**
     * Retrieves the selected connection.
     *
     * @return  the connection for the selected row
     */
    public ShiftConnection getSelectedConnection() {
        return ShiftConnection.fromIndex(table.getSelectedRow());
    }

    /**
     * Attaches a listener for updates on the shift tables.
     *
     * @param listener  the listener to attach
     */
    public void setConnectionListener(ConnectionListener listener) {
        comboFactory.setListener(listener);
    }

    /**
     * Applies the number of connections from the field.
     */
    protected void applyConnectionCount() {
        setConnectionCount(connectionCount.getValue());
    }

    /**
     * Handles a table change in the model and updates the icon.
     */
    /* package */ void onTableChanged() {
        // Both the whole table and the selected connection are pushed to the icon before a single
        // repaint.
        icon.setShiftTable(getShiftTable());
        icon.setConnection(getSelectedConnection());
        iconLabel.repaint();
    }

    // ---------------------
    // PROPERTY ACCESS
    // ---------------------

    /**
     * Retrieves the number of connections in the shift table.
     *
     * @return  the number of shift connections
     */
    public int getConnectionCount() {
        return model.getStepCount();
    }

    /**
     * Sets the number of connections in the shift table.
     * The current row is kept selected as far as possible.
     *
     * @param n  the number of connections in the table
     *
     * @see ShiftTableModel#setStepCount
     */
    public void setConnectionCount(int n) {
        // The row is read before the model changes, so the previous selection can be restored
        // after the resize.
        final int row = table.getSelectedRow();
        model.setStepCount(n);
        // The field is updated after the model, so both show n.
        connectionCount.setValue(n);
        table.selectRowClamped(row);
    }

    /**
     * Obtains the contents of the panel as a shift table.
     *
     * @return  the shift table
     */
    public ShiftTableState getShiftTable() {
        return model.getShiftTable();
    }

    /**
     * Loads a shift table in the panel.
     * The current row is kept selected as far as possible.
     *
     * @param shiftTable the table to load
     */
    public void setShiftTable(ShiftTableState shiftTable) {
        final int row = table.getSelectedRow();
        // A null shiftTable throws NullPointerException here, before the model or field changes.
        final int count = shiftTable.getCount();
        model.setShiftTable(shiftTable);
        connectionCount.setValue(count);
        table.selectRowClamped(row);
    }

    /**
     * Enables or disables the form.
     *
     * @param flag  {@code true} to enable, {@code false} to disable
     */
    public void setPanelEnabled(boolean flag) {
        setFormEnabled(flag);
        table.setEnabled(flag);
        connectionCount.setEnabled(flag);
    }

    /**
     * Resets the state of the editor to default.
     */
    public void reset() {
        model.reset();
        connectionCount.clear();
    }

    // ------------------
    // STATE
    // ------------------

    /**
     * Configures the table using the given state.
     * The state is obtained from a child element.  <em>This method
     * takes no action if the argument is <code>null</code>.</em>
     *
     * @param e  the element with the state (null allowed)
     */
    public void loadState(ConfigElement e) {
        if (e != null) {
            // The child is looked up without being created (false), whereas saveState creates it
            // (true).
            ViewState.restoreColumnWidths(table, e.getChild(CONNECTIONS_KEY, false));
        }
    }

    /**
     * Stores the current state of the table.
     * A child node with key {@value #CONNECTIONS_KEY} is used.
     *
     * @param e  the element in which to store the state
     */
    public void saveState(ConfigElement e) {
        // Unlike loadState, a null element is rejected here.
        Preconditions.checkNotNull(e, "node");
        ViewState.saveColumns(table, e.getChild(CONNECTIONS_KEY, true));
    }

}  // class ShiftTableController
