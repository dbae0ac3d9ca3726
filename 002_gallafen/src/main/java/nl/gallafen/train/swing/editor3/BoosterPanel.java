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
import nl.gallafen.train.model.Address;
import nl.gallafen.train.core.AddressRange;
import nl.gallafen.train.model.ControlType;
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
import nl.gallafen.train.swing.controls.BoosterLimitsPanel;
import nl.gallafen.train.swing.controls.choice.TypeSelector;
import nl.gallafen.train.swing.controls.group.FeedbackControl;
import nl.gallafen.train.swing.controls.group.RelayControl;
import nl.gallafen.train.swing.format.AddressFilter;
import nl.gallafen.train.swing.formatters.CrossingInfoFormatter;
import nl.gallafen.train.swing.list.Support;
import nl.gallafen.train.swing.list.listeners.TrainsSelection;
import nl.gallafen.train.swing.list.listeners.TrainsSelectionHandler;
import nl.gallafen.train.swing.list.models.TrainsModel;
import nl.gallafen.train.swing.list.models.TrainsStatus;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Messages;
import nl.gallafen.common.config.ConfigElement;

/**
 * Editor for booster accessories: type, address, relay, feedback and limits.
 */
public final class BoosterPanel extends AddressedEditorPanel {
  /**
   * Upper bound of the address spinner, which runs from 0.
   */
  private static final int MAX_ADDRESS = 128;

  private final TrainsModel trainsModel;
  private final TrainsSelection trainsSelection;
  private final TrainsStatus trainsStatus;
  private final TrainsSelectionHandler trainsSelectionHandler;
  private final TypeSelector boosterSelector;
  private final RelayControl relayPanel;
  private final FeedbackControl feedbackPanel;
  private final BoosterLimitsPanel boosterLimits;
  private final AddressField addressField;
  private final boolean hasAddressFilter;
  private final AddressFilter addressFilter;
  private final JTabbedPane tabs;

  /**
   * Creates a new editor tab for a model.
   *
   * @param controller the controller managing the model
   * @param screen     the current screen
   */
  public BoosterPanel(final MainFrame controller, final Support screen) {
    super(controller, controller.getTrainState().getBoosters(), screen);

    this.tabs = createTabs();

    final CrossingInfoFormatter formatter = controller.getCrossingFormatter();
    this.hasAddressFilter = formatter.supportsAddressFilter();
    // A formatter that supports address filtering gets a fresh filter; otherwise the formatter's
    // own filter is used.
    this.addressFilter = hasAddressFilter ? new AddressFilter() : formatter.getFilter();

    this.addressField = new AddressField("interface.address", 0, MAX_ADDRESS, 0, addressFilter);

    this.boosterSelector = new TypeSelector();

    this.trainsModel = new TrainsModel();
    this.trainsSelection = new TrainsSelection(trainsModel);
    this.relayPanel = RelayControl.create("relay", controller.getViewSettings());
    relayPanel.bindModel(trainsModel);

    this.trainsStatus = new TrainsStatus();
    this.trainsSelectionHandler = new TrainsSelectionHandler(trainsStatus);
    this.feedbackPanel = FeedbackControl.create("feedback", controller.getNameProvider());
    feedbackPanel.bindModel(trainsStatus);

    this.boosterLimits = new BoosterLimitsPanel();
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
    final ChangeListener listener = createListener();

    this.boosterSelector.addChangeListener(e -> {
      refreshSelection();
      // A new booster type can change the device, relay, feedback and limits, so the controls are
      // re-applied after the selection is refreshed.
      applyBoosterControls(onDeviceListSelected());
    });

    this.addressField.addChangeListener(createAddressListener());
    relayPanel.addChangeListener(listener);
    feedbackPanel.addChangeListener(listener);
    boosterLimits.addChangeListener(listener);
    // Limits stay inactive until setEditable turns them on.
    boosterLimits.setActive(false);

    final FormBuilder main = FormBuilder.create(null);
    main.begin();
    addHeader(main);

    // booster type
    main.add(boosterSelector.getLabelComponent());
    main.add(boosterSelector.getFieldComponent());
    main.newRow();
    main.endRow();

    // address text
    addSection(main, 3);
    main.add(addressField.getLabelComponent());
    main.add(addressField.getSpinnerComponent());
    main.newRow();

    // relay and feedback settings
    addSection(main, 3, true);
    main.add(relayPanel.getLabelComponent());
    main.addSecond(relayPanel.getFieldComponent());
    main.add(feedbackPanel.getLabelComponent());
    main.addSecond(feedbackPanel.getFieldComponent());

    // build tabs
    tabs.addTab(Messages.get("booster.limits"), boosterLimits.getComponent());
    tabs.addTab(Messages.get("item.comment"), getCommentPanel());

    final JPanel panel = getItemPanel();
    panel.add(main.getComponent(), BorderLayout.NORTH);
    panel.add(tabs, BorderLayout.CENTER);
    // The editor starts read-only.
    setEditable(false);
  }

  @Override
  public void refresh() {
    super.refresh();
    boosterSelector.reset();
    addressField.reset();
    relayPanel.reset();
    feedbackPanel.reset();
    boosterLimits.reset();
    // Runs after the resets so the enabled states match the default booster type.
    applyBoosterControls(onDeviceListSelected());
  }

