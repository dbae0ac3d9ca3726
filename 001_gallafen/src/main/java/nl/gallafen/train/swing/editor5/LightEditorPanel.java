/*
 * Edits a light accessory through four controls added to the base accessory form: a light-type
 * selector, a color choice, an initial-state panel and an on-connected setting. Picking a type
 * sets the state panel's aspect, and allows the color choice only for single-aspect types. A
 * picked color is pushed into the type selector and the state panel. loadLight fills the controls
 * from a LightPart, type first, and then hands the part to the base class. saveLight writes the
 * controls back, creating the light when no part is given, and getAddresses derives one
 * consecutive address per aspect from the base address.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.AccessoryType;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.BitChain;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.LightPart;
import nl.gallafen.train.model.LightLampColor;
import nl.gallafen.train.model.SignalAspectType;
import nl.gallafen.train.model.SignalState;
import nl.gallafen.train.model.TrackPart;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.editor3.ConnectedAccessoryModel;
import nl.gallafen.train.swing.editor3.SignalAspectModel;
import nl.gallafen.train.swing.editor3.SignalPanel;
import nl.gallafen.train.swing.selector.LightTypeSelector;
import nl.gallafen.train.swing.listener.WorldListenerE;
import nl.gallafen.util.Messages;

/**
 * A panel to edit the properties of a light
 */
public final class LightEditorPanel extends AccessoryEditorPanel {
    /**
     * Its selection is read as a SignalAspectType, the light type, and it also receives the chosen
     * color through setLightState.
     */
    private final LightTypeSelector lightColorModel;
    /**
     * Color choice; its selection is read as a LightLampColor, and it is only allowed for
     * single-aspect types.
     */
    private final SignalAspectModel colorModel;
    /**
     * Initial-state panel, given the current type's aspect and the chosen lamp color.
     */
    private final SignalPanel stateModel;
    private final ConnectedAccessoryModel onConnectedModel;

    public LightEditorPanel(final MainFrame parent, final WorldListenerE listener) {
        super(parent, listener);
        lightColorModel = new LightTypeSelector();
        colorModel = new SignalAspectModel("light.color");

        stateModel = new SignalPanel("accessory.state.initial");
        onConnectedModel = new ConnectedAccessoryModel("light.state.on.connected", false);

        // initComponents registers listeners on all four models, so it can only run once they are
        // assigned.
        initComponents();
    }

    public ElementType getEquipmentType() {
        return ElementType.LIGHT;
    }

    @Override
    protected void initComponents() {
        super.initComponents();

        // Type and color changes go through their own handlers, so the dependent controls are
        // updated before the panel is marked modified. The state and on-connected controls only
        // need the base class's shared change listener.
        lightColorModel.addChangeListener(event -> LightEditorPanel.this.onLightChanged());
        colorModel.addChangeListener(event -> LightEditorPanel.this.onColorChanged());

        stateModel.addChangeListener(getChangeListener());

        onConnectedModel.addChangeListener(getChangeListener());

        FormBuilder tab = FormBuilder.create(null);
        tab.addGap();
        initOptionsTab(tab);
        // Inserting at index 0 puts the options tab ahead of the tabs already present.
        tabs.insertTab(Messages.getString("accessory.options"), null, tab.getPanel(), null, 0);

        // Runs last, once the controls are built and wired.
        applyDefaults();
    }

    @Override
    protected void addFields(final FormBuilder panel) {
        // Fields are added in this order: light type, color, initial state at full width, the base
        // class's fields, the common fields, then the on-connected setting.
        panel.add(lightColorModel.getLabel());
        panel.add(lightColorModel.getComponent());

        panel.add(colorModel.getLabel());
        panel.add(colorModel.getComponent());

        panel.add(stateModel.getLabelComponent());
        panel.addWide(stateModel.getComponent());

        super.addFields(panel);
        addCommonFields(panel);

        panel.add(onConnectedModel.getLabelComponent());
        panel.add(onConnectedModel.getComponent());
    }

    private void onLightChanged() {
        // The selection is cast to SignalAspectType, so the selector must only offer those.
        applyLightType((SignalAspectType) lightColorModel.getSelected());
        setModified();
    }

    private void applyLightType(final SignalAspectType modelType) {
        beginUpdate();

        // The state panel is switched to the new type's aspects first, so its initial-state
        // choices match the type.
        stateModel.setAspect(modelType);
        // a color can only be chosen for a light with a single aspect
        colorModel.setAllowed(modelType.getAspectCount() == 1);

        endUpdate();
    }

    private void onColorChanged() {
        applyColor((LightLampColor) colorModel.getSelected());
        setModified();
    }

    private void applyColor(final LightLampColor type) {
        // Unlike setColor, this does not select colorModel again, since the color came from it;
        // only the type selector and the state panel's lamp follow.
        lightColorModel.setLightState(type);

        stateModel.setLamp(type);
    }

    @Override
    protected void applyAccessoryType(final AccessoryType accessory) {
        super.applyAccessoryType(accessory);
        // The base class applies its part of the accessory type first, and then the on-connected
        // setting is taken from the type.
        onConnectedModel.setColor(accessory.getOnConnectedState());
    }

    @Override
    protected void applyDefaults() {
        // Sets the on-connected control's connection from the shared editor defaults;
        // initComponents calls this at its end.
        onConnectedModel.setConnection(EditorDefaults.getInstance().getOptions());
    }

