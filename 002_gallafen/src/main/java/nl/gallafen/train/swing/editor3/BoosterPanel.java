/*
 * Edits one booster accessory with a type selector, an address field, relay and feedback pickers,
 * a limits sub-panel and a comment tab, all laid out below the header supplied by the base editor
 * panel. The chosen booster type drives the other controls: applyBoosterControls enables or
 * disables the device list, the relay and feedback pickers and the limit rules from what the type
 * reports. readFrom copies an Accessory into the controls, and writeTo copies them back, creating
 * a new accessory through the factory when it is given no source. bindModels fills the relay and
 * feedback models from the train context and registers listeners that unbindModels removes again,
 * so the two calls have to be paired.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.BorderLayout;
import java.util.Collection;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.swing.state.TabStates;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.AccessoryFactory;
import nl.gallafen.train.model.AccessoryFactory2;
import nl.gallafen.train.connection.AddressRange;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.BoosterType;
import nl.gallafen.train.model.BusProvider;
import nl.gallafen.train.model.FeedbackManager2;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.Relay;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.control.DecoderProvider;
import nl.gallafen.train.util.Grouping;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.controls.AddressField;
import nl.gallafen.train.swing.widgets.combo.FeedbackControl;
import nl.gallafen.train.swing.widgets.combo.RelayControl;
import nl.gallafen.train.swing.formatters.AddressFormatter;
import nl.gallafen.train.swing.formatters.CrossingInfoFormatter;
import nl.gallafen.train.swing.list.Support;
import nl.gallafen.train.swing.selector.BoosterTypeSelector;
import nl.gallafen.train.swing.list.listeners.TrainsSelection;
import nl.gallafen.train.swing.list.listeners.TrainsSelectionHandler;
import nl.gallafen.train.swing.list.models.TrainsModel;
import nl.gallafen.train.swing.list.models.TrainsStatus;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Messages;
import nl.gallafen.common.config.ConfigElement;

public final class BoosterPanel extends AddressedEditorPanel {
  /**
   * Passed to the address field together with 0 when the field is built in the constructor.
   */
  private static final int MAX_ADDRESS = 128;

  /**
   * Backs the relay picker and is filled with the factory's relays in bindModels.
   */
  private final TrainsModel trainsModel;
  /**
   * Registered on the accessory factory while the models are bound.
   */
  private final TrainsSelection trainsSelection;
  /**
   * Backs the feedback picker and is filled with the feedback manager's items in bindModels.
   */
  private final TrainsStatus trainsStatus;
  /**
   * Registered on the feedback manager while the models are bound.
   */
  private final TrainsSelectionHandler trainsSelectionHandler;
  private final BoosterTypeSelector boosterSelector;
  private final RelayControl relayPanel;
  private final FeedbackControl feedbackPanel;
  private final nl.gallafen.train.swing.controls.BoosterPanel boosterLimits;
  private final AddressField addressField;
  /**
   * True when the crossing formatter supports an address filter, in which case addressFilter is
   * this panel's own AddressFormatter and its grouping follows the selected device.
   */
  private final boolean hasAddressFilter;
  private final AddressFormatter addressFilter;
  private final JTabbedPane tabs;

  /**
   * Creates a new editor tab for a model.
   *
   * @param controller the controller managing the model
   * @param screen     the current screen
   */
  public BoosterPanel(final MainFrame controller, final Support screen) {
    // The base editor is given the booster collection of the current train state as its items.
    super(controller, controller.getTrainState().getBoosters(), screen);

    this.tabs = createTabs();

    final CrossingInfoFormatter formatter = controller.getCrossingFormatter();
    this.hasAddressFilter = formatter.supportsAddressFilter();
    // With filter support, a fresh formatter is created that onDeviceSelected can regroup;
    // otherwise the formatter's own filter is shared.
    this.addressFilter = hasAddressFilter ? new AddressFormatter() : formatter.getFilter();

    this.addressField = new AddressField("interface.address", 0, MAX_ADDRESS, 0, addressFilter);

    this.boosterSelector = new BoosterTypeSelector();

    this.trainsModel = new TrainsModel();
    this.trainsSelection = new TrainsSelection(trainsModel);
    this.relayPanel = RelayControl.create("relay", controller.getViewSettings());
    relayPanel.setModel(trainsModel);

    this.trainsStatus = new TrainsStatus();
    this.trainsSelectionHandler = new TrainsSelectionHandler(trainsStatus);
    this.feedbackPanel = FeedbackControl.create("feedback", controller.getNameProvider());
    feedbackPanel.setModel(trainsStatus);

    this.boosterLimits = new nl.gallafen.train.swing.controls.BoosterPanel();
    // Runs last because it wires and lays out every control assigned above.
    buildUi();
  }

  /**
   * The type of accessory we are editing (boosters).
   */
  @Override
  protected ControlType getControlType() {
    return ControlType.BOOSTERS;
  }

  @Override
  protected void buildUi() {
    super.buildUi();
    // A single base-class listener is shared by the relay, feedback and limits controls.
    final ChangeListener listener = createListener();

    // A type change first refreshes the selection and then re-applies the type's rules to the
    // dependent controls.
    this.boosterSelector.addListener(e -> {
      refreshSelection();
      applyBoosterControls(getBoosterType());
    });

    this.addressField.addInputListener(createAddressListener());
    relayPanel.addListener(listener);
    feedbackPanel.addListener(listener);
    boosterLimits.addChangeListener(listener);
    // The limits panel starts inactive; setEditable and setRules drive it afterwards.
    boosterLimits.setActive(false);

    final FormBuilder main = FormBuilder.create(null);
    main.begin();
    addHeader(main);

    // booster type
    main.add(boosterSelector.getLabelComponent());
    main.add(boosterSelector.getInputComponent());
    main.newRow();
    main.endRow();

    // address text
    addSection(main, 3);
    main.add(addressField.getLabel());
    main.add(addressField.getComponent());
    main.newRow();

    // relay and feedback settings
    addSection(main, 3, true);
    main.add(relayPanel.getLabelComponent());
    main.addSecond(relayPanel.getInputComponent());
    main.add(feedbackPanel.getLabelComponent());
    main.addSecond(feedbackPanel.getInputComponent());

    // build tabs
    tabs.addTab(Messages.get("booster.limits"), boosterLimits.getPanel());
    tabs.addTab(Messages.get("item.comment"), getCommentPanel());

    final JPanel panel = getItemPanel();
    panel.add(main.getComponent(), BorderLayout.NORTH);
    panel.add(tabs, BorderLayout.CENTER);
    // The form opens read-only until the base editor enables it.
    setEditable(false);
  }

  @Override
  public void refresh() {
    // Every control is cleared first, then the type rules are applied again to the cleared type
    // selection.
    super.refresh();
    boosterSelector.clearSelection();
    addressField.reset();
    relayPanel.clearSelection();
    feedbackPanel.clearSelection();
    boosterLimits.resetSensors();
    applyBoosterControls(getBoosterType());
  }

  @Override
  public void setEditable(final boolean enabled) {
    super.setEditable(enabled);
    boosterSelector.setEditable(enabled);
    addressField.setActive(enabled);
    relayPanel.setEditable(enabled);
    feedbackPanel.setEditable(enabled);
    boosterLimits.setEditable(enabled);
  }

  /**
   * With its own address filter, the grouping comes from the device settings, or NORMAL when no
   * device is chosen; when setGrouping returns true the address field is reset so that it does not
   * keep a value formatted under the old grouping.
   */
  @Override
  protected void onDeviceSelected(final Controller device) {
    // reset address for controller with address filter
    if (hasAddressFilter && addressFilter.setGrouping(device != null ? device.getSettings2().getCrossingGrouping() : Grouping.NORMAL)) {
      addressField.reset();
    }
    super.onDeviceSelected(device);
  }

  /**
   * Chooses between picking an address from a decoder list and typing one by hand. With no device
   * both are disabled. Otherwise, a decoder list from the device's booster provider fills and
   * enables the selector and makes the typed field read-only under the pseudo-address title, and
   * with no provider or list the typed field becomes editable under the plain address title.
   */
  @Override
  protected final void onSelectionChanged(final Controller device) {
    if (device == null) {
      addressSelector.setEnabled(false);
      addressField.setEditable(false);
    } else {
      boolean found = false;
      final DecoderProvider decoder = device.getSettings2().getProvider(ControlType.BOOSTERS);
      if (decoder != null) {
        final ImmutableList list = decoder.getDecoderList((BusProvider) null);
        if (list != null) {
          addressSelector.setAvailable(decoder.isAvailable());
          addressSelector.setItems(list, decoder.getHelper());
          found = true;
        }
      }
      addressSelector.setEnabled(found);
      addressField.setEditable(!found);
      addressField.setTitle(found ? PSEUDO_ADDRESS_TITLE : ADDRESS_TITLE);
    }
  }

  /**
   * Refresh editor fields when the selected settings have changed.
   *
   * @param state the new state
   */
  private void applyBoosterControls(final BoosterType state) {
    // An unknown type disables the device list and clears the device, which also disables both
    // address inputs. For a known type, an existing device re-runs onSelectionChanged; with no
    // device, the list is cleared and whatever it then reports as selected is chosen.
    final boolean enabled = state.isKnown();
    deviceList.setEnabled(enabled);
    if (!enabled) {
      setSelectedDevice(null);
      onSelectionChanged(null);
    } else {
      final Controller device = getSelectedDevice();
      if (device == null) {
        deviceList.clear();
        setSelectedDevice((Controller) deviceList.getSelected());
      } else {
        onSelectionChanged(device);
      }
    }
    final boolean hasRelay = state.usesRelay();
    relayPanel.setEnabled(hasRelay);
    // A type that uses no relay also loses any earlier relay choice, so it is not carried into
    // writeTo; the feedback picker below follows the same rule.
    if (!hasRelay) {
      relayPanel.clearSelection();
    }
    final boolean hasFeedback = state.usesFeedback();
    feedbackPanel.setEnabled(hasFeedback);
    if (!hasFeedback) {
      feedbackPanel.clearSelection();
    }
    // The limit rules always follow the type, even when it is unknown.
    boosterLimits.setRules(state.getRules());
  }

  /**
   * Returns the selected settings.
   *
   * @return the selected settings
   */
  public final BoosterType getBoosterType() {
    return (BoosterType) boosterSelector.getSelected();
  }

  public final Relay getRelaySettings() {
    return (Relay) relayPanel.getSelected();
  }

  public final RailItem getFeedbackSettings() {
    return (RailItem) feedbackPanel.getSelected();
  }

  /**
   * Returns null when the field is empty; otherwise a range is built from the single typed value.
   */
  public AddressRange getAddress() {
    return addressField.hasValue() ? AddressRange.of(addressField.getValue()) : null;
  }

  /**
   * A null range writes 0 into the field.
   */
  public void setAddress(final AddressRange address) {
    addressField.setValue(address != null ? address.getStart() : 0);
  }

  /**
   * With a null source, a new accessory is created through the factory with the current name and
   * label; otherwise the given accessory is renamed and relabelled in place and returned. Either
   * way every field below is overwritten from the form.
   */
  public Accessory writeTo(final Accessory source) {
    final String family = getName();
    final String item = getLabel();
    final BoosterType config = getBoosterType();
    final Accessory target;
    if (source == null) {
      // new instance
      target = ((AccessoryFactory) getFactory()).createAccessory(family, item);
    } else {
      target = source;
      target.setStoredName(family);
      target.setLabel(item);
    }
    // general fields
    target.setAddressRange(getAddress());
    target.setNumber(getSelectedAddress());
    target.setController(getSelectedDevice());

    // specific fields
    target.setBoosterType(config);

    target.setRelay(getRelaySettings());
    target.setFeedback(getFeedbackSettings());
    target.setLimits(boosterLimits.getRules());
    target.setOrientation(getOrientation());
    return target;
  }

  /**
   * The type rules are applied before the relay, feedback and limits are restored, so the clearing
   * and setRules done in applyBoosterControls cannot overwrite the stored values.
   */
  protected void readFrom(final Accessory source) {
    setSelectedDevice(source.getController());
    setAddress(source.getAddressRange());
    setSelectedAddress(source.getNumber());
    setOrientation(source.getOrientation());

    final BoosterType boosterType = source.getBoosterType();
    boosterSelector.setSelection(boosterType);
    applyBoosterControls(boosterType);
    relayPanel.setSelected(source.getRelay());
    feedbackPanel.setSelected(source.getFeedback());
    boosterLimits.setRules(source.getBoosterLimits());
  }

  @Override
  public void bindModels() {
    super.bindModels();
    final TrainContext context = getTrainContext();
    final AccessoryFactory2 accessoryFactory = context.getAccessoryFactory2();
    final FeedbackManager2 feedbackManager = context.getFeedbackManager();
    trainsStatus.setItems(feedbackManager.getFeedbacks());
    // The relays are handed to the relay model as a raw Collection.
    trainsModel.setItems((Collection) accessoryFactory.getRelays());
    accessoryFactory.addListener(trainsSelection);
    feedbackManager.addListener(trainsSelectionHandler);
  }

  @Override
  public void unbindModels() {
    // Listeners are removed before the models are cleared, and the base unbind runs last.
    final TrainContext context = getTrainContext();
    context.getAccessoryFactory2().removeListener(trainsSelection);
    context.getFeedbackManager().removeListener(trainsSelectionHandler);
    clearSelection();
    trainsModel.clear();
    trainsStatus.clear();
    resetEditor();
    super.unbindModels();
  }

  @Override
  public void load(final ConfigElement source) {
    // Only the tab state is kept in the configuration, restored and saved through TabStates.
    TabStates.restore(tabs, source);
  }

  @Override
  public void save(final ConfigElement target) {
    TabStates.save(tabs, target);
  }

  @Override
  public ResourceItem writeItem(final ResourceItem source) {
    // Both writeItem overloads forward to writeTo, so a source that is not an Accessory fails the
    // cast with a ClassCastException.
    return writeTo((Accessory) source);
  }

  @Override
  protected void readItem(final ResourceItem source) {
    readFrom((Accessory) source);
  }

  @Override
  public Object writeItem(final Object source) {
    return writeTo((Accessory) source);
  }
}
