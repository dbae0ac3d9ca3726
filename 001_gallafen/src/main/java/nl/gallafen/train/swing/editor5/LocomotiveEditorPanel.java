/*
 * Lets the user pick one locomotive from a combo backed by a filtered list of the train state's
 * locomotives, and routes hub input to the panel for that locomotive. LocomotiveSelectionFilter
 * limits the list to enabled, non-removed locomotives. LocomotiveEventForwarder is registered on
 * the locomotive list in loadItems and removed in close; it delivers hub events to onEvent on the
 * Swing event thread. onEvent passes input to handleInput only when a locomotive is selected and
 * the event fits it.
 */
package nl.gallafen.train.swing.editor5;

import java.util.Collection;

import nl.gallafen.train.control.HubController;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.LocomotiveList;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.combo.BaseComboModel;
import nl.gallafen.train.swing.field.combo.ComboSelectionModel;
import nl.gallafen.train.swing.listener.list.FilteredListModel;
import nl.gallafen.train.swing.listener.listeners.BlockListener;

/**
 *     An editor panel for selecting a single locomotive that will display its
 * properties.
 */
public final class LocomotiveEditorPanel extends SelectionEditorPanel {
    private final ComboSelectionModel locomotiveSelection;
    private final FilteredListModel locomotiveList;
    private final BlockListener eventForwarder;

    /**
     * Constructor
     *
     * @param frame the main window
     */
    public LocomotiveEditorPanel(final MainFrame frame) {
        super(frame);

        locomotiveSelection = ComboSelectionModel.create("locomotive");
        locomotiveList = new FilteredListModel();
        // The filter gets this panel as its owner.
        locomotiveList.setFilter(new LocomotiveSelectionFilter(this));

        eventForwarder = new LocomotiveEventForwarder(this, locomotiveList);

        // Items and the main frame's selection are loaded before the layout is built.
        loadItems();

        layoutComponents();
    }

    @Override
    public void loadItems() {
        super.loadItems();

        // The forwarder is registered on the locomotive list of the current train state, and that
        // same list's items fill the filtered model behind the combo.
        final LocomotiveList world = LocomotiveList.of(getMainFrame().getTrainState().getLocomotives());
        world.addListener(eventForwarder);
        locomotiveList.setItems((Collection) world.getAll());
        locomotiveSelection.setSource(locomotiveList);

        // Shows the locomotive already selected in the main frame; with none, the panel starts
        // empty.
        Locomotive selection = getMainFrame().getSelectedLocomotive();
        if (selection != null) {
            showLocomotive(selection);
        }
    }

    @Override
    public void close() {
        super.close();
        // Undoes the registration made in loadItems, then releases the filtered list and clears
        // the selection.
        LocomotiveList.of(mainFrame.getTrainState().getLocomotives()).removeListener(eventForwarder);
        locomotiveList.dispose();
        locomotiveSelection.clearSelection();
    }

    @Override
    public ControlType getEquipmentType() {
        return ControlType.VEHICLES;
    }

    @Override
    protected BaseComboModel getSelectionModel() {
        return locomotiveSelection;
    }

    /**
     * Input is ignored when no locomotive is selected. For extKind 0 the event must come from this
     * panel's controller; for any other kind it must match the index of the route of the selected
     * locomotive.
     */
    final void onEvent(final HubController controller, final int extKind, final int port, final int address) {
        Locomotive locomotive = (Locomotive) locomotiveSelection.getSelected();
        if (locomotive != null) {
            if (extKind == 0) {
                // Controllers are compared by identity.
                if (getController() == controller) {
                    handleInput(port, address);
                }
            } else {
                AddressList route = locomotive.getRoute();
                // A locomotive without a route takes no event whose extKind is non-zero.
                if (route != null && route.getAddress() == extKind) {
                    handleInput(port, address);
                }
            }
        }
    }
}
