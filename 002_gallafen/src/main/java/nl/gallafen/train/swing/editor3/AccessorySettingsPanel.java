package nl.gallafen.train.swing.editor3;

import java.util.function.Predicate;

import javax.swing.event.ChangeListener;

import nl.gallafen.swing.file.NumberField;
import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.train.model.ConnectionType;
import nl.gallafen.train.device.ControlInterface;
import nl.gallafen.train.device.InterfaceDefinition;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.DelayTimes;
import nl.gallafen.train.model.InterfaceStartup;
import nl.gallafen.train.model.decoder.Accessory;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.controls.ProtocolField;
import nl.gallafen.train.measure.TimeUnit2;
import nl.gallafen.util.event.ValidityListener;

/**
 * Settings panel for accessory decoders.
 */
public final class AccessorySettingsPanel extends EditorPanel {
	/** The interface startup options. */
	private final InputGroup<InterfaceStartup> decoderCatalog =
		InputGroup.fromSet(InterfaceStartup.defaultSet(), InterfaceStartup.class);

	/** The accessory protocol used by the device. */
	private final ProtocolField defaultProtocolField = new ProtocolField("interface.accessory.protocol.default");

	/** The accessory switching time. */
	private final NumberField switchingTimeField = new NumberField("interface.accessory.switching.time", 25, 1000, 25, 250, TimeUnit2.MS);

	/** The feedback on delay. */
	private final NumberField feedbackOnDelayField = new NumberField("interface.feedback.delay.on", 0, 500, 10, 0, TimeUnit2.MS);
	/** The feedback off delay. */
	private final NumberField feedbackOffDelayField = new NumberField("interface.feedback.delay.off", 0, 5000, 10, 250, TimeUnit2.MS);

	/**
	 * Decides which control-type sections fillSettingsPanel shows; it must be non-null.
	 */
	private final Predicate typeFilter;

	/**
	 * Constructor.
	 * @param owner the parent editor
	 * @param typeFilter a predicate that filters the control types to display
	 */
	public AccessorySettingsPanel(MainFrame owner, Predicate typeFilter) {
		super(owner);
		this.typeFilter = typeFilter;
		bindControls();
	}

	/** Sets the field input listeners. */
	private void bindControls() {
		final ChangeListener listener = getChangeListener();
		final ChangeListener filter = getInputListener();

		decoderCatalog.setChangeListener(listener);
		defaultProtocolField.addChangeListener(listener);
		// The numeric fields report through the input listener, while the group and protocol use
		// the change listener.
		switchingTimeField.addInputListener(filter);
		feedbackOffDelayField.addInputListener(filter);
		// Switching time ranges from 25 to 1000 ms in steps of 25, default 250; the on delay from
		// 0 to 500 ms, the off delay from 0 to 5000 ms, both in steps of 10.
		feedbackOnDelayField.addInputListener(filter);
	}

	/** Resets all settings to their default values. */
	public void resetDefaults() {
		decoderCatalog.setValue(ControlInterface.DEFAULT_STARTUP);
		defaultProtocolField.reset();
		switchingTimeField.reset();
		feedbackOffDelayField.reset();
		feedbackOnDelayField.reset();
	}

	/** Enables or disables edit controls. */
	public void setEditable(boolean editable) {
		decoderCatalog.setEditable(editable);
		defaultProtocolField.setEditable(editable);
		switchingTimeField.setEditable(editable);
		feedbackOffDelayField.setEditable(editable);
		feedbackOnDelayField.setEditable(editable);
	}

	/** Returns whether controls for the specified control type must be shown. */
	private boolean isSupported(ControlType type) {
		return typeFilter.test(type);
	}

