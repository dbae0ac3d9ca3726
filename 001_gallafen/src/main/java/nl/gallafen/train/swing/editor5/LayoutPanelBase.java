package nl.gallafen.train.swing.editor5;

import java.awt.BorderLayout;
import java.util.Locale;

import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.VehicleKind;
import nl.gallafen.train.swing.MainFrame;

/**
 * Base of the panels that edit the speed tables of a vehicle chosen from a selection list, laid
 * out as the layout chosen for the kind of vehicle. The subclass names the kind of vehicle and
 * reads, writes and follows the chosen vehicle.
 */
public abstract class LayoutPanelBase extends JPanel {
    private static final String LAYOUT_NODE = "speed.panel.layout";

    /**
     * The layout of the speed tables chosen for a kind of vehicle.
     */
    public static final class LayoutState {
        private final PanelLayout layout;

        public LayoutState(final PanelLayout layout) {
            this.layout = layout;
        }

        public PanelLayout getLayout() {
            return layout;
        }

        /**
         * @return a layout state of its own with the same values
         */
        public LayoutState copy() {
            return new LayoutState(layout);
        }
    }

    /**
     * The layout chosen for each kind of vehicle, kept in the preferences.
     */
    public static final class Layouts {
        private final ConfigElement node;
        private final PanelLayout defaultLayout;

        public Layouts(final ConfigElement node, final PanelLayout defaultLayout) {
            this.node = node;
            this.defaultLayout = defaultLayout;
        }

        /**
         * @return the layout saved for the kind; the first layout the panel offers while none is
         *         saved
         */
        public LayoutState getLayout(final VehicleKind kind) {
            return new LayoutState(node.getEnum(key(kind), defaultLayout));
        }

        public void setLayout(final VehicleKind kind, final LayoutState state) {
            node.setEnum(key(kind), state.getLayout());
        }

        private static String key(final VehicleKind kind) {
            return kind.name().toLowerCase(Locale.ROOT);
        }
    }

    protected final MainFrame context;

    protected final Layouts layouts;

    private final boolean rowSelection;

    private final PanelLayout[] offered;

    private final ChangeListener selectionListener;

    private SpeedTablePanel table;

    private Locomotive2 vehicle;

    /**
     * @param frame the main window
     * @param rowSelection whether rows of the speed table can be selected
     * @param offered the layouts the panel offers; the first is used while none is saved
     */
    protected LayoutPanelBase(final MainFrame frame, final boolean rowSelection, final PanelLayout... offered) {
        super(new BorderLayout());
        this.context = frame;
        this.offered = offered.clone();
        this.layouts = new Layouts(frame.getPreference(LAYOUT_NODE, true), this.offered[0]);
        this.rowSelection = rowSelection;
        this.selectionListener = event -> refreshState();
    }

    /**
     * @return the layouts the panel offers
     */
    public PanelLayout[] getOfferedLayouts() {
        return offered.clone();
    }

    /**
     * Places the selection list above the speed table and follows the selection.
     */
    protected void buildLayout() {
        table = new SpeedTablePanel(context.getStyle(), rowSelection);
        add(getComponent().getComponent(), BorderLayout.NORTH);
        add(table.getComponent(), BorderLayout.CENTER);
        getComponent().addListener(selectionListener);
    }

    /**
     * Shows the speed tables as the saved layout tells, and the tables of the selected vehicle.
     */
    protected void initialize() {
        showLayout(getState());
        refreshState();
    }

    /**
     * Saves the layout for the kind of vehicle and shows it.
     */
    protected void changeLayout(final LayoutState state) {
        setState(state);
        showLayout(state);
    }

    /**
     * Two side by side tables for the layout of two, a single table otherwise.
     */
    private void showLayout(final LayoutState state) {
        table.setBidirectional(state.getLayout() == PanelLayout.DUO);
    }

    /**
     * Shows the tables of the selected vehicle, and follows that vehicle instead of the former
     * one.
     */
    protected void refreshState() {
        final Object selection = getComponent().getSelected();
        final Locomotive2 selected = selection instanceof Locomotive2 ? (Locomotive2) selection : null;
        if (selected != vehicle) {
            if (vehicle != null) {
                detachListener(vehicle);
            }
            vehicle = selected;
            if (selected != null) {
                attachListener(selected);
                showTrain(selected);
            }
        }
        if (selected != null) {
            applyReverseCommand(selected, table);
        } else {
            table.clearValues();
        }
    }

    /**
     * Writes the table to the selected vehicle; the table is shown again once the vehicle has
     * stopped.
     */
    public void apply() {
        if (vehicle != null) {
            applyCommand(vehicle, table);
            runAfterStop(vehicle, this::refreshState);
        }
    }

    public void close() {
        getComponent().removeChangeListener(selectionListener);
        if (vehicle != null) {
            detachListener(vehicle);
            vehicle = null;
        }
        table.release();
    }

    /**
     * @return the layout saved for the kind of vehicle of the panel
     */
    protected abstract LayoutState getState();

    protected abstract void setState(LayoutState state);

    /**
     * @return the selection list of the vehicles
     */
    protected abstract ChoiceField getComponent();

    protected abstract void runAfterStop(Locomotive2 vehicle, Runnable task);

    /**
     * Writes the values of the table to the vehicle.
     */
    protected abstract void applyCommand(Locomotive2 vehicle, SpeedTablePanel table);

    /**
     * Reads the values of the vehicle into the table.
     */
    protected abstract void applyReverseCommand(Locomotive2 vehicle, SpeedTablePanel table);

    protected abstract void detachListener(Locomotive2 vehicle);

    protected abstract void attachListener(Locomotive2 vehicle);

    protected abstract void showTrain(Locomotive2 vehicle);
}
