package nl.gallafen.train.swing.editor5;

import java.awt.BorderLayout;
import java.util.Arrays;

import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.SpeedField;
import nl.gallafen.train.model.SpeedLayout;
import nl.gallafen.train.model.Vehicle;
import nl.gallafen.train.swing.MainFrame;

/**
 * Base of the panels that edit the speed tables of a vehicle chosen from a selection list. The
 * subclass names the kind of vehicle and reads and writes its tables.
 */
public abstract class VehicleSpeedPanel extends JPanel {
    private static final String LAYOUT_NODE = "speed.layout";

    protected final MainFrame mainFrame;

    protected final SpeedLayoutSettings settings;

    private final boolean rowSelection;

    private final SpeedField[] fields;

    private final ChangeListener selectionListener;

    private SpeedTablePanel table;

    private Vehicle vehicle;

    protected VehicleSpeedPanel(final MainFrame frame, final boolean rowSelection, final SpeedField... fields) {
        super(new BorderLayout());
        this.mainFrame = frame;
        this.settings = new SpeedLayoutSettings(frame.getPreference(LAYOUT_NODE, true));
        this.rowSelection = rowSelection;
        this.fields = fields.clone();
        this.selectionListener = event -> loadSelection();
    }

    /**
     * Creates the speed table; it must exist before the layout places it.
     */
    protected void createTable() {
        table = new SpeedTablePanel(mainFrame.getStyle(), rowSelection);
    }

    /**
     * Places the selection list above the speed table and follows the selection.
     */
    protected void buildLayout() {
        add(getSelectionModel().getComponent(), BorderLayout.NORTH);
        add(table.getComponent(), BorderLayout.CENTER);
        getSelectionModel().addListener(selectionListener);
    }

    /**
     * Shows the tables of the selected vehicle, and listens to that vehicle instead of the former
     * one.
     */
    protected void loadSelection() {
        final Vehicle selected = (Vehicle) getSelectionModel().getSelected();
        if (vehicle != null) {
            removeVehicleListener(vehicle);
        }
        vehicle = selected;
        if (selected != null) {
            loadSpeedTable(selected, table);
            addVehicleListener(selected);
            selectVehicle(selected);
        } else {
            table.clearValues();
        }
    }

    /**
     * Shows the given tables, as far as this panel offers them: a split table when the backward
     * table is among them.
     */
    protected void showFields(final SpeedField[] shown) {
        table.setBidirectional(Arrays.asList(shown).contains(SpeedField.BACKWARD)
                && Arrays.asList(fields).contains(SpeedField.BACKWARD));
    }

    /**
     * Saves the layout for the kind of vehicle and shows it.
     */
    protected void changeLayout(final SpeedLayout layout) {
        setDefaultLayout(layout);
        showFields(layout.getFields());
    }

    /**
     * Writes the table to the selected vehicle; the table is reloaded once the vehicle has
     * reported back.
     */
    public void apply() {
        if (vehicle != null) {
            applySpeedTable(vehicle, table);
            afterVehicleUpdate(vehicle, this::loadSelection);
        }
    }

    public void close() {
        getSelectionModel().removeChangeListener(selectionListener);
        if (vehicle != null) {
            removeVehicleListener(vehicle);
            vehicle = null;
        }
        table.release();
    }

    protected abstract SpeedLayout getDefaultLayout();

    protected abstract void setDefaultLayout(SpeedLayout layout);

    protected abstract ChoiceField getSelectionModel();

    protected abstract void afterVehicleUpdate(Vehicle vehicle, Runnable callback);

    protected abstract void applySpeedTable(Vehicle vehicle, SpeedTablePanel table);

    protected abstract void loadSpeedTable(Vehicle vehicle, SpeedTablePanel table);

    protected abstract void removeVehicleListener(Vehicle vehicle);

    protected abstract void addVehicleListener(Vehicle vehicle);

    protected abstract void selectVehicle(Vehicle vehicle);
}
