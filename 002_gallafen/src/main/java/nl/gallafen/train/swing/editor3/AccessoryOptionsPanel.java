/*
 * Edits a relay accessory. It adds an options tab, holding a RelaySelector, to the tabs built by
 * AbstractAccessoryPanel. Changing the selection re-applies the selected RelayKind as the route
 * category and marks the panel modified. Every load entry point goes through loadAccessory, which
 * sets the options before the common fields are loaded. Saving creates a relay through the
 * context's feedback factory, or updates the one passed in, and then stores the routable fields.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.Relay;
import nl.gallafen.train.model.RelayState;
import nl.gallafen.train.model.RelayKind;
import nl.gallafen.train.model.RouteCategory;
import nl.gallafen.train.model.RoutableItem;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.typeselector.RelaySelector;
import nl.gallafen.train.model.Accessory;

public final class AccessoryOptionsPanel extends AbstractAccessoryPanel {
    private final RelaySelector optionsModel;

    /**
     * RelayKind.NONE is passed to the base panel; the real kind comes from the selector once an
     * accessory is loaded.
     */
    public AccessoryOptionsPanel(MainFrame controller, Accessory service) {
        super(controller, service, RelayKind.NONE);
        // optionsModel must be assigned before buildUi runs, because buildUi registers a listener
        // on it and lays out its label and editor.
        optionsModel = new RelaySelector();
        buildUi();
    }

    public ElementType onAddressChanged() {
        return ElementType.RELAY;
    }

    @Override
    protected void buildUi() {
        super.buildUi();
        // Any selector change first re-applies the route for the new kind and only then flags the
        // form as modified.
        optionsModel.addChangeListener((change) -> {
            onToggleChanged();
            markModified();
        });
        FormBuilder helper = FormBuilder.create(null);
        helper.newRow();
        layoutForm(helper);
        // The options form is inserted as the second tab (index 1), so the tabs the base panel
        // built keep their places around it.
        tabbedPane.insertTab(nl.gallafen.util.Messages.get("accessory.options"), null, helper.getPanel(), null, 1);
        bindListeners();
    }

    @Override
    protected void addFormRows(FormBuilder helper) {
        helper.add(optionsModel.getLabel());
        helper.add(optionsModel.getEditor());
        addCommonRows(helper);
        super.addFormRows(helper);
    }

    /**
     * Refresh the currently edited configuration based on the selection of the toggle
     * buttons.
     */
    void onToggleChanged() {
        applyOptions((RelayKind) optionsModel.getSelected());
    }

    private void applyOptions(RelayKind info) {
        // beginUpdate and endUpdate bracket the route change so it is applied as one update.
        beginUpdate();
        applyRoute((RouteCategory) info);
        endUpdate();
    }

    @Override
    public void resetAll() {
        super.resetAll();
        // After clearSelection, whatever getSelected then returns, possibly null, is applied as
        // the kind.
        optionsModel.clearSelection();
        applyOptions((RelayKind) optionsModel.getSelected());
    }

    @Override
    public void setDefaultEditable(boolean state) {
        super.setDefaultEditable(state);
        optionsModel.setEnabled(state);
    }

    public RelayKind getRelayKind() {
        return (RelayKind) optionsModel.getSelected();
    }

    /**
     * Updates the selection of the toggle buttons for the given
     * relay type.
     *
     * @param type the relay type
     */
    public void setOptions(RelayKind type) {
        // Sets the selector first so that getRelayKind and the applied route agree.
        optionsModel.setSelected(type);
        applyOptions(type);
    }

    public Relay saveAccessory(Relay service) {
        String name = getNameText();
        String address = getDescription();
        RelayKind type = getRelayKind();
        RelayState relayState = (RelayState) getStateModel();

        // A null relay means a new accessory, created with all four values at once.
        if (service == null) {
            service = getContext().getFeedbackFactory().createRelay(name, address, relayState, type);
        } else {
            service.setStoredName(name);
            service.setDescription(address);
            service.setType(type);

            // Initial state and switching are touched only when the state actually differs, and
            // the relay is switched only when requiresSwitch says so.
            if (service.getInitialState() != relayState) {
                service.setInitialState(relayState);

                if (service.requiresSwitch(relayState)) {
                    service.switchTo(relayState);
                }
            }
        }
        // Runs for new and existing relays alike, so the routable fields are always written after
        // the relay fields.
        storeRoutable((RoutableItem) service);
        return service;
    }

    /**
     * Binds the given accessory to the dialog elements.
     *
     * @param accessory the accessory controller
     */
    protected void loadAccessory(Relay accessory) {
        // The options are set before super.loadRoutable so the route category matches the loaded
        // type while the common fields are filled.
        setOptions(accessory.getType());
        super.loadRoutable(accessory);
    }

    @Override
    protected void loadRoutable(RoutableItem accessory) {
        // The overrides below cast to Relay and delegate, so every load and save path ends in
        // loadAccessory or saveAccessory.
        loadAccessory((Relay) accessory);
    }

    @Override
    public RouteCategory getRouteInfo() {
        return getRelayKind();
    }

    @Override
    protected void loadTrackElement(TrackElement accessory) {
        loadAccessory((Relay) accessory);
    }

    public Object getTypeKey() {
        return onAddressChanged();
    }

    @Override
    public ResourceItem saveItem(ResourceItem accessory) {
        return saveAccessory((Relay) accessory);
    }

    @Override
    protected void loadItem(ResourceItem accessory) {
        loadAccessory((Relay) accessory);
    }

    @Override
    public Object saveObject(Object accessory) {
        return saveAccessory((Relay) accessory);
    }
}
