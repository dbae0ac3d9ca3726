/*
 * Edits the speed tables of a locomotive chosen from a combo over the train state's locomotives,
 * building on VehicleSpeedPanel. Its vehicle hooks cast the Vehicle to Locomotive and then to
 * DecoderLocomotive for the tables, so only decoder locomotives may be passed in. A
 * SpeedInfoListener on the shown locomotive reloads the tables when it reports changes. After an
 * update, a OneShotRunListener runs the callback once the locomotive reports its direction again.
 * The constructor registers a block listener on the locomotive list, and close removes it.
 */
package nl.gallafen.train.swing.editor5;

import java.util.Collection;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.events.ChangeListener2;
import nl.gallafen.train.listener2.MotionListener;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.LocomotiveList;
import nl.gallafen.train.model.SpeedField;
import nl.gallafen.train.model.SpeedLayout;
import nl.gallafen.train.model.Vehicle;
import nl.gallafen.train.model.VehicleKind;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.field.combo.ComboSelectionModel;
import nl.gallafen.train.swing.listener.list.FilteredListModel;
import nl.gallafen.train.swing.listener.listeners.BlockListener;

/**
 * An editor panel that works on a locomotive chosen from a selection list.
 */
public final class VehicleEditorPanel extends VehicleSpeedPanel {
    private final ComboSelectionModel locomotiveSelection;

    private final FilteredListModel locomotiveList;

    private final BlockListener eventForwarder;

    /**
     * Holds a SpeedInfoListener, used as a ChangeListener2 when it is added to and removed from a
     * locomotive.
     */
    private final MotionListener speedListener;

    public VehicleEditorPanel(final MainFrame frame) {
        super(frame, true, SpeedField.values());

        LocomotiveList world = LocomotiveList.of(frame.getTrainState().getLocomotives());

        locomotiveSelection = ComboSelectionModel.create("locomotive");
        locomotiveList = new FilteredListModel();

        eventForwarder = new BlockListener(locomotiveList);
        speedListener = new SpeedInfoListener(this);

        // The listener is registered before the items are copied into the filtered model behind
        // the combo.
        world.addListener(eventForwarder);
        locomotiveList.setItems((Collection) world.getAll());
        locomotiveSelection.setSource(locomotiveList);

        // The table and layout are built before any locomotive is loaded into them.
        createTable();

        buildLayout();

        // Preselects the main frame's locomotive; without one, no selection is loaded.
        Locomotive selection = frame.getSelectedLocomotive();
        if (selection != null) {
            locomotiveSelection.select(selection);
            loadSelection();
        }

        // The fields of the saved default locomotive layout are shown last.
        showFields(getDefaultLayout().getFields());
    }

    @Override
    public void close() {
        super.close();
        // Undoes the constructor's registration, then releases the list and clears the selection.
        LocomotiveList.of(mainFrame.getTrainState().getLocomotives()).removeListener(eventForwarder);
        locomotiveList.dispose();
        locomotiveSelection.clearSelection();
    }

    @Override
    protected SpeedLayout getDefaultLayout() {
        // Default layouts are kept in the settings per vehicle kind, and this panel uses the
        // LOCOMOTIVE entry.
        return settings.getLayout(VehicleKind.LOCOMOTIVE);
    }

    @Override
    protected void setDefaultLayout(final SpeedLayout layout) {
        settings.setLayout(VehicleKind.LOCOMOTIVE, layout);
    }

    @Override
    protected ChoiceField getSelectionModel() {
        return locomotiveSelection;
    }

    protected void selectLocomotive(final Locomotive locomotive) {
        mainFrame.selectLocomotive(locomotive);
    }

    protected void onLocomotiveChanged(final Locomotive locomotive, final Runnable callback) {
        // The direction is captured before refresh so that the listener can recognize the
        // locomotive reporting that direction again.
        Direction direction = Direction.fromValue(locomotive.getDirection().getCode());

        // the callback runs once the locomotive reports its former direction again
        locomotive.addListener(new OneShotRunListener(this, direction, locomotive, callback));
        // The refresh comes after the listener is added, so any reports it triggers reach the
        // listener.
        locomotive.refresh();
    }

    /**
     * Reloads the speed tables when the shown locomotive reports new speed info.
     */
    void updateSpeedInfo(final Locomotive locomotive) {
        // Identity check: a report for a locomotive that is no longer shown is dropped.
        if (getSelectionModel().getSelected() == locomotive) {
            loadSelection();
        }
    }

    protected void applyDirections(final Locomotive locomotive, final SpeedTablePanel table) {
        // A split table stores separate forward and backward tables, read from the next and previous
        // columns of the panel; otherwise a single table is stored under NONE. The tables are held
        // by the decoder of the locomotive.
        final DecoderLocomotive decoder = (DecoderLocomotive) locomotive;
        if (table.hasSecondColumn()) {
            decoder.setSpeedTable(table.getValue(Direction.NEXT), Direction2.FORWARD);
            decoder.setSpeedTable(table.getValue(Direction.PREV), Direction2.BACKWARD);
        } else {
            decoder.setSpeedTable(table.getValue(Direction.NONE), Direction2.NONE);
        }
        // Marks the table as saved once the pair of tables or the single table is stored.
        table.markSaved();
    }

    protected void loadDirections(final Locomotive locomotive, final SpeedTablePanel table) {
        final DecoderLocomotive decoder = (DecoderLocomotive) locomotive;
        // The panel gets both the forward and backward tables, whether or not it shows a second
        // column.
        table.setValues(decoder.getSpeedTable(Direction2.FORWARD), decoder.getSpeedTable(Direction2.BACKWARD));
    }

    protected void addSpeedListener(final Locomotive locomotive) {
        // Registered as a ChangeListener2, so the listener's valueChanged receives the
        // locomotive's changes.
        locomotive.addListener((ChangeListener2) speedListener);
    }

    protected void removeSpeedListener(final Locomotive locomotive) {
        locomotive.removeListener((ChangeListener2) speedListener);
    }

    @Override
    protected void afterVehicleUpdate(final Vehicle vehicle, final Runnable callback) {
        // Each vehicle hook below casts to Locomotive and delegates to the matching locomotive
        // method above.
        onLocomotiveChanged((Locomotive) vehicle, callback);
    }

    @Override
    protected void applySpeedTable(final Vehicle vehicle, final SpeedTablePanel table) {
        applyDirections((Locomotive) vehicle, table);
    }

    @Override
    protected void loadSpeedTable(final Vehicle vehicle, final SpeedTablePanel table) {
        loadDirections((Locomotive) vehicle, table);
    }

    @Override
    protected void removeVehicleListener(final Vehicle vehicle) {
        removeSpeedListener((Locomotive) vehicle);
    }

    @Override
    protected void addVehicleListener(final Vehicle vehicle) {
        addSpeedListener((Locomotive) vehicle);
    }

    @Override
    protected void selectVehicle(final Vehicle vehicle) {
        selectLocomotive((Locomotive) vehicle);
    }
}
