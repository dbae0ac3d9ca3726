/*
 * Editor panel for sound accessories. buildUi wires the selectors and lays out type, duration and
 * file fields in the main form, with device, volume and balance in an options tab. The sound
 * type's isFile flag shows or hides the file chooser, repeat binding, device chooser and both
 * sliders together. The getters turn widget state into model values, with defaults for unset
 * widgets, and saveItem and loadItem map those values onto a SoundConfig.
 */
package nl.gallafen.train.swing.editor3;

import javax.swing.event.ChangeListener;

import nl.gallafen.io.ExtensionEntryFilter;
import nl.gallafen.io.FileType;
import nl.gallafen.file.ResourceKey;
import nl.gallafen.swing.file.FileField;
import nl.gallafen.swing.field.NumberSpinner;
import nl.gallafen.swing.devices.SoundDeviceChooser;
import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.train.model.AccessoryMode;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.RoutableItem;
import nl.gallafen.train.model.RouteCategory;
import nl.gallafen.train.model.SoundConfig;
import nl.gallafen.train.model.SoundType;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.input.RangeSlider;
import nl.gallafen.train.swing.typeselector.SoundTypeSelector;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.util.Messages;
import nl.gallafen.train.measure.TimeUnit2;

@SuppressWarnings("PMD.CouplingBetweenObjects")
public final class SoundEditor extends AbstractAccessoryPanel {

    private final SoundTypeSelector typeSelector;
    private final NumberSpinner durationSpinner;
    private final FileField fileChooser;
    private final SoundDeviceChooser nameEditor;
    private final RangeSlider volumeSlider;
    private final RangeSlider balanceSlider;

    public SoundEditor(final MainFrame theController, final Accessory theModel) {
        // Starts with SoundType.FILE as its category; getRouteInfo later returns whichever type is
        // selected.
        super(theController, theModel, SoundType.FILE);
        typeSelector = new SoundTypeSelector();
        durationSpinner = new NumberSpinner("duration", 0.0f, 3600.0f, 1.0f, 0.0f, TimeUnit2.S);
        fileChooser = new FileField("file", theController);
        nameEditor = new SoundDeviceChooser(theController.getContext().getSwitchable());
        volumeSlider = new RangeSlider("sound.volume", -30, 6, 0, 6, 1);
        balanceSlider = new RangeSlider("sound.balance", -10, 10, 0, 5, 1);
        buildUi();
    }

    public ElementType onAddressChanged() {
        return ElementType.SOUND;
    }

    @Override
    protected void buildUi() {
        super.buildUi();
        typeSelector.addChangeListener(e -> {
            onToggleChanged();
            fireStateChanged();
        });
        final ChangeListener listener = createListener();
        // Duration changes go through the model listener, unlike the other fields, which share one
        // listener.
        durationSpinner.addChangeListener(createModelListener());
        nameEditor.addChangeListener(listener);
        volumeSlider.addChangeListener(listener);
        balanceSlider.addChangeListener(listener);
        fileChooser.addChangeListener(listener);
        // The file chooser is limited to sound files by both file type and extension filter.
        fileChooser.setFile(FileType.SOUND);
        fileChooser.setFilter(new ExtensionEntryFilter(FileType.SOUND));
        final FormBuilder panel = FormBuilder.create(null);
        panel.begin();
        layoutForm(panel);
        // The repeat binding goes into the options form, and applyType hides it together with the
        // other file-only controls.
        bindings.layoutTo(AccessoryMode.REPEAT, panel);
        panel.nextRow();
        panel.add(nameEditor.getLabel());
        panel.add(nameEditor.getField());
        panel.add(nameEditor.getRefreshButton());
        panel.nextRow();
        panel.add(volumeSlider.getLabel());
        panel.addWide(volumeSlider.getField());
        panel.add(balanceSlider.getLabel());
        panel.addWide(balanceSlider.getField());
        tabbedPane.insertTab(Messages.get("accessory.options"), null, panel.build(), null, 1);
        reloadOptions();
    }

    @Override
    protected void buildLayout(final FormBuilder panel) {
        panel.add(typeSelector.getLabel());
        panel.add(typeSelector.getField());
        panel.add(durationSpinner.getLabel());
        panel.add(durationSpinner.getField());
        panel.add(fileChooser.getLabelComponent());
        panel.addWide(fileChooser.getField());
        super.buildLayout(panel);
    }

    void onToggleChanged() {
        applyType(typeSelector.getValue());
    }

    /**
     * Only visibility changes; hidden fields keep their values, and saveItem still writes them.
     */
    private void applyType(final SoundType theType) {
        final boolean hasFile = theType.isFile();
        fileChooser.setVisible(hasFile);
        bindings.setVisible(AccessoryMode.REPEAT, hasFile);
        nameEditor.setVisible(hasFile);
        volumeSlider.setVisible(hasFile);
        balanceSlider.setVisible(hasFile);
    }