  @Override
  public void setEditable(final boolean enabled) {
    super.setEditable(enabled);
    boosterSelector.setActive(enabled);
    addressField.setActive(enabled);
    relayPanel.setActive(enabled);
    feedbackPanel.setActive(enabled);
    boosterLimits.setEditable(enabled);
  }

  @Override
  protected void onDeviceSelected(final Controller device) {
    // reset address for controller with address filter
    if (hasAddressFilter && addressFilter.accepts(device != null ? device.getSettings2().getGrouping() : Grouping.NORMAL)) {
      addressField.clearValue();
    }
    super.onDeviceSelected(device);
  }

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
          addressSelector.setChoices(list, decoder.getHelper());
          found = true;
        }
      }
      addressSelector.setEnabled(found);
      // When a decoder list is available, the address comes from the selector and the free-text
      // field is locked; otherwise the address is typed in by hand.
      addressField.setEditable(!found);
      addressField.setTitle(found ? PSEUDO_ADDRESS_TITLE : ADDRESS_TITLE);
    }
  }

  /**
   * Refresh editor fields when the selected settings have changed.
   *
   * @param state the new state
   */
  private void applyBoosterControls(final Address state) {
    // Requires a non-null state; a null selection would throw here.
    final boolean enabled = state.isEnabled();
    deviceList.setEnabled(enabled);
    if (!enabled) {
      setSelectedDevice(null);
      onSelectionChanged(null);
    } else {
      final Controller device = getSelectedDevice();
      if (device == null) {
        deviceList.clear();
        // With no device chosen, the list is reset and its default entry is taken as the device.
        setSelectedDevice((Controller) deviceList.getSelected());
      } else {
        onSelectionChanged(device);
      }
    }
    final boolean hasRelay = state.hasRelay();
    relayPanel.setEnabled(hasRelay);
    if (!hasRelay) {
      // Reset when disabled, so values from an earlier type are not written to the accessory.
      relayPanel.reset();
    }
    final boolean hasFeedback = state.hasFeedback();
    feedbackPanel.setEnabled(hasFeedback);
    if (!hasFeedback) {
      feedbackPanel.reset();
    }
    boosterLimits.setRules(state.getRules());
  }

  /**
   * Returns the selected settings.
   *
   * @return the selected settings
   */
  public final Address onDeviceListSelected() {
    return (Address) boosterSelector.getSelected();
  }

  public final Relay getRelaySettings() {
    return (Relay) relayPanel.getSelected();
  }

  public final RailItem getFeedbackSettings() {
    return (RailItem) feedbackPanel.getSelected();
  }

  public AddressRange getAddress() {
    // An empty field gives a null range, not address 0.
    return addressField.hasValue() ? AddressRange.fromValue(addressField.getValue()) : null;
  }

  public void setAddress(final AddressRange address) {
    // A null range is shown as 0.
    addressField.setValue(address != null ? address.getValue() : 0);
  }

  public Accessory writeTo(final Accessory source) {
    final String family = getName();
    final String item = getLabel();
    final Address config = onDeviceListSelected();
    final Accessory target;
    if (source == null) {
      // new instance
      target = ((AccessoryFactory) getFactory()).createAccessory(family, item);
    } else {
      target = source;
      target.setName(family);
      target.setLabel(item);
    }
    // general fields
    target.setRange(getAddress());
    target.setNumber(getSelectedAddress());
    target.setController(getSelectedDevice());

    // specific fields
    target.setAddress(config);

    target.setRelay(getRelaySettings());
    target.setFeedback(getFeedbackSettings());
    target.setLimits(boosterLimits.getRules());
    target.setOrientation(getOrientation());
    return target;
  }

  protected void readFrom(final Accessory source) {
    setSelectedDevice(source.getController());
    setAddress(source.getRange());
    setSelectedAddress(source.getNumber());

    final Address address = source.getAddress();
    boosterSelector.setSelection(address);
    // The selector is set first so the dependent controls follow the stored type before relay and
    // feedback values are applied.
    applyBoosterControls(address);
    relayPanel.setRelay(source.getRelay());
    feedbackPanel.setFeedback(source.getFeedback());
    boosterLimits.setRules(source.getBoosterLimits());
  }

  @Override
  public void bindModels() {
    super.bindModels();
    final TrainContext context = getTrainContext();
    final AccessoryFactory2 accessoryFactory = context.getAccessoryFactory2();
    final FeedbackManager2 feedbackManager = context.getFeedbackManager();
    trainsStatus.setItems((Collection) feedbackManager.getFeedbacks());
    trainsModel.setItems((Collection) accessoryFactory.getRelays());
    accessoryFactory.addListener(trainsSelection);
    feedbackManager.addListener(trainsSelectionHandler);
  }

  @Override
  public void unbindModels() {
    final TrainContext context = getTrainContext();
    context.getAccessoryFactory().removeListener(trainsSelection);
    context.getFeedbackManager().removeListener(trainsSelectionHandler);
    // Listeners are removed before the models are cleared, so the clear does not feed back into
    // this editor.
    clearSelection();
    trainsModel.clear();
    trainsStatus.clear();
    resetEditor();
    super.unbindModels();
  }

  @Override
  public void load(final ConfigElement source) {
    TabStates.restore(tabs, source);
  }

  @Override
  public void save(final ConfigElement target) {
    TabStates.save(tabs, target);
  }

  @Override
  public ResourceItem writeItem(final ResourceItem source) {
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