	/**
	 * Writes the change data to the device settings.
	 * @param deviceData the device configuration data
	 */
	public final void writeTo(ControlInterface deviceData) {
		deviceData.setAccessoryProtocol((Accessory) defaultProtocolField.getSelectedItem());
		deviceData.setSwitchingTime(switchingTimeField.getValue());
		deviceData.setStartupOptions(decoderCatalog.getValue());
		deviceData.setFeedbackDelays(DelayTimes.of(feedbackOnDelayField.getValue(), feedbackOffDelayField.getValue()));
	}

	/**
	 * Applies the device data to the edit controls.
	 * @param deviceData the device settings to read
	 */
	public final void readFrom(ControlInterface deviceData) {
		defaultProtocolField.setSelectedItem(deviceData.getAccessoryProtocol());
		switchingTimeField.setValue(deviceData.getSwitchingTime());
		decoderCatalog.setValue(deviceData.getStartupOptions());
		final DelayTimes times = deviceData.getFeedbackDelays();
		feedbackOnDelayField.setValue(times.getOnDelay());
		feedbackOffDelayField.setValue(times.getOffDelay());
	}

	/**
	 * Applies the settings defaults from the specified decoder definition.
	 * @param config the selected decoder configuration
	 */
	public final void applyAccessoryDefaults(InterfaceDefinition config) {
		defaultProtocolField.setSelectedItem(config.getDefaultProtocol());
	}

	/**
	 * Fills the configured control type sections.
	 * @param definition the encoder configuration to get settings from
	 */
	public final void fillSettingsPanel(InterfaceDefinition definition) {
	    // The layout is cleared first so that repeated calls do not duplicate controls.
	    resetLayout();
		final FormBuilder builder = FormBuilder.forPanel(getContentPanel());

		builder.withBorder();
		decoderCatalog.layoutTo(InterfaceStartup.STOP_ON_DISCONNECT, builder);

		// The vehicle section needs both the filter and the definition's features for a null
		// connection type to include vehicles.
		if (isSupported(ControlType.VEHICLES) && definition.getFeatures((ConnectionType) null).supports(ControlType.VEHICLES)) {
			builder.add(ControlType.VEHICLES.getTitle());
			decoderCatalog.layoutTo(InterfaceStartup.INIT_VEHICLES, builder).setIndented(true);
		}

		if (isSupported(ControlType.ACCESSORIES)) {
			final java.util.Set protocols = definition.getProtocols();
			final Accessory selectedProtocol = (Accessory) defaultProtocolField.getSelectedItem();
			// The items are refilled before the selector is added, keeping the current protocol
			// when it is still offered.
			defaultProtocolField.setItems(protocols, selectedProtocol);

			builder.add(ControlType.ACCESSORIES.getTitle());
			// Show the protocol selector only when a selectable protocol exists.
			for(Accessory model : (Iterable<Accessory>) protocols) {
				// The selector is added at most once; the loop breaks at the first selectable
				// protocol. The switching time is shown regardless.
				if (model.isSet()) {
					builder.add(defaultProtocolField.getLabel());
					builder.add(defaultProtocolField.getComponent()).nextLine();
					break;
				}
			}
			builder.add(switchingTimeField.getLabel());
            builder.add(switchingTimeField.getComponent()).nextLine();
			decoderCatalog.layoutTo(InterfaceStartup.INIT_ACCESSORIES, builder);
		}

		if (isSupported(ControlType.FEEDBACKS)) {
			builder.add(ControlType.FEEDBACKS.getTitle());
			builder.add(feedbackOnDelayField.getLabel());
            builder.add(feedbackOnDelayField.getComponent());
            builder.nextLine();
			builder.add(feedbackOffDelayField.getLabel());
            builder.add(feedbackOffDelayField.getComponent());
            builder.nextLine();
		}

		finishLayout();
	}

	/**
	 * No-op.
	 * @param listener the listener to add
	 */
	@Override
	public void addValidityListener(ValidityListener listener) {
	}

	/**
	 * No-op.
	 * @param listener the listener to remove
	 */
	@Override
	public void removeValidityListener(ValidityListener listener) {
	}
}