    @Override
    public void reset() {
        super.reset();
        typeSelector.clearSelection();
        durationSpinner.reset();
        fileChooser.reset();
        nameEditor.clear();
        volumeSlider.reset();
        balanceSlider.reset();
        // Visibility follows the type the selector reports after clearing.
        applyType(typeSelector.getValue());
    }

    @Override
    public void setDefaultEditable(final boolean theValue) {
        super.setDefaultEditable(theValue);
        typeSelector.setEnabled(theValue);
        durationSpinner.setEnabled(theValue);
        fileChooser.setEnabled(theValue);
        nameEditor.setEnabled(theValue);
        volumeSlider.setEnabled(theValue);
        balanceSlider.setEnabled(theValue);
    }

    public SoundType getSoundType() {
        return typeSelector.getValue();
    }

    public void setType(final SoundType theType) {
        typeSelector.setValue(theType);
        applyType(theType);
    }

    public ResourceKey getFile() {
        // ResourceKey.NONE stands for no file.
        return fileChooser.isSet() ? fileChooser.getSelection() : ResourceKey.NONE;
    }

    public void setFile(final ResourceKey theFile) {
        fileChooser.setSelection(theFile, null);
    }

    public float getVolume() {
        // An unset slider reads as 0.
        return volumeSlider.isSet() ? volumeSlider.getValue() : 0f;
    }

    public void setVolume(final float theDb) {
        // The slider holds whole dB, so -3.6 is stored as -4.
        volumeSlider.setValue(Math.round(theDb));
    }

    public float getBalance() {
        // The slider holds tenths: a slider value of 5 gives 0.5, and an unset slider gives 0.
        return (balanceSlider.isSet() ? balanceSlider.getValue() : 0f) * 0.1f;
    }

    public void setBalance(final float theValue) {
        // Scaled to tenths and rounded: 0.25 becomes round(2.5) = 3, which reads back as 0.3.
        balanceSlider.setValue(Math.round(theValue * 10f));
    }

    public String getFileName() {
        // Returns the chosen device name, or an empty string when none is set.
        return nameEditor.isSet() ? nameEditor.getDeviceName() : "";
    }

    public void setFileName(final String theValue) {
        nameEditor.setDeviceName(theValue);
    }

    /**
     * New items come from the factory's createMast with name, title and type; existing items have
     * those three set instead. Both then take duration, volume, balance, the file key through
     * setLength and the device through setSoundDevice, with storeRoutable last.
     */
    public SoundConfig saveItem(final SoundConfig theItem) {
        final String name = getName();
        final String title = getTitle();
        final SoundType type = getSoundType();
        SoundConfig sound = theItem;
        if (sound == null) {
            sound = getController().getModel().getAccessories().createMast(name, title, type);
        } else {
            sound.setStoredName(name);
            sound.setDescription(title);
            sound.setType(type);
        }
        sound.setDuration(durationSpinner.getValue());
        sound.setVolume(getVolume());
        sound.setPan(getBalance());
        sound.setLength(getFile());
        sound.setSoundDevice(getFileName());
        storeRoutable(sound);
        return sound;
    }

    protected void loadItem(final SoundConfig theItem) {
        // The type is set first, so the file-only fields are visible before their values load; the
        // base fields load last.
        setType(theItem.getType());
        durationSpinner.setValue(theItem.getDuration());
        setFileName(theItem.getSoundDevice());
        setVolume(theItem.getVolume());
        setBalance(theItem.getPan());
        setFile(theItem.getLength());
        super.loadItem(theItem);
    }

    /**
     * Each typed overload casts to SoundConfig, so any other item type throws ClassCastException.
     */
    @Override
    protected void loadItem(final RoutableItem theItem) {
        loadItem((SoundConfig) theItem);
    }

    @Override
    protected void loadItem(final ResourceItem theItem) {
        loadItem((SoundConfig) theItem);
    }

    @Override
    protected void loadElement(final TrackElement theElement) {
        loadItem((SoundConfig) theElement);
    }

    @Override
    public RouteCategory getRouteInfo() {
        // The selected sound type serves as the route category.
        return getSoundType();
    }

    @Override
    public Object getType() {
        return onAddressChanged();
    }

    @Override
    public ResourceItem saveItem(final ResourceItem theItem) {
        return saveItem((SoundConfig) theItem);
    }

    /**
     * A null item passes the cast, so saveItem creates a new sound.
     */
    @Override
    public Object saveItem(final Object theItem) {
        return saveItem((SoundConfig) theItem);
    }
}