    @Override
    public void clearFields() {
        super.clearFields();

        // Order matters here. The color is cleared before its now-cleared selection is passed to
        // the reset type selector, and the state panel gets the reset type's aspect before its own
        // selection is cleared.
        colorModel.clearSelection();
        lightColorModel.reset();
        lightColorModel.setLightState((LightLampColor) colorModel.getSelected());

        stateModel.setAspect(getLightType());
        stateModel.clearSelection();

        onConnectedModel.resetToDefault();

        // Reapplies the reset type, so the color choice is allowed or forbidden to match it.
        applyLightType((SignalAspectType) lightColorModel.getSelected());
    }

    @Override
    public void setEditable(final boolean on) {
        super.setEditable(on);
        lightColorModel.setEditable(on);
        colorModel.setEditable(on);
        stateModel.setEnabled(on);
        onConnectedModel.setEnabled(on);
    }

    /**
     * Returns the selected light type
     * @return Aspect type
     */
    public SignalAspectType getLightType() {
        return (SignalAspectType) lightColorModel.getSelected();
    }

    /**
     * Sets the light type
     */
    public void setLightType(final SignalAspectType type) {
        lightColorModel.select(type);

        // applyLightType runs directly here, without the setModified that onLightChanged adds.
        applyLightType(type);
    }

    public LightLampColor getSelectedColor() {
        // When the color control is not enabled, YELLOW is returned whatever was selected.
        return colorModel.isEnabled() ? (LightLampColor) colorModel.getSelected() : LightLampColor.YELLOW;
    }

    public void setColor(final LightLampColor color) {
        // All three controls that carry the color are updated, unlike applyColor, which skips
        // colorModel.
        colorModel.select(color);

        lightColorModel.setLightState(color);

        stateModel.setLamp(color);
    }

    public AccessoryColor getOnConnectedState() {
        // When the on-connected control is not enabled, LightPart.DEFAULT_ON_CONNECTED is returned
        // instead of its color.
        return onConnectedModel.isEnabled() ? onConnectedModel.getColor() : LightPart.DEFAULT_ON_CONNECTED;
    }

    public void setOnConnectedState(final AccessoryColor state) {
        onConnectedModel.setColor(state);
    }

    public SignalState getInitialState() {
        return stateModel.getState();
    }

    public void setInitialState(final SignalState state) {
        stateModel.setState(state);
    }

    @Override
    protected AccessoryColor getEffectiveColor() {
        // Address mode 0 uses the on-connected state; any other mode gives BOTH.
        return getAddressMode() == 0 ? getOnConnectedState() : AccessoryColor.BOTH;
    }

    @Override
    public BitChain getAddresses() {
        Address address = getAddress();
        // A zero address means no addresses at all, so null is returned rather than a chain.
        if (address.isZero()) {
            return null;
        }

        int aspects = getLightType().getAspectCount();

        // one consecutive address for every further aspect of the light
        BitChain chain = null;
        // The chain is built back to front, each new link pointing at the one before. Example:
        // address 10 with 3 aspects gives 12 (i = 2), then 11 linked to 12 (i = 1), and the head
        // below adds 10, so the chain is 10, 11, 12, all with the base direction. With one aspect
        // the loop does not run and the chain holds the single address.
        for (int i = aspects - 1; i > 0; i--) {
            chain = BitChain.of(address.getNumber() + i, address.getDirection(), chain);
        }

        return BitChain.of(address.getNumber(), address.getDirection(), chain);
    }

    public LightPart saveLight(LightPart part) {
        String name = getItemName();
        String description = getItemDescription();
        SignalAspectType type = getLightType();
        SignalState state = getInitialState();

        // No part means a new light, created in the host's accessories with the current name,
        // description, state and type.
        if (part == null) {
            part = getHost().getAccessories().createLight(name, description, state, type);
        } else {
            part.setName(name);
            part.setDescription(description);
            part.setLightType(type);

            // The initial state is only rewritten when it differs, compared by identity. It is
            // applied as the current state only if the part supports it.
            if (part.getInitialState() != state) {
                part.setInitialState(state);
                if (part.supportsState(state)) {
                    part.applyState(state);
                }
            }
        }

        // Color and on-connected state are set on both paths, new or updated, before the part is
        // stored.
        part.setColor(getSelectedColor());
        part.setOnConnectedState(getOnConnectedState());

        // The LightPart is cast to TrackPart for the base class's storePart.
        storePart((TrackPart) part);

        return part;
    }

    protected void loadLight(final LightPart part) {
        // The type is set first, because setLightType configures the state panel's aspect and the
        // color choice that the next calls fill in.
        setLightType(part.getLightType());
        setColor(part.getColor());
        setInitialState(part.getInitialState());
        setOnConnectedState(part.getOnConnectedState());

        // The base class then loads the fields it owns.
        super.loadPart(part);
    }

    @Override
    protected void loadPart(final TrackPart part) {
        // Routes the base class's load to loadLight; the part must be a LightPart.
        loadLight((LightPart) part);
    }

    @Override
    public Object getItemType() {
        return getEquipmentType();
    }

    @Override
    public Item2 save(final Item2 item) {
        // A null item passes the cast and makes saveLight create a new light; saveObject below
        // behaves the same.
        return saveLight((LightPart) item);
    }

    @Override
    protected void load(final Item2 item) {
        loadLight((LightPart) item);
    }

    @Override
    public Object saveObject(final Object item) {
        return saveLight((LightPart) item);
    }
}
