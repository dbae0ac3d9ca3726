/*
 * Shows, loads and saves the interface options of one command station or interface type as a Swing
 * form. The constructor stores a filter over ControlType values and wires every field to the
 * panel's change notification. buildControls(type) lays out only the fields that belong to that
 * type and to the control types the filter accepts. loadDeviceSettings copies a settings object
 * into the fields, and saveDeviceSettings copies the fields back and then calls reload on the
 * controller's settings. The same field instances serve every controller type, so a field that one
 * type does not use keeps whatever value it last held. Bus ports, the report address range and the
 * synchronization reset also depend on other fields, and listeners keep those links in step.
 */
package nl.gallafen.train.swing.editor3;

import java.util.function.Predicate;

import javax.swing.event.ChangeListener;

import nl.gallafen.swing.field.ValueListener;
import nl.gallafen.swing.file.BooleanField;
import nl.gallafen.swing.file.NumberField;
import nl.gallafen.swing.file.OptionalNumberField;
import nl.gallafen.swing.file.UnitField;
import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.control.ControllerContext;
import nl.gallafen.train.control.ControllerType;
import nl.gallafen.train.control.ModuleCapable;
import nl.gallafen.train.bidib.BidibAccessoryNode;
import nl.gallafen.train.dccex.DccExSettings;
import nl.gallafen.train.control2.DecoderBase;
import nl.gallafen.train.control2.DecoderConfig;
import nl.gallafen.train.control2.Om32Settings;
import nl.gallafen.train.control3.StationSettings;
import nl.gallafen.train.control.turntable.TurntableModule;
import nl.gallafen.train.control.ecos.SyncSettings;
import nl.gallafen.train.control.fcc.FccSettings;
import nl.gallafen.train.control.lodi.LodiSettings;
import nl.gallafen.train.loconet.AddressRange;
import nl.gallafen.train.loconet.DecoderSettings;
import nl.gallafen.train.can.CanBus;
import nl.gallafen.train.control.marklin.CanBusSettings;
import nl.gallafen.train.control.massoth.CommandStationFactory;
import nl.gallafen.train.control.muet.MuetSettings;
import nl.gallafen.train.protocol.ProtocolHandler;
import nl.gallafen.train.b.accessory.BusDevice;
import nl.gallafen.train.control.station.StationConfig;
import nl.gallafen.train.rmx.RmxSettings;
import nl.gallafen.train.control.selectrix.SelectrixSettings;
import nl.gallafen.train.control.rslx.BusSettings;
import nl.gallafen.train.sprog.SProgDecoderType;
import nl.gallafen.train.loco.MfxLocoSettings;
import nl.gallafen.train.b.manager.BoosterDriver;
import nl.gallafen.train.decoder.AbstractSettings;
import nl.gallafen.train.control.xpressnet.MobasSettings;
import nl.gallafen.train.control.xpressnet.RocoSettings;
import nl.gallafen.train.decoder.S8Config;
import nl.gallafen.train.z21.Z21Settings;
import nl.gallafen.train.decoder.Zf5Settings;
import nl.gallafen.train.control.zs2.Zs2Settings;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.controls.ManagerSelector;
import nl.gallafen.train.swing.controls.ProtocolSelector;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Messages;
import nl.gallafen.train.control.ProtocolSet;
import nl.gallafen.train.measure.TimeUnit2;
import nl.gallafen.util.event.ModelEvent;

/**
 * Most fields are shared by several controller types. The switch cases in buildControls,
 * loadDeviceSettings and saveDeviceSettings decide which fields a type touches, so a new field
 * must be wired in all three and in initControls, detach and applyEnabled.
 */
public final class InterfaceOptionsPanel extends EditorPanel {

	/**
	 * Read and written only for MARKLIN and MASSOTH. Both store it as their transmission interval.
	 */
	private final UnitField transmissionIntervalMinimum = new UnitField("interface.transmission.interval.minimum", 0, 100, 5, 0, TimeUnit2.MS);
	/**
	 * Reused under several meanings. It is the channel interval for CS2 and SRSEII/CDB_CC, the
	 * event interval for Z21, MDE and UCON_MANAGER, and the plain interval for the LODI types.
	 */
	private final UnitField channelInterval = new UnitField("interface.channel.interval", 50, 2000, 50, 1000, TimeUnit2.MS);
	/**
	 * Holds the MARKLIN feedback interval. For NCE it holds the event interval instead.
	 */
	private final UnitField feedbackInterval = new UnitField("interface.feedback.interval", 0, 5000, 10, 250, TimeUnit2.MS);
	/**
	 * The long address offset for many types. For DINAMO it is passed to setLongAddress instead.
	 */
	private final NumberField protocolAddressLongOffset = NumberField.create("interface.protocol.address.long.offset", 0, 128, 1, 128);
	private final BooleanField locomotiveImport = BooleanField.create("interface.locomotive.import", true);
	/**
	 * The event interval for the station group, MRDIRECT and FCC. SELECTRIX stores it through
	 * setInterval.
	 */
	private final UnitField eventInterval = new UnitField("interface.event.interval", 0, 5000, 10, 100, TimeUnit2.MS);
	/**
	 * Used as the locomotive polling interval by the LENZ group, ZF5, ROCO and S88_XPRESSNET_LI.
	 */
	private final UnitField locomotiveInterval = new UnitField("interface.locomotive.interval", 0, 5000, 10, 100, TimeUnit2.MS);
	/**
	 * The transmission interval for DINAMO, UCCI, OC32, ARTNET and PM32. MARKLIN and MASSOTH use
	 * transmissionIntervalMinimum instead.
	 */
	private final UnitField transmissionInterval = new UnitField("interface.transmission.interval", 1, 100, 1, 5, TimeUnit2.MS);
	/**
	 * This field, flashPeriod and the two track polarity flags are read and written only in the
	 * DINAMO cases.
	 */
	private final NumberField hfiLevel = NumberField.create("interface.hfi.level", 0, 15, 1, 11);
	private final UnitField flashPeriod = new UnitField("interface.flash.period", 0, 60, 1, 15, TimeUnit2.S60);
	private final BooleanField trackPolarityInvert = BooleanField.create("interface.track.polarity.invert", false);
	private final BooleanField trackPolarity3Rail = BooleanField.create("interface.track.polarity.3rail", false);
	/**
	 * The queue limit for DINAMO, UCCI, OM32, OC32 and the BiDiB types. OM32 stores it through
	 * setMaxQueueCount and BiDiB through setMaximumQueueCount.
	 */
	private final NumberField queueCountMax = NumberField.create("interface.queue.count.max", 0, 96, 1, 0);
	/**
	 * An optional field used only by OC32. Like the other OptionalNumberFields it notifies through
	 * a ChangeListener, not a ValueListener.
	 */
	private final OptionalNumberField channel = OptionalNumberField.create("interface.channel", 0, 15, 1, 0, -1);
	/**
	 * Used by ZF5, ROCO, Z21, S88_XPRESSNET_LI, UCON_MANAGER, BiDiB, MX10, SPROG, DCC_EX and LODI.
	 * MDE saves a constant false and never shows it.
	 */
	private final BooleanField accessoryOffset = BooleanField.create("interface.accessory.offset", false);
	private final BooleanField accessoryOutputInvert = BooleanField.create("interface.accessory.output.invert", false);
	private final BooleanField protocolPrefixed = BooleanField.create("interface.protocol.prefixed", false);
	private final BooleanField protocolStoreBack = BooleanField.create("interface.protocol.store.back", false);
	private final BooleanField protocolFunctionsNew = BooleanField.create("interface.protocol.functions.new", false);
	/**
	 * The switch acknowledgement shared by Z21, MDE and the LocoNet group. It is only shown when
	 * accessories are accepted.
	 */
	private final OptionalNumberField protocolSwitchAcknowledgement = OptionalNumberField.create("interface.protocol.switch.acknowledgement", 1, 2048, 1, 1, 0);
	/**
	 * The bounds 0 and 2048 given to both range fields are the same limits clampItemRange uses
	 * when it widens or shifts the range, so they must change together.
	 */
	private final NumberField itemRangeStart = NumberField.create("item.range.start", 0, 2048, 1, 0);
	private final NumberField itemRangeEnd = NumberField.create("item.range.end", 0, 2048, 1, 0);
	/**
	 * Used only by SRSEII and CDB_CC.
	 */
	private final NumberField mfxCounter = NumberField.create("interface.mfx.counter", 0, 65535, 1, 0);
	/**
	 * The CAN feedback id for CS2 and SRSEII/CDB_CC.
	 */
	private final OptionalNumberField feedbackCanId = OptionalNumberField.create("interface.feedback.can.id", 0, 65535, 1, 0, -1);
	/**
	 * The device number for DSI2 only.
	 */
	private final NumberField feedbackDeviceNumber = NumberField.create("interface.feedback.device.nr", 1, 10, 1, 1);
	private final BooleanField feedbackRailcomPolarity = BooleanField.create("interface.feedback.railcom.polarity", false);
	/**
	 * The S88 base module for SYSTEMS/ECOS and S88_XPRESSNET_LI.
	 */
	private final OptionalNumberField feedbackS88Base = OptionalNumberField.create("interface.feedback.s88.base", 1, 64, 1, 1, 0);
	/**
	 * The single S88 module count, used by the types that do not go through s88Settings.
	 */
	private final OptionalNumberField feedbackS88Count = OptionalNumberField.create("interface.feedback.s88.count", 1, 31, 1, 1, 0);
	/**
	 * A per-module editor used for OPEN_DCC and for HSI88, HSI88_USB and UCON_S88. Its limit is
	 * set on every build: buildControls sets it to 3 for UCON_S88 and resets it otherwise, so a
	 * limit does not carry over from one type to another.
	 */
	private final S88ModulesControl s88Settings = new S88ModulesControl();
	/**
	 * When selected, updateSynchronizationReset disables synchronizationAccessoriesReset.
	 */
	private final BooleanField accessoriesSwitchAddress = BooleanField.create("interface.accessories.switch.address", false);
	private final BooleanField synchronizationLocomotivesReset = BooleanField.create("interface.synchronization.locomotives.reset", false);
	private final BooleanField synchronizationAccessoriesReset = BooleanField.create("interface.synchronization.accessories.reset", false);
	/**
	 * The extra channel flag for SELECTRIX, RSLX/ZS1, MUET and ZS2.
	 */
	private final BooleanField busChannelsExtra = BooleanField.create("interface.bus.channels.extra", false);
	/**
	 * Bus count and busFixed are used only by MUET. updateBusFixed derives the enabled state of
	 * the port fields from them.
	 */
	private final NumberField busCount = NumberField.create("interface.bus.count", 1, 32, 1, 1);
	private final BooleanField busFixed = BooleanField.create("interface.bus.fixed", false);
	/**
	 * Switches the port fields on for the RSLX/ZS1, FCC and ZS2 layouts. busValue returns 0 for
	 * both ports while it is off.
	 */
	private final BooleanField busExtra = BooleanField.create("interface.bus.extra", false);
	/**
	 * Port fields allow any bus below the maximum bus count. busValue caps two-bus devices at 1.
	 */
	private final NumberField busAccessory = NumberField.create("interface.bus.accessory", 0, 31, 1, 0);
	/**
	 * The feedback bus index. It is only laid out when feedbacks are accepted.
	 */
	private final NumberField busFeedback = NumberField.create("interface.bus.feedback", 0, 31, 1, 0);
	/**
	 * The locomotive protocol selector for FCC, where it is editable, and ZS2, where it is
	 * read-only. Its selection is cast to ProtocolSet when saving.
	 */
	private final ProtocolSelector protocolLocs = new ProtocolSelector("interface.protocol.locs", "interface.protocol.locs.current");
	/**
	 * The protocol selector shared by UCON_MANAGER and the LODI types. Its selection is cast to
	 * ImmutableList when saving.
	 */
	private final ManagerSelector uconManager = new ManagerSelector();
	/**
	 * Shows the stored polarity offset plus one. The DTC save case subtracts the one again.
	 */
	private final NumberField turntablePolarityOffset = NumberField.create("interface.turntable.polarity.offset", 0, 48, 1, 0);
	/**
	 * The BiDiB receiver. buildControls sets its default value on every BiDiB layout.
	 */
	private final OptionalNumberField receiver = OptionalNumberField.create("interface.receiver", 1, 65535, 1, 1, 0);
	/**
	 * The virtual mode checkbox. It is only laid out, and only read, when the filter does not
	 * accept both vehicles and accessories.
	 */
	private final BooleanField virtual = BooleanField.create("interface.virtual", false);

	/**
	 * Tested with ControlType values. It decides which sections buildControls adds and whether the
	 * virtual flag counts.
	 */
	private final Predicate filter;

	/**
	 * Listeners are wired once, here. detach releases them and is not undone by any method shown,
	 * so a detached panel does not notify again.
	 */
	public InterfaceOptionsPanel(final MainFrame nxt, final Predicate filt) {
		super(nxt);

		this.filter = filt;
		initControls();
	}

	/**
	 * The raw Predicate is called with a ControlType. A filter that expects another argument type
	 * fails here at run time.
	 */
	private boolean accepts(final ControlType ct) {
		return filter.test(ct);
	}

	/**
	 * Plain fields forward to the shared ValueListener. Optional fields, the selectors and
	 * s88Settings use the shared ChangeListener. Fields that drive other fields get their own
	 * lambdas instead, which correct the dependants before calling fireChanged, so anything
	 * notified sees the adjusted state.
	 */
	private void initControls() {
		ValueListener con = getValueListener();
		ChangeListener ch = getChangeListener();

		// virtual and receiver are wired first. Their order relative to the other fields has no
		// effect, since each listener only forwards.
		virtual.addListener(con);
		receiver.addChangeListener(ch);

		transmissionIntervalMinimum.addListener(con);
		channelInterval.addListener(con);
		feedbackInterval.addListener(con);
		protocolAddressLongOffset.addListener(con);
		locomotiveImport.addListener(con);
		eventInterval.addListener(con);
		locomotiveInterval.addListener(con);
		transmissionInterval.addListener(con);
		hfiLevel.addListener(con);
		flashPeriod.addListener(con);
		trackPolarityInvert.addListener(con);
		trackPolarity3Rail.addListener(con);
		queueCountMax.addListener(con);
		// channel is an OptionalNumberField, so it takes the ChangeListener like the other
		// optional fields below.
		channel.addChangeListener(ch);
		accessoryOffset.addListener(con);
		accessoryOutputInvert.addListener(con);
		protocolPrefixed.addListener(con);
		protocolStoreBack.addListener(con);
		protocolFunctionsNew.addListener(con);
		protocolSwitchAcknowledgement.addChangeListener(ch);
		mfxCounter.addListener(con);
		feedbackCanId.addChangeListener(ch);
		feedbackDeviceNumber.addListener(con);
		feedbackRailcomPolarity.addListener(con);
		feedbackS88Base.addChangeListener(ch);
		feedbackS88Count.addChangeListener(ch);

		synchronizationLocomotivesReset.addListener(con);
		synchronizationAccessoriesReset.addListener(con);
		busChannelsExtra.addListener(con);
		busAccessory.addListener(con);
		busFeedback.addListener(con);
		protocolLocs.addChangeListener(ch);
		uconManager.addChangeListener(ch);
		turntablePolarityOffset.addListener(con);

		// The module editor reports through the same ChangeListener as the optional fields.
		s88Settings.addChangeListener(ch);

		// A bus count change can allow or forbid busFixed, so the enabled states are recomputed
		// before notifying. With a count of 1, busFixed and both ports end up disabled.
		busCount.addListener((source, oldValue, newValue) -> {
			updateBusFixed();
			fireChanged();
		});

		// Turning busExtra on or off enables or disables both port fields before the change is
		// reported.
		busExtra.addListener((source, oldValue, newValue) -> {
			updateBusExtra();
			fireChanged();
		});

		busFixed.addListener((source, oldValue, newValue) -> {
			updateBusFixed();
			fireChanged();
		});

		// Editing the start can move the end. For example, with start 100 and end 50, the end is
		// set to 100. That setValue may trigger the end listener, which then finds an ordered
		// range and changes nothing further.
		itemRangeStart.addListener((source, oldValue, newValue) -> {
			clampItemRange(true);
			fireChanged();
		});

		// Editing the end moves the start instead. For example, with start 100 and end 130, the
		// start becomes 120.
		itemRangeEnd.addListener((source, oldValue, newValue) -> {
			clampItemRange(false);
			fireChanged();
		});

		// Selecting switch-on-address disables the accessories reset checkbox at once, before the
		// change is reported.
		accessoriesSwitchAddress.addListener((source, oldValue, newValue) -> {
			updateSynchronizationReset();
			fireChanged();
		});

		// Sets the reset checkbox's enabled state from the starting value of
		// accessoriesSwitchAddress, since no listener has fired yet.
		updateSynchronizationReset();
	}

	/**
	 * Model events are ignored. The panel reacts only to its own field listeners.
	 */
	@Override
	public void eventReceived(ModelEvent event) {
	}

	/**
	 * Also empty. Processed model events have no effect on the form.
	 */
	@Override
	public void eventProcessed(ModelEvent event) {
	}

	/**
	 * Lists every field wired in initControls, plus the range, bus and switch-address fields that
	 * have lambdas. A field left out here keeps its listener.
	 */
	public void detach() {
		virtual.detach();

		receiver.detach();
		transmissionIntervalMinimum.detach();
		channelInterval.detach();
		feedbackInterval.detach();
		protocolAddressLongOffset.detach();
		locomotiveImport.detach();
		eventInterval.detach();
		locomotiveInterval.detach();
		transmissionInterval.detach();
		hfiLevel.detach();
		flashPeriod.detach();
		trackPolarityInvert.detach();
		trackPolarity3Rail.detach();
		queueCountMax.detach();
		channel.detach();
		accessoryOffset.detach();
		accessoryOutputInvert.detach();
		protocolPrefixed.detach();
		protocolStoreBack.detach();
		protocolFunctionsNew.detach();
		protocolSwitchAcknowledgement.detach();
		itemRangeStart.detach();
		itemRangeEnd.detach();
		mfxCounter.detach();
		feedbackCanId.detach();
		feedbackS88Base.detach();
		feedbackDeviceNumber.detach();
		feedbackRailcomPolarity.detach();
		feedbackS88Count.detach();
		s88Settings.detach();
		accessoriesSwitchAddress.detach();
		synchronizationLocomotivesReset.detach();
		synchronizationAccessoriesReset.detach();
		busChannelsExtra.detach();
		busCount.detach();
		busFixed.detach();
		busExtra.detach();
		busAccessory.detach();
		busFeedback.detach();
		protocolLocs.detach();
		uconManager.detach();
		turntablePolarityOffset.detach();
	}

	/**
	 * Sets all fields to one state. With true, this also re-enables fields that updateBusFixed,
	 * updateBusExtra or updateSynchronizationReset had disabled, until one of those methods runs
	 * again.
	 */
	public void applyEnabled(final boolean enb) {
		virtual.setEnabled(enb);

		receiver.setEnabled(enb);
		transmissionIntervalMinimum.setEnabled(enb);
		channelInterval.setEnabled(enb);
		feedbackInterval.setEnabled(enb);
		protocolAddressLongOffset.setEnabled(enb);
		locomotiveImport.setEnabled(enb);
		eventInterval.setEnabled(enb);
		locomotiveInterval.setEnabled(enb);
		transmissionInterval.setEnabled(enb);
		hfiLevel.setEnabled(enb);
		flashPeriod.setEnabled(enb);
		trackPolarityInvert.setEnabled(enb);
		trackPolarity3Rail.setEnabled(enb);
		queueCountMax.setEnabled(enb);
		channel.setEnabled(enb);
		accessoryOffset.setEnabled(enb);
		accessoryOutputInvert.setEnabled(enb);
		protocolPrefixed.setEnabled(enb);
		protocolStoreBack.setEnabled(enb);
		protocolFunctionsNew.setEnabled(enb);
		protocolSwitchAcknowledgement.setEnabled(enb);
		itemRangeStart.setEnabled(enb);
		itemRangeEnd.setEnabled(enb);
		mfxCounter.setEnabled(enb);
		feedbackCanId.setEnabled(enb);
		feedbackS88Base.setEnabled(enb);
		feedbackDeviceNumber.setEnabled(enb);
		feedbackRailcomPolarity.setEnabled(enb);
		feedbackS88Count.setEnabled(enb);
		s88Settings.setEnabled(enb);
		accessoriesSwitchAddress.setEnabled(enb);
		synchronizationLocomotivesReset.setEnabled(enb);
		synchronizationAccessoriesReset.setEnabled(enb);
		busChannelsExtra.setEnabled(enb);
		busCount.setEnabled(enb);
		busFixed.setEnabled(enb);
		busExtra.setEnabled(enb);
		busAccessory.setEnabled(enb);
		busFeedback.setEnabled(enb);
		protocolLocs.setEnabled(enb);
		uconManager.setEnabled(enb);
		turntablePolarityOffset.setEnabled(enb);
	}

	/**
	 * When the filter accepts both vehicles and accessories, the checkbox is not laid out and this
	 * returns false whatever it holds. For example, a vehicles-only filter returns the checkbox
	 * state.
	 */
	private boolean isVirtualActive() {
		return accepts(ControlType.VEHICLES) && accepts(ControlType.ACCESSORIES) ? false : virtual.isSelected();
	}

	/**
	 * Uses the same condition as isVirtualActive, so the checkbox is on screen exactly when its
	 * value is used.
	 */
	private void addVirtualControls(final FormBuilder b) {
		if(!accepts(ControlType.VEHICLES) || !accepts(ControlType.ACCESSORIES)) {
			b.add(virtual.getLabel());
			b.addSpanned(virtual.getComponent());
		}
	}

	/**
	 * Saves current controller settings from the editor controls into the controller object.
	 */
	public final void saveDeviceSettings(final Controller controller) {
		// Each case casts getSettings2() to the class for that controller type, and a mismatch
		// throws ClassCastException before reload runs. Types without a case fall through to the
		// reload alone.
		switch (controller.getType()) {
			case MARKLIN: {
				CanBusSettings md = (CanBusSettings) controller.getSettings2();
				md.setTransmissionInterval(transmissionIntervalMinimum.getValue());
				md.setFeedbackInterval(feedbackInterval.getValue());
				// The optional count is passed as the field reports it, including its value for
				// the unset state.
				md.setS88ModuleCount(feedbackS88Count.getOptionalValue());
				break;
			}

			case INTELLIBOX:
			case TWINCENTER:
			case TAMS:
			case MC2:
			case OPEN_DCC:
			case RAPTOR: {
				StationConfig sc = (StationConfig) controller.getSettings2();
				sc.setEventInterval(eventInterval.getValue());
				sc.setNewFunctions(protocolFunctionsNew.isSelected());

				// Settings that implement ModuleCapable take their data from the s88Settings
				// modules, and the rest take the single count. buildControls lays out s88Settings
				// only for OPEN_DCC with feedbacks accepted, so for the other types in this group
				// the module editor is not on screen.
				if(sc instanceof ModuleCapable) {
					((ModuleCapable) sc).getDefaultCount(s88Settings.getModules());

				} else {
					sc.setS88ModuleCount(feedbackS88Count.getOptionalValue());
				}

				break;
			}

			// Stores the event interval and S88 count like the station group, but keeps no
			// function flag.
			case MRDIRECT: {
				StationConfig sc = (StationConfig) controller.getSettings2();
				sc.setEventInterval(eventInterval.getValue());
				sc.setS88ModuleCount(feedbackS88Count.getOptionalValue());
				break;
			}

			// Stores the three synchronization flags as selected. The accessories reset may be
			// disabled on screen while still holding a value.
			case SYSTEMS:
			case ECOS: {
				SyncSettings systems = (SyncSettings) controller.getSettings2();
				systems.setSwitchAccessoriesOnAddress(accessoriesSwitchAddress.isSelected());
				systems.setResetLocomotives(synchronizationLocomotivesReset.isSelected());
				systems.setResetAccessories(synchronizationAccessoriesReset.isSelected());
				systems.setS88Base(feedbackS88Base.getOptionalValue());
				break;
			}

			// Takes its interval from channelInterval rather than eventInterval.
			case CS2: {
				CanBus can = (CanBus) controller.getSettings2();
				can.setChannelInterval(channelInterval.getValue());
				can.setLongAddressOffset(protocolAddressLongOffset.getValue());
				can.setImportLocs(locomotiveImport.isSelected());
				can.setS88ModuleCount(feedbackS88Count.getOptionalValue());
				can.setCanFeedbackId(feedbackCanId.getOptionalValue());
				break;
			}

			// The LENZ group and HORNBY share one settings class and store only the function,
			// polling and output invert options.
			case LENZ:
			case LENZ_USB:
			case LENZ_IP:
			case HORNBY: {
				AbstractSettings ll = (AbstractSettings) controller.getSettings2();
				ll.setNewFunctions(protocolFunctionsNew.isSelected());
				ll.setLocPollingInterval(locomotiveInterval.getValue());
				ll.setAccessoryOutputInverted(accessoryOutputInvert.isSelected());
				break;
			}

			// ZF5 and ROCO store the same three options through separate settings classes.
			case ZF5: {
				Zf5Settings zf5 = (Zf5Settings) controller.getSettings2();
				zf5.setLocPollingInterval(locomotiveInterval.getValue());
				zf5.setAccessoryOffset(accessoryOffset.isSelected());
				zf5.setAccessoryOutputInverted(accessoryOutputInvert.isSelected());
				break;
			}

			case ROCO: {
				RocoSettings ll = (RocoSettings) controller.getSettings2();
				ll.setLocPollingInterval(locomotiveInterval.getValue());
				ll.setAccessoryOffset(accessoryOffset.isSelected());
				ll.setAccessoryOutputInverted(accessoryOutputInvert.isSelected());
				break;
			}

			// Uses the fully qualified decoder Z21Settings because the simple name is imported
			// from the z21 package, which is the class MDE uses. The report range is built from
			// the two range fields, which clampItemRange keeps ordered.
			case Z21:{
				nl.gallafen.train.decoder.Z21Settings z21 = (nl.gallafen.train.decoder.Z21Settings) controller.getSettings2();
				z21.setEventInterval(channelInterval.getValue());
				z21.setAccessoryOffset(accessoryOffset.isSelected());
				z21.setAccessoryOutputInverted(accessoryOutputInvert.isSelected());
				z21.setSwitchAcknowledgement(protocolSwitchAcknowledgement.getOptionalValue());
				z21.setRailComPolarityAvailable(feedbackRailcomPolarity.isSelected());
				z21.setFeedbackReportAddress(AddressRange.of(itemRangeStart.getValue(), itemRangeEnd.getValue()));
				break;
			}

			// The accessory offset is written as false because the MDE layout has no offset field.
			// The range uses the AddressRange from the comm package, since the imported one
			// belongs to loconet.
			case MDE:{
				Z21Settings mde = (Z21Settings) controller.getSettings2();
				mde.setEventInterval(channelInterval.getValue());
				mde.setAccessoryOffset(false);
				mde.setAccessoryOutputInverted(accessoryOutputInvert.isSelected());
				mde.setSwitchAcknowledgement(protocolSwitchAcknowledgement.getOptionalValue());
				mde.setRailComPolarityAvailable(feedbackRailcomPolarity.isSelected());
				mde.setFeedbackReportAddress(nl.gallafen.train.comm.AddressRange.of(itemRangeStart.getValue(), itemRangeEnd.getValue()));
				break;
			}

			// Stores both S88 base and count, unlike SYSTEMS/ECOS, which keep only the base.
			case S88_XPRESSNET_LI: {
				S8Config s8 = (S8Config) controller.getSettings2();
				s8.setLocPollingInterval(locomotiveInterval.getValue());
				s8.setAccessoryOffset(accessoryOffset.isSelected());
				s8.setAccessoryOutputInverted(accessoryOutputInvert.isSelected());
				s8.setS88Base(feedbackS88Base.getOptionalValue());
				s8.setS88Count(feedbackS88Count.getOptionalValue());
				break;
			}

			// Only MOBASBS uses protocolPrefixed and protocolStoreBack.
			case MOBASBS: {
				MobasSettings mo = (MobasSettings) controller.getSettings2();
				mo.setPrefixed(protocolPrefixed.isSelected());
				mo.setImport(locomotiveImport.isSelected());
				mo.setStoreBack(protocolStoreBack.isSelected());
				mo.setNewFunctions(protocolFunctionsNew.isSelected());
				mo.setAccessoryOutputInverted(accessoryOutputInvert.isSelected());
				break;
			}

			// The virtual flag goes through isVirtualActive, so it is stored as false whenever the
			// filter accepts both vehicles and accessories.
			case LOCONET:
			case LOCONET_MC:
			case LOCONET_TCP:
			case LOCONET_SERVER:
			case INTELLIBOX_USB:
			case DR5000_USB: {
				DecoderSettings ln = (DecoderSettings) controller.getSettings2();
				ln.setVirtual(isVirtualActive());
				ln.setNewFunctions(protocolFunctionsNew.isSelected());
				ln.setSwitchAcknowledgement(protocolSwitchAcknowledgement.getOptionalValue());
				ln.setRailcomPolarityAvailable(feedbackRailcomPolarity.isSelected());
				ln.setFeedbackReportAddress(AddressRange.of(itemRangeStart.getValue(), itemRangeEnd.getValue()));
				break;
			}

			// Stores the event interval through setInterval.
			case SELECTRIX: {
				SelectrixSettings sx = (SelectrixSettings) controller.getSettings2();
				sx.setVirtual(isVirtualActive());
				sx.setInterval(eventInterval.getValue());
				sx.setExtraChannels(busChannelsExtra.isSelected());
				break;
			}

			// Both indices pass through busValue. With busExtra on and busAccessory at 5, the
			// stored accessory count is 1. With busExtra off, both are 0.
			case RSLX:
			case ZS1: {
				BusSettings sl = (BusSettings) controller.getSettings2();
				int ac = busValue(busAccessory);
				int sn = busValue(busFeedback);
				sl.setVirtual(isVirtualActive());
				sl.setExtraChannels(busChannelsExtra.isSelected());
				sl.setAccessoryCount(ac);
				sl.setFeedbackCount(sn);
				break;
			}

			// Stores the RMX long offset, import and function options alongside the virtual flag.
			case RMX:
			case RMX_NET: {
				RmxSettings rmx = (RmxSettings) controller.getSettings2();
				rmx.setVirtual(isVirtualActive());
				rmx.setLongAddressOffset(protocolAddressLongOffset.getValue());
				rmx.setImportLocs(locomotiveImport.isSelected());
				rmx.setNewFunctions(protocolFunctionsNew.isSelected());
				break;
			}

			// With a single bus or a fixed assignment, the indices are clamped into 0..bc-1.
			// Otherwise both are stored as -1. For example, bc 4 with busFixed and accessory 7
			// stores 3, and bc 4 without busFixed stores -1. With bc 1 both clamp to 0.
			case MUET:{
				MuetSettings muet = (MuetSettings) controller.getSettings2();
				int bc = busCount.getValue();
				muet.setVirtual(isVirtualActive());
				muet.setExtraChannels(busChannelsExtra.isSelected());
				muet.setCount(bc);

				if (bc == 1 || busFixed.isSelected()) {
					muet.setAccessoryCount(busIndex(busAccessory, bc));
					muet.setFeedbackCount(busIndex(busFeedback, bc));

				} else {
					muet.setAccessoryCount(-1);
					muet.setFeedbackCount(-1);
				}

				break;
			}

			// The port indices go through busValue as for RSLX, and the protocol selection must be
			// a ProtocolSet or the cast fails.
			case FCC:{
				FccSettings fcc = (FccSettings) controller.getSettings2();
				fcc.setEventInterval(eventInterval.getValue());
				fcc.setAccessoryCount(busValue(busAccessory));
				fcc.setFeedbackCount(busValue(busFeedback));
				fcc.setProtocols((ProtocolSet) protocolLocs.getSelection());
				fcc.setLongAddressOffset(protocolAddressLongOffset.getValue());
				fcc.setNewFunctions(protocolFunctionsNew.isSelected());
				break;
			}

			// ZS2 stores the same bus and protocol data as FCC but no event interval or function
			// flag.
			case ZS2: {
				Zs2Settings zs2 = (Zs2Settings) controller.getSettings2();
				zs2.setExtraChannels(busChannelsExtra.isSelected());
				zs2.setAccessoryCount(busValue(busAccessory));
				zs2.setFeedbackCount(busValue(busFeedback));
				zs2.setProtocols((ProtocolSet) protocolLocs.getSelection());
				zs2.setLongAddressOffset(protocolAddressLongOffset.getValue());
				break;
			}

			// The long address offset field is stored through setLongAddress.
			case DINAMO: {
				DecoderConfig dic = (DecoderConfig) controller.getSettings2();
				dic.setTransmissionInterval(transmissionInterval.getValue());
				dic.setLongAddress(protocolAddressLongOffset.getValue());
				dic.setHfiLevel(hfiLevel.getValue());
				dic.setFlashPeriod(flashPeriod.getValue());
				dic.setInvertPolarity(trackPolarityInvert.isSelected());
				dic.setDc3Rail(trackPolarity3Rail.isSelected());
				dic.setQueueCountMax(queueCountMax.getValue());
				break;
			}

			case UCCI: {
				DecoderConfig uci = (DecoderConfig) controller.getSettings2();
				uci.setTransmissionInterval(transmissionInterval.getValue());
				uci.setQueueCountMax(queueCountMax.getValue());
				break;
			}

			case OM32:
				((Om32Settings) controller.getSettings2()).setMaxQueueCount(queueCountMax.getValue());
				break;

			// The channel is written as the optional value, so an unset field is stored as the
			// field's unset value.
			case OC32: {
				DecoderBase sh = (DecoderBase) controller.getSettings2();
				sh.setTransmissionInterval(transmissionInterval.getValue());
				sh.setChannel(channel.getOptionalValue());
				sh.setQueueCountMax(queueCountMax.getValue());
				break;
			}

			case ARTNET:
			case PM32:
				((DecoderBase) controller.getSettings2()).setTransmissionInterval(transmissionInterval.getValue());
				break;

			// Subtracts the one that loadDeviceSettings added. A shown value of 1 stores 0, and a
			// shown value of 0 stores -1.
			case DTC:
				((TurntableModule) controller.getSettings2()).setPolarityOffset(turntablePolarityOffset.getValue() - 1);
				break;

			case DSI2: {
				StationSettings dsi2 = (StationSettings) controller.getSettings2();
				dsi2.setDeviceNumber(feedbackDeviceNumber.getValue());
				dsi2.setLongAddressOffset(protocolAddressLongOffset.getValue());
				break;
			}

			// Hands the module editor's data to the ModuleCapable settings, as in the station
			// group.
			case HSI88:
			case HSI88_USB:
			case UCON_S88:
				((ModuleCapable) controller.getSettings2()).getDefaultCount(s88Settings.getModules());
				break;

			// The selector's selection is cast to ImmutableList. The event interval comes from
			// channelInterval.
			case UCON_MANAGER: {
				BoosterDriver con = (BoosterDriver) controller.getSettings2();
				con.setEventInterval(channelInterval.getValue());
				con.setProtocols((ImmutableList) uconManager.getSelection());
				con.setLongAddressOffset(protocolAddressLongOffset.getValue());
				con.setAccessoryOffset(accessoryOffset.isSelected());
				con.setAccessoryOutputInverted(accessoryOutputInvert.isSelected());
				break;
			}

			// Both BiDiB types share one settings class, and the receiver is stored as its
			// optional value.
			case BIDIB:
			case NETBIDIB: {
				BidibAccessoryNode bid = (BidibAccessoryNode) controller.getSettings2();
				bid.setReceiver(receiver.getOptionalValue());
				bid.setLongAddressOffset(protocolAddressLongOffset.getValue());
				bid.setAccessoryOffset(accessoryOffset.isSelected());
				bid.setAccessoryOutputInverted(accessoryOutputInvert.isSelected());
				bid.setMaximumQueueCount(queueCountMax.getValue());
				break;
			}

			case MX10S:
			case MX10N: {
				ProtocolHandler mx = (ProtocolHandler) controller.getSettings2();
				mx.setAccessoryOffset(accessoryOffset.isSelected());
				break;
			}

			// The field shown under feedbacks is stored as the NCE event interval.
			case NCE: {
				BusDevice nce = (BusDevice) controller.getSettings2();
				nce.setEventInterval(feedbackInterval.getValue());
				nce.setLongAddressOffset(protocolAddressLongOffset.getValue());
				nce.setAccessoryOutputInverted(accessoryOutputInvert.isSelected());
				break;
			}

			case SPROG: {
				SProgDecoderType sp = (SProgDecoderType) controller.getSettings2();
				sp.setLongAddressOffset(protocolAddressLongOffset.getValue());
				sp.setAccessoryOffset(accessoryOffset.isSelected());
				sp.setAccessoryOutputInverted(accessoryOutputInvert.isSelected());
				break;
			}

			case DCC_EX: {
				DccExSettings dcx = (DccExSettings) controller.getSettings2();
				dcx.setNewFunctions(protocolFunctionsNew.isSelected());
				dcx.setAccessoryOffset(accessoryOffset.isSelected());
				dcx.setAccessoryOutputInverted(accessoryOutputInvert.isSelected());
				break;
			}

			// Stores the same interval, offset, S88 and CAN id data as CS2, plus the mfx counter
			// and without locomotive import.
			case SRSEII:
			case CDB_CC: {
				MfxLocoSettings srs = (MfxLocoSettings) controller.getSettings2();
				srs.setChannelInterval(channelInterval.getValue());
				srs.setLongAddressOffset(protocolAddressLongOffset.getValue());
				srs.setMfxCounter(mfxCounter.getValue());
				srs.setS88ModuleCount(feedbackS88Count.getOptionalValue());
				srs.setCanFeedbackId(feedbackCanId.getOptionalValue());
				break;
			}

			// Shares the uconManager selector with UCON_MANAGER and stores its interval from
			// channelInterval.
			case LODI_RE:
			case LODI_RE_LX: {
				LodiSettings lre = (LodiSettings) controller.getSettings2();
				lre.setInterval(channelInterval.getValue());
				lre.setProtocols((ImmutableList) uconManager.getSelection());
				lre.setLongAddressOffset(protocolAddressLongOffset.getValue());
				lre.setAccessoryOffset(accessoryOffset.isSelected());
				lre.setAccessoryOutputInverted(accessoryOutputInvert.isSelected());
				break;
			}

			// Stores the MASSOTH transmission interval from transmissionIntervalMinimum, the same
			// field MARKLIN uses.
			case MASSOTH:
				((CommandStationFactory) controller.getSettings2()).setTransmissionInterval(transmissionIntervalMinimum.getValue());
				break;

			// Types with an empty layout, such as DEMO or the LODI S88 types, land here and only
			// reload.
			default:
				break;
		}

		// Runs after every case, including default, so the settings object reloads even when no
		// field was copied.
		controller.getSettings2().reload();
	}

	/**
	 * Loads all controller specific settings into the editor controls.
	 */
	public final void loadDeviceSettings(final ControllerType cct, final ControllerContext config) {
		// The same casts as in saveDeviceSettings, on the passed context instead of the
		// controller. A context of the wrong class throws ClassCastException partway through, and
		// types without a case leave every field unchanged.
		switch (cct) {
			case MARKLIN: {
				CanBusSettings md = (CanBusSettings) config;
				transmissionIntervalMinimum.setValue(md.getTransmissionInterval());
				feedbackInterval.setValue(md.getFeedbackInterval());
				feedbackS88Count.setOptionalValue(md.getS88ModuleCount());
				break;
			}

			case INTELLIBOX:
			case TWINCENTER:
			case TAMS:
			case MC2:
			case OPEN_DCC:
			case RAPTOR: {
				StationConfig sc = (StationConfig) config;
				eventInterval.setValue(sc.getEventInterval());
				protocolFunctionsNew.setSelected(sc.isNewFunctions());

				// Mirrors the save branch: ModuleCapable configs fill the module editor, and
				// others fill the single count field.
				if(sc instanceof ModuleCapable) {
					var hsi = (ModuleCapable) sc;
					s88Settings.setModules(hsi.getModuleCount());

				} else {
					feedbackS88Count.setOptionalValue(sc.getS88ModuleCount());
				}

				break;
			}

			case MRDIRECT: {
				StationConfig sc = (StationConfig) config;
				eventInterval.setValue(sc.getEventInterval());
				feedbackS88Count.setOptionalValue(sc.getS88ModuleCount());
				break;
			}

			// SYSTEMS has no body and falls through to the ECOS case.
			case SYSTEMS:

			case ECOS: {
				SyncSettings systems = (SyncSettings) config;
				accessoriesSwitchAddress.setSelected(systems.isSwitchAccessoriesOnAddress());
				synchronizationLocomotivesReset.setSelected(systems.isResetLocomotives());
				synchronizationAccessoriesReset.setSelected(systems.isResetAccessories());
				// Called explicitly so the enabled state of the accessories reset matches the
				// loaded switch-address flag, whether or not setSelected notifies listeners.
				updateSynchronizationReset();
				feedbackS88Base.setOptionalValue(systems.getS88Base());
				break;
			}

			case CS2: {
				CanBus can = (CanBus) config;
				channelInterval.setValue(can.getChannelInterval());
				protocolAddressLongOffset.setValue(can.getLongAddressOffset());
				locomotiveImport.setSelected(can.isImportLocs());
				feedbackS88Count.setOptionalValue(can.getS88ModuleCount());
				feedbackCanId.setOptionalValue(can.getCanFeedbackId());
				break;
			}

			case LENZ:
			case LENZ_USB:
			case LENZ_IP:
			case HORNBY: {
				AbstractSettings ll = (AbstractSettings) config;
				protocolFunctionsNew.setSelected(ll.getNewFunctions());
				locomotiveInterval.setValue(ll.getLocPollingInterval());
				accessoryOutputInvert.setSelected(ll.isAccessoryOutputInverted());
				break;
			}

			case ZF5: {
				Zf5Settings zf5 = (Zf5Settings) config;
				locomotiveInterval.setValue(zf5.getLocPollingInterval());
				accessoryOffset.setSelected(zf5.isAccessoryOffset());
				accessoryOutputInvert.setSelected(zf5.isAccessoryOutputInverted());
				break;
			}

			case ROCO: {
				RocoSettings roco = (RocoSettings) config;
				locomotiveInterval.setValue(roco.getLocPollingInterval());
				accessoryOffset.setSelected(roco.isAccessoryOffset());
				accessoryOutputInvert.setSelected(roco.isAccessoryOutputInverted());
				break;
			}

			// This AddressRange exposes getStart/getEnd. The MDE case uses the comm class with
			// getLow/getHigh.
			case Z21: {
				nl.gallafen.train.decoder.Z21Settings z21 = (nl.gallafen.train.decoder.Z21Settings) config;
				channelInterval.setValue(z21.getEventInterval());
				accessoryOffset.setSelected(z21.isAccessoryOffset());
				accessoryOutputInvert.setSelected(z21.isAccessoryOutputInverted());
				AddressRange address = z21.getFeedbackReportAddress();
				protocolSwitchAcknowledgement.setOptionalValue(z21.getSwitchAcknowledgement());
				feedbackRailcomPolarity.setSelected(z21.isRailComPolarityAvailable());
				itemRangeStart.setValue(address.getStart());
				itemRangeEnd.setValue(address.getEnd());
				break;
			}

			case MDE: {
				Z21Settings mde = (Z21Settings) config;
				channelInterval.setValue(mde.getEventInterval());
				accessoryOutputInvert.setSelected(mde.isAccessoryOutputInverted());
				nl.gallafen.train.comm.AddressRange address = mde.getFeedbackReportAddress();
				protocolSwitchAcknowledgement.setOptionalValue(mde.getSwitchAcknowledgement());
				feedbackRailcomPolarity.setSelected(mde.isRailComPolarityAvailable());
				itemRangeStart.setValue(address.getLow());
				itemRangeEnd.setValue(address.getHigh());
				break;
			}

			case S88_XPRESSNET_LI: {
				var s8 = (S8Config) config;
				locomotiveInterval.setValue(s8.getLocPollingInterval());
				accessoryOffset.setSelected(s8.isAccessoryOffset());
				accessoryOutputInvert.setSelected(s8.isAccessoryOutputInverted());
				feedbackS88Base.setOptionalValue(s8.getBaseModule());
				feedbackS88Count.setOptionalValue(s8.getModuleCount());
				break;
			}

			case MOBASBS: {
				MobasSettings mo = (MobasSettings) config;
				protocolPrefixed.setSelected(mo.isPrefixed());
				locomotiveImport.setSelected(mo.isImport());
				protocolStoreBack.setSelected(mo.isStoreBack());
				protocolFunctionsNew.setSelected(mo.getNewFunctions());
				accessoryOutputInvert.setSelected(mo.isAccessoryOutputInverted());
				break;
			}

			case LOCONET:
			case LOCONET_MC:
			case LOCONET_TCP:
			case LOCONET_SERVER:
			case INTELLIBOX_USB:
			case DR5000_USB: {
				DecoderSettings ln = (DecoderSettings) config;
				AddressRange dif = ln.getFeedbackReportAddress();
				// The checkbox is loaded even when it is hidden. isVirtualActive still ignores it
				// when both vehicles and accessories are accepted.
				virtual.setSelected(ln.isVirtual());
				protocolFunctionsNew.setSelected(ln.hasNewFunctions());
				protocolSwitchAcknowledgement.setOptionalValue(ln.getSwitchAcknowledgement());
				feedbackRailcomPolarity.setSelected(ln.getSettings());
				itemRangeStart.setValue(dif.getStart());
				itemRangeEnd.setValue(dif.getEnd());
				break;
			}

			case SELECTRIX: {
				SelectrixSettings sx = (SelectrixSettings) config;
				eventInterval.setValue(sx.getInterval());
				busChannelsExtra.setSelected(sx.isExtraChannels());
				virtual.setSelected(sx.isVirtual());
				break;
			}

			// setBusPorts derives the busExtra checkbox from the stored indices and updates the
			// port enabled states.
			case RSLX:
			case ZS1: {
				BusSettings sl = (BusSettings) config;
				setBusPorts(sl.getAccessoryCount(), sl.getFeedbackCount());
				busChannelsExtra.setSelected(sl.getExtraChannels());
				virtual.setSelected(sl.isVirtual());
				break;
			}

			case RMX:
			case RMX_NET: {
				RmxSettings rmx = (RmxSettings) config;
				virtual.setSelected(rmx.isVirtual());
				protocolAddressLongOffset.setValue(rmx.getLongAddressOffset());
				locomotiveImport.setSelected(rmx.isImportLocs());
				protocolFunctionsNew.setSelected(rmx.isNewFunctions());
				break;
			}

			// setBusConfig rebuilds busCount, busFixed and both indices from the stored count and
			// the -1 markers that the save case writes.
			case MUET: {
				MuetSettings muet = (MuetSettings) config;
				setBusConfig(muet.getCount(), muet.getAccessoryCount(), muet.getFeedbackCount());
				busChannelsExtra.setSelected(muet.getExtraChannels());
				virtual.setSelected(muet.isVirtual());
				break;
			}

			case FCC: {
				FccSettings fcc = (FccSettings) config;
				eventInterval.setValue(fcc.getEventInterval());
				setBusPorts(fcc.getAccessoryCount(), fcc.getFeedbackCount());
				// The selection comes from the settings. Whether the selector is editable is
				// decided by buildControls, not here.
				protocolLocs.setSelection(fcc.getProtocols());
				protocolAddressLongOffset.setValue(fcc.getLongAddressOffset());
				protocolFunctionsNew.setSelected(fcc.getNewFunctions());
				break;
			}

			case ZS2: {
				Zs2Settings zs2 = (Zs2Settings) config;
				busChannelsExtra.setSelected(zs2.isExtraChannels());
				setBusPorts(zs2.getAccessoryCount(), zs2.getFeedbackCount());
				protocolLocs.setSelection(zs2.getProtocols());
				protocolAddressLongOffset.setValue(zs2.getLongAddressOffset());
				break;
			}

			case DINAMO: {
				DecoderConfig dic = (DecoderConfig) config;
				transmissionInterval.setValue(dic.getTransmissionInterval());
				protocolAddressLongOffset.setValue(dic.getLongAddress());
				hfiLevel.setValue(dic.getHfiLevel());
				flashPeriod.setValue(dic.getFlashPeriod());
				trackPolarityInvert.setSelected(dic.isInvertPolarity());
				trackPolarity3Rail.setSelected(dic.isDc3Rail());
				queueCountMax.setValue(dic.getQueueCountMax());
				break;
			}

			case UCCI: {
				DecoderConfig uci = (DecoderConfig) config;
				transmissionInterval.setValue(uci.getTransmissionInterval());
				queueCountMax.setValue(uci.getQueueCountMax());
				break;
			}

			case OM32: {
				Om32Settings om32 = (Om32Settings) config;
				queueCountMax.setValue(om32.getMaxQueueCount());
				break;
			}

			case OC32: {
				DecoderBase sh = (DecoderBase) config;
				transmissionInterval.setValue(sh.getTransmissionInterval());
				channel.setOptionalValue(sh.getChannel());
				queueCountMax.setValue(sh.getQueueCountMax());
				break;
			}

			case ARTNET:
			case PM32: {
				DecoderBase pm = (DecoderBase) config;
				transmissionInterval.setValue(pm.getTransmissionInterval());
				break;
			}

			// Shows the stored offset plus one. A stored 0 appears as 1 and a stored 47 as 48, the
			// field's upper bound.
			case DTC: {
				TurntableModule dtc = (TurntableModule) config;
				turntablePolarityOffset.setValue(dtc.getPolarityOffset() + 1);
				break;
			}

			case DSI2: {
				StationSettings dsi2 = (StationSettings) config;
				feedbackDeviceNumber.setValue(dsi2.getDeviceNumber());
				protocolAddressLongOffset.setValue(dsi2.getLongAddressOffset());
				break;
			}

			// This case has no block, so the var declared here is in scope for the rest of the
			// switch, and a later case may not reuse the name hsi88.
			case HSI88:
			case HSI88_USB:
			case UCON_S88:
				var hsi88 = (ModuleCapable) config;
				s88Settings.setModules(hsi88.getModuleCount());
				break;

			case UCON_MANAGER: {
				BoosterDriver ucon = (BoosterDriver) config;
				channelInterval.setValue(ucon.getEventInterval());
				uconManager.setSelection(ucon.getProtocols());
				protocolAddressLongOffset.setValue(ucon.getLongAddressOffset());
				accessoryOffset.setSelected(ucon.isAccessoryOffset());
				accessoryOutputInvert.setSelected(ucon.isAccessoryOutputInverted());
				break;
			}

			case BIDIB:
			case NETBIDIB: {
				BidibAccessoryNode bid = (BidibAccessoryNode) config;
				receiver.setOptionalValue(bid.getReceiver());
				protocolAddressLongOffset.setValue(bid.getLongAddressOffset());
				accessoryOffset.setSelected(bid.isAccessoryOffset());
				accessoryOutputInvert.setSelected(bid.isAccessoryOutputInverted());
				queueCountMax.setValue(bid.getMaximumQueueCount());
				break;
			}

			case MX10S:
			case MX10N: {
				ProtocolHandler mx = (ProtocolHandler) config;
				accessoryOffset.setSelected(mx.isAccessoryOffset());
				break;
			}

			case NCE: {
				BusDevice nce = (BusDevice) config;
				protocolAddressLongOffset.setValue(nce.getLongAddressOffset());
				accessoryOutputInvert.setSelected(nce.isAccessoryOutputInverted());
				feedbackInterval.setValue(nce.getEventInterval());
				break;
			}

			case SPROG: {
				SProgDecoderType sp = (SProgDecoderType) config;
				protocolAddressLongOffset.setValue(sp.getLongAddressOffset());
				accessoryOffset.setSelected(sp.isAccessoryOffset());
				accessoryOutputInvert.setSelected(sp.isAccessoryOutputInverted());
				break;
			}

			case DCC_EX: {
				DccExSettings dcx = (DccExSettings) config;
				protocolFunctionsNew.setSelected(dcx.useNewFunctions());
				accessoryOffset.setSelected(dcx.isAccessoryOffset());
				accessoryOutputInvert.setSelected(dcx.isAccessoryOutputInverted());
				break;
			}

			case SRSEII:
			case CDB_CC: {
				MfxLocoSettings srs = (MfxLocoSettings) config;
				channelInterval.setValue(srs.getChannelInterval());
				protocolAddressLongOffset.setValue(srs.getLongAddressOffset());
				mfxCounter.setValue(srs.getMfxCounter());
				feedbackS88Count.setOptionalValue(srs.getS88ModuleCount());
				feedbackCanId.setOptionalValue(srs.getCanFeedbackId());
				break;
			}

			case LODI_RE:
			case LODI_RE_LX: {
				LodiSettings lre = (LodiSettings) config;
				channelInterval.setValue(lre.getInterval());
				uconManager.setSelection(lre.getProtocols());
				protocolAddressLongOffset.setValue(lre.getLongAddressOffset());
				accessoryOffset.setSelected(lre.isAccessoryOffset());
				accessoryOutputInvert.setSelected(lre.isAccessoryOutputInverted());
				break;
			}

			case MASSOTH: {
				CommandStationFactory mas = (CommandStationFactory) config;
				transmissionIntervalMinimum.setValue(mas.getTransmissionInterval());
				break;
			}

			// Fields keep the values left by an earlier load when the type has no case.
			default:
				break;
		}
	}

	/**
	 * Clamps a port field's value into the range of bc buses, using clampIndex.
	 */
	private static int busIndex(final NumberField s, final int bc) {
		return clampIndex(s.getValue(), bc);
	}

	/**
	 * Negative input becomes 0, and larger input is capped at bc-1. For example, nr -1 gives 0,
	 * and nr 5 with bc 3 gives 2. With bc 0 any non-negative nr gives -1.
	 */
	private static int clampIndex(final int nr, final int bc) {
		return nr < 0 ? 0 : Math.min(nr, bc - 1);
	}

	/**
	 * Clears the form first and lays it out again at the end. Each case adds label and component
	 * pairs to a fresh FormBuilder. Types with a bare createPanel get an empty form, and types
	 * without a case create no FormBuilder at all.
	 */
	public void buildControls(final ControllerType cct) {
		resetLayout();

		switch (cct) {
			// The transmission interval is always shown, and the feedback interval and S88 count
			// only when feedbacks are accepted.
			case MARKLIN: {
				FormBuilder b = createPanel();
				b.add(transmissionIntervalMinimum.getLabel());
				b.add(transmissionIntervalMinimum.getComponent());

				if(accepts(ControlType.FEEDBACKS)) {
					b.add(feedbackInterval.getLabel());
					b.add(feedbackInterval.getComponent());
					b.add(feedbackS88Count.getCaption());
					b.add(feedbackS88Count.getComponent());
				}

				break;
			}

			case INTELLIBOX:
			case TWINCENTER:
			case TAMS:
			case MC2:
			case OPEN_DCC:
			case RAPTOR: {
				FormBuilder b = createPanel();
				b.add(eventInterval.getLabel());
				b.add(eventInterval.getComponent());

				if(accepts(ControlType.VEHICLES)) {
					b.add(protocolFunctionsNew.getLabel());
					b.add(protocolFunctionsNew.getComponent());
				}
				// Only OPEN_DCC with feedbacks accepted gets the module editor. The other types in
				// the group, and OPEN_DCC without feedbacks, show the single S88 count even when
				// feedbacks are not accepted.
				if (cct == ControllerType.OPEN_DCC && accepts(ControlType.FEEDBACKS)) {
					s88Settings.resetLimit();
					s88Settings.addTo(b);
				} else {
					b.add(feedbackS88Count.getCaption());
					b.add(feedbackS88Count.getComponent());
				}

				break;
			}

			case MRDIRECT: {
				FormBuilder b = createPanel();
				b.add(eventInterval.getLabel());
				b.add(eventInterval.getComponent());

				b.add(feedbackS88Count.getCaption());
				b.add(feedbackS88Count.getComponent());

				break;
			}

			case SYSTEMS:
			case ECOS: {
				FormBuilder b = createPanel();

				if(accepts(ControlType.ACCESSORIES)) {
					b.add(accessoriesSwitchAddress.getLabel());
					b.add(accessoriesSwitchAddress.getComponent());
				}

				// The synchronization heading is added even if neither reset checkbox below it is
				// accepted.
				b.add(Messages.get("interface.synchronization"));

				if(accepts(ControlType.VEHICLES)) {
					b.add(synchronizationLocomotivesReset.getLabel());
					b.add(synchronizationLocomotivesReset.getComponent());
				}

				if(accepts(ControlType.ACCESSORIES)) {
					b.add(synchronizationAccessoriesReset.getLabel());
					b.add(synchronizationAccessoriesReset.getComponent());
				}

				if(accepts(ControlType.FEEDBACKS)) {
					b.add(ControlType.FEEDBACKS.getTitle());
					b.add(feedbackS88Base.getCaption());
					b.add(feedbackS88Base.getComponent());
				}

				break;
			}

			// Shows the interval unconditionally, with vehicle and feedback sections added by the
			// filter.
			case CS2: {
				FormBuilder b = createPanel();

				b.add(channelInterval.getLabel());
				b.add(channelInterval.getComponent());

				if(accepts(ControlType.VEHICLES)) {
					b.add(ControlType.VEHICLES.getTitle());
					b.add(protocolAddressLongOffset.getLabel());
					b.add(protocolAddressLongOffset.getComponent());
					b.add(locomotiveImport.getLabel());
					b.add(locomotiveImport.getComponent());
				}

				if(accepts(ControlType.FEEDBACKS)) {
					b.add(ControlType.FEEDBACKS.getTitle());
					b.add(feedbackS88Count.getCaption());
					b.add(feedbackS88Count.getComponent());
					b.add(feedbackCanId.getCaption());
					b.add(feedbackCanId.getComponent());
				}

				break;
			}

			case LENZ:
			case LENZ_USB:
			case LENZ_IP:
			case HORNBY: {
				FormBuilder b = createPanel();

				if(accepts(ControlType.VEHICLES)) {
					b.add(ControlType.VEHICLES.getTitle());

					b.add(locomotiveInterval.getLabel());
					b.add(locomotiveInterval.getComponent());

					b.add(protocolFunctionsNew.getLabel());
					b.add(protocolFunctionsNew.getComponent());
				}

				if(accepts(ControlType.ACCESSORIES)) {
					b.add(ControlType.ACCESSORIES.getTitle());

					b.add(accessoryOutputInvert.getLabel());
					b.add(accessoryOutputInvert.getComponent());
				}

				break;
			}

			case ZF5: {
				FormBuilder b = createPanel();

				if(accepts(ControlType.VEHICLES)) {
					b.add(ControlType.VEHICLES.getTitle());
					b.add(locomotiveInterval.getLabel());
					b.add(locomotiveInterval.getComponent());
				}

				if(accepts(ControlType.ACCESSORIES)) {
					b.add(ControlType.ACCESSORIES.getTitle());
					b.add(accessoryOffset.getLabel());
					b.add(accessoryOffset.getComponent());

					b.addGap();
					b.add(accessoryOutputInvert.getLabel());
					b.add(accessoryOutputInvert.getComponent());
				}

				break;
			}

			case ROCO: {
				FormBuilder b = createPanel();

				if(accepts(ControlType.VEHICLES)) {
					b.add(ControlType.VEHICLES.getTitle());
					b.add(locomotiveInterval.getLabel());
					b.add(locomotiveInterval.getComponent());
				}

				if(accepts(ControlType.ACCESSORIES)) {
					b.add(ControlType.ACCESSORIES.getTitle());
					b.add(accessoryOffset.getLabel());
					b.add(accessoryOffset.getComponent());

					b.addGap();
					b.add(accessoryOutputInvert.getLabel());
					b.add(accessoryOutputInvert.getComponent());
				}

				break;
			}

			// The report address section is shown only when feedbacks are accepted, but save
			// writes the range regardless.
			case Z21:{
				FormBuilder b = createWidePanel();

				b.add(channelInterval.getLabel());
				b.add(channelInterval.getComponent());
				b.addGap();

				if(accepts(ControlType.ACCESSORIES)) {
					b.add(ControlType.ACCESSORIES.getTitle());
					b.add(accessoryOffset.getLabel());
					b.add(accessoryOffset.getComponent());
					b.addGap();

					b.add(accessoryOutputInvert.getLabel());
					b.add(accessoryOutputInvert.getComponent());
					b.addGap();
				}

				if(accepts(ControlType.FEEDBACKS)) {
					b.add("LocoNet®");

					b.add(feedbackRailcomPolarity.getLabel());
					b.addSpanned(feedbackRailcomPolarity.getComponent());

					b.add(Messages.get("interface.feedback.report.address"));
					b.add(itemRangeStart.getLabel());
					b.add(itemRangeStart.getComponent());

					b.add(itemRangeEnd.getLabel());
					b.add(itemRangeEnd.getComponent());
				}

				break;
			}

			// Same as Z21 but without the accessory offset, which matches the constant false
			// written on save.
			case MDE:{
				FormBuilder b = createWidePanel();

				b.add(channelInterval.getLabel());
				b.add(channelInterval.getComponent());
				b.addGap();

				if(accepts(ControlType.ACCESSORIES)) {
					b.add(ControlType.ACCESSORIES.getTitle());
					b.add(accessoryOutputInvert.getLabel());
					b.add(accessoryOutputInvert.getComponent());
					b.addGap();
				}

				if(accepts(ControlType.FEEDBACKS)) {
					b.add("LocoNet®");

					b.add(feedbackRailcomPolarity.getLabel());
					b.addSpanned(feedbackRailcomPolarity.getComponent());

					b.add(Messages.get("interface.feedback.report.address"));
					b.add(itemRangeStart.getLabel());
					b.add(itemRangeStart.getComponent());

					b.add(itemRangeEnd.getLabel());
					b.add(itemRangeEnd.getComponent());
				}

				break;
			}

			case S88_XPRESSNET_LI: {
				FormBuilder b = createPanel();

				if (accepts(ControlType.VEHICLES)) {
					b.add(ControlType.VEHICLES.getTitle());
					b.add(locomotiveInterval.getLabel());
					b.add(locomotiveInterval.getComponent());
				}

				if(accepts(ControlType.ACCESSORIES)) {
					b.add(ControlType.ACCESSORIES.getTitle());
					b.add(accessoryOffset.getLabel());
					b.add(accessoryOffset.getComponent());
					b.add(accessoryOutputInvert.getLabel());
					b.add(accessoryOutputInvert.getComponent());
				}

				if(accepts(ControlType.FEEDBACKS)) {
					b.add(ControlType.FEEDBACKS.getTitle());
					b.add(feedbackS88Base.getCaption());
					b.add(feedbackS88Base.getComponent());
					b.add(feedbackS88Count.getCaption());
					b.add(feedbackS88Count.getComponent());
				}

				break;
			}

			case MOBASBS: {
				FormBuilder b = createPanel();

				b.add(protocolPrefixed.getLabel());
				b.add(protocolPrefixed.getComponent());

				if(accepts(ControlType.VEHICLES)) {
					b.add(ControlType.VEHICLES.getTitle());
					b.add(locomotiveImport.getLabel());
					b.add(locomotiveImport.getComponent());

					b.add(protocolStoreBack.getLabel());
					b.add(protocolStoreBack.getComponent());

					b.add(protocolFunctionsNew.getLabel());
					b.add(protocolFunctionsNew.getComponent());
				}

				if(accepts(ControlType.ACCESSORIES)) {
					b.add(ControlType.ACCESSORIES.getTitle());
					b.add(accessoryOutputInvert.getLabel());
					b.add(accessoryOutputInvert.getComponent());
				}

				break;
			}

			// The virtual checkbox comes first and only under the addVirtualControls condition.
			// The function flag is shown whatever the filter accepts.
			case LOCONET:
			case LOCONET_MC:
			case LOCONET_TCP:
			case LOCONET_SERVER:
			case INTELLIBOX_USB:
			case DR5000_USB: {
				FormBuilder b = createWidePanel();
				addVirtualControls(b);

				b.add(protocolFunctionsNew.getLabel());
				b.addSpanned(protocolFunctionsNew.getComponent());

				if(accepts(ControlType.ACCESSORIES)) {
					b.add(protocolSwitchAcknowledgement.getCaption());
					b.add(protocolSwitchAcknowledgement.getComponent());
					b.addGap();
				}

				if(accepts(ControlType.FEEDBACKS)) {
					b.add(feedbackRailcomPolarity.getLabel());
					b.addSpanned(feedbackRailcomPolarity.getComponent());

					b.add(Messages.get("interface.feedback.report.address"));
					b.add(itemRangeStart.getLabel());
					b.add(itemRangeStart.getComponent());

					b.add(itemRangeEnd.getLabel());
					b.add(itemRangeEnd.getComponent());
				}

				break;
			}

			case SELECTRIX: {
				FormBuilder b = createPanel();
				addVirtualControls(b);

				b.add(eventInterval.getLabel());
				b.add(eventInterval.getComponent());

				b.add(busChannelsExtra.getLabel());
				b.add(busChannelsExtra.getComponent());

				break;
			}

			// The bus port controls come from addBusControls, which is shared with FCC and ZS2.
			case RSLX:case ZS1: {
				FormBuilder b = createPanel();
				addVirtualControls(b);
				b.add(busChannelsExtra.getLabel());
				b.add(busChannelsExtra.getComponent());
				addBusControls(b);

				break;
			}

			case RMX:case RMX_NET: {
				FormBuilder b = createPanel();
				addVirtualControls(b);

				if(accepts(ControlType.VEHICLES)) {
					b.add(protocolAddressLongOffset.getLabel());
					b.add(protocolAddressLongOffset.getComponent());
					b.add(locomotiveImport.getLabel());
					b.add(locomotiveImport.getComponent());
					b.add(protocolFunctionsNew.getLabel());
					b.addSpanned(protocolFunctionsNew.getComponent());
				}

				break;
			}

			// MUET lays out its bus fields directly, with busCount and busFixed, instead of using
			// addBusControls with busExtra.
			case MUET: {
				FormBuilder b = createPanel();
				addVirtualControls(b);

				b.add(busChannelsExtra.getLabel());
				b.add(busChannelsExtra.getComponent());
				b.add(busCount.getLabel());
				b.add(busCount.getComponent());
				b.addSeparator();
				b.add(busFixed.getLabel());
				b.add(busFixed.getComponent());
				b.add(busAccessory.getLabel());
				b.add(busAccessory.getComponent());

				if(accepts(ControlType.FEEDBACKS)) {
					b.add(busFeedback.getLabel());
					b.add(busFeedback.getComponent());
				}

				break;
			}

			case FCC: {
				FormBuilder b = createPanel();

				b.add(eventInterval.getLabel());
				b.add(eventInterval.getComponent());

				addBusControls(b);

				if(accepts(ControlType.VEHICLES)) {
					b.addSeparator();

					// FCC makes the shared selector editable. ZS2 sets it back to read-only, so
					// the state always comes from the last build.
					protocolLocs.setEditable(true);
					b.add(protocolLocs.getTitleLabel());
					b.add(protocolLocs.getEditor());

					b.add(protocolAddressLongOffset.getLabel());
					b.add(protocolAddressLongOffset.getComponent());
					b.add(protocolFunctionsNew.getLabel());
					b.add(protocolFunctionsNew.getComponent());
				}

				break;
			}

			case ZS2:{
				FormBuilder b = createPanel();

				b.add(busChannelsExtra.getLabel());
				b.add(busChannelsExtra.getComponent());
				addBusControls(b);

				if(accepts(ControlType.VEHICLES)) {
					b.addSeparator();
					// Read-only for ZS2, while its selection is still saved through the same cast
					// as for FCC.
					protocolLocs.setEditable(false);
					b.add(protocolLocs.getTitleLabel());
					b.add(protocolLocs.getEditor());

					b.add(protocolAddressLongOffset.getLabel());
					b.add(protocolAddressLongOffset.getComponent());
				}

				break;
			}

			case DINAMO: {
				FormBuilder b = createPanel();
				b.add(transmissionInterval.getLabel());
				b.add(transmissionInterval.getComponent());
				b.addGap();

				if(accepts(ControlType.VEHICLES)) {
					b.add(ControlType.VEHICLES.getTitle());
					b.add(protocolAddressLongOffset.getLabel());
					b.add(protocolAddressLongOffset.getComponent());
					b.add(hfiLevel.getLabel());
					b.add(hfiLevel.getComponent());
					b.add(trackPolarityInvert.getLabel());
					b.add(trackPolarityInvert.getComponent());
					b.add(trackPolarity3Rail.getLabel());
					b.add(trackPolarity3Rail.getComponent());
				}

				if(accepts(ControlType.ACCESSORIES)) {
					b.add(ControlType.ACCESSORIES.getTitle());
					b.add(queueCountMax.getLabel());
					b.add(queueCountMax.getComponent());
					b.add(flashPeriod.getLabel());
					b.add(flashPeriod.getComponent());
				}

				break;
			}

			case UCCI: {
				FormBuilder b = createWidePanel();
				b.add(transmissionInterval.getLabel());
				b.add(transmissionInterval.getComponent());
				b.addGap();

				if(accepts(ControlType.ACCESSORIES)) {
					b.add(queueCountMax.getLabel());
					b.add(queueCountMax.getComponent());
					b.addGap();
				}

				break;
			}

			case OM32: {
				FormBuilder b = createPanel();

				if(accepts(ControlType.ACCESSORIES)) {
					b.add(queueCountMax.getLabel());
					b.add(queueCountMax.getComponent());
				}

				break;
			}

			case OC32: {
				FormBuilder b = createPanel();
				b.add(transmissionInterval.getLabel());
				b.add(transmissionInterval.getComponent());
				b.add(channel.getCaption());
				b.add(channel.getComponent());

				if(accepts(ControlType.ACCESSORIES)) {
					b.add(queueCountMax.getLabel());
					b.add(queueCountMax.getComponent());
				}

				break;
			}

			case ARTNET:
			case PM32: {
				FormBuilder b = createPanel();

				if(accepts(ControlType.ACCESSORIES)) {
					b.add(transmissionInterval.getLabel());
					b.add(transmissionInterval.getComponent());
				}

				break;
			}

			case DTC: {
				FormBuilder b = createPanel();

				if(accepts(ControlType.ACCESSORIES)) {
					b.add(turntablePolarityOffset.getLabel());
					b.add(turntablePolarityOffset.getComponent());
				}

				break;
			}

			case DSI2: {
				FormBuilder b = createPanel();
				b.add(feedbackDeviceNumber.getLabel());
				b.add(feedbackDeviceNumber.getComponent());

				if(accepts(ControlType.VEHICLES)) {
					b.add(protocolAddressLongOffset.getLabel());
					b.add(protocolAddressLongOffset.getComponent());
				}

				break;
			}

			case HSI88:
			case HSI88_USB: {
				var b = createPanel();

				if(accepts(ControlType.FEEDBACKS)) {
					s88Settings.resetLimit();
					s88Settings.addTo(b);
				}

				break;
			}

			case UCON_S88: {
				var b = createPanel();

				if(accepts(ControlType.FEEDBACKS)) {
					// Sets a limit of 3 on the shared module editor. HSI88 and OPEN_DCC call
					// resetLimit so this limit does not persist.
					s88Settings.setLimit(3);
					s88Settings.addTo(b);
				}

				break;
			}

			case UCON_MANAGER: {
				FormBuilder b = createPanel();

				if(accepts(ControlType.BOOSTERS)) {
					b.add(channelInterval.getLabel());
					b.add(channelInterval.getComponent());
				}

				// The shared selector is made editable on each build, so a read-only state left by
				// an earlier layout does not persist here.
				if(accepts(ControlType.VEHICLES) || accepts(ControlType.ACCESSORIES)) {
					uconManager.setEditable(true);
					b.add(uconManager.getTitleLabel());
					b.add(uconManager.getEditor());
				}

				if(accepts(ControlType.VEHICLES)) {
					b.add(ControlType.VEHICLES.getTitle());
					b.add(protocolAddressLongOffset.getLabel());
					b.add(protocolAddressLongOffset.getComponent());
				}

				if(accepts(ControlType.ACCESSORIES)) {
					b.add(ControlType.ACCESSORIES.getTitle());
					b.add(accessoryOffset.getLabel());
					b.add(accessoryOffset.getComponent());

					b.addGap();

					b.add(accessoryOutputInvert.getLabel());
					b.add(accessoryOutputInvert.getComponent());

					b.addGap();
				}

				break;
			}

			case BIDIB:case NETBIDIB: {
				FormBuilder b = createPanel();

				b.add(receiver.getCaption());
				b.add(receiver.getComponent());
				// Sets the receiver default after the component has been added, on every BiDiB
				// build.
				receiver.setDefaultValue(0xF59B);

				if(accepts(ControlType.VEHICLES)) {
					b.add(ControlType.VEHICLES.getTitle());

					b.add(protocolAddressLongOffset.getLabel());
					b.add(protocolAddressLongOffset.getComponent());
				}

				if(accepts(ControlType.ACCESSORIES)) {
					b.add(ControlType.ACCESSORIES.getTitle());
					b.add(accessoryOffset.getLabel());
					b.add(accessoryOffset.getComponent());

					b.addGap();

					b.add(accessoryOutputInvert.getLabel());
					b.add(accessoryOutputInvert.getComponent());

					b.addGap();
					b.add(queueCountMax.getLabel());
					b.add(queueCountMax.getComponent());
	
					b.addGap();
				}

				break;
			}

			case MX10S:
			case MX10N: {
				FormBuilder b = createPanel();

				if(accepts(ControlType.ACCESSORIES)) {
					b.add(ControlType.ACCESSORIES.getTitle());
					b.add(accessoryOffset.getLabel());
					b.add(accessoryOffset.getComponent());
					b.addGap();
				}

				break;
			}

			case NCE: {
				FormBuilder b = createPanel();

				if(accepts(ControlType.VEHICLES)) {
					b.add(ControlType.VEHICLES.getTitle());
					b.add(protocolAddressLongOffset.getLabel());
					b.add(protocolAddressLongOffset.getComponent());
				}

				if(accepts(ControlType.ACCESSORIES)) {
					b.add(ControlType.ACCESSORIES.getTitle());
					b.add(accessoryOutputInvert.getLabel());
					b.add(accessoryOutputInvert.getComponent());
					b.addGap();
				}

				if(accepts(ControlType.FEEDBACKS)) {
					b.add(ControlType.FEEDBACKS.getTitle());
					b.add(feedbackInterval.getLabel());
					b.add(feedbackInterval.getComponent());
					b.addGap();
				}

				break;
			}

			case SPROG: {
				FormBuilder b = createPanel();

				if(accepts(ControlType.VEHICLES)) {
					b.add(ControlType.VEHICLES.getTitle());
					b.add(protocolAddressLongOffset.getLabel());
					b.add(protocolAddressLongOffset.getComponent());
				}

				if(accepts(ControlType.ACCESSORIES)) {
					b.add(ControlType.ACCESSORIES.getTitle());
					b.add(accessoryOffset.getLabel());
					b.add(accessoryOffset.getComponent());
					b.addGap();
					b.add(accessoryOutputInvert.getLabel());
					b.add(accessoryOutputInvert.getComponent());
					b.addGap();
				}

				break;
			}

			case DCC_EX: {
				FormBuilder b = createPanel();

				if(accepts(ControlType.VEHICLES)) {
					b.add(ControlType.VEHICLES.getTitle());
					b.add(protocolFunctionsNew.getLabel());
					b.add(protocolFunctionsNew.getComponent());
				}

				if(accepts(ControlType.ACCESSORIES)) {
					b.add(ControlType.ACCESSORIES.getTitle());
					b.add(accessoryOffset.getLabel());
					b.add(accessoryOffset.getComponent());
					b.addGap();
					b.add(accessoryOutputInvert.getLabel());
					b.add(accessoryOutputInvert.getComponent());
					b.addGap();
				}

				break;
			}

			case SRSEII:
			case CDB_CC: {
				FormBuilder b = createPanel();
				b.add(channelInterval.getLabel());
				b.add(channelInterval.getComponent());

				if(accepts(ControlType.VEHICLES)) {
					b.add(ControlType.VEHICLES.getTitle());
					b.add(protocolAddressLongOffset.getLabel());
					b.add(protocolAddressLongOffset.getComponent());
					b.add(mfxCounter.getLabel());
					b.add(mfxCounter.getComponent());
				}

				if(accepts(ControlType.FEEDBACKS)) {
					b.add(ControlType.FEEDBACKS.getTitle());
					b.add(feedbackS88Count.getCaption());
					b.add(feedbackS88Count.getComponent());
					b.add(feedbackCanId.getCaption());
					b.add(feedbackCanId.getComponent());
				}

				break;
			}

			case LODI_RE:
			case LODI_RE_LX: {
				FormBuilder b = createPanel();
				b.add(channelInterval.getLabel());
				b.add(channelInterval.getComponent());

				if(accepts(ControlType.VEHICLES) || accepts(ControlType.ACCESSORIES)) {
					uconManager.setEditable(true);
					b.add(uconManager.getTitleLabel());
					b.add(uconManager.getEditor());
				}

				if(accepts(ControlType.VEHICLES)) {
					b.add(ControlType.VEHICLES.getTitle());
					b.add(protocolAddressLongOffset.getLabel());
					b.add(protocolAddressLongOffset.getComponent());
				}

				if(accepts(ControlType.ACCESSORIES)) {
					b.add(ControlType.ACCESSORIES.getTitle());
					b.add(accessoryOffset.getLabel());
					b.add(accessoryOffset.getComponent());
					b.addGap();

					b.add(accessoryOutputInvert.getLabel());
					b.add(accessoryOutputInvert.getComponent());
					b.addGap();
				}

				break;
			}

			// These types have no interface options, so they get an empty form. saveDeviceSettings
			// only reloads them.
			case CDB_PC:
			case LODI_S88:
			case LODI_S88_LX:
			case LODI_SC: {
				createPanel();
				break;
			}

			// MASSOTH shows only the minimum transmission interval field.
			case MASSOTH:{
				FormBuilder b = createPanel();
				b.add(transmissionIntervalMinimum.getLabel());
				b.add(transmissionIntervalMinimum.getComponent());
				break;
			}

			case RC_LINK: {
				createPanel();
				break;
			}

			case BL_GBM16XN: {
				createPanel();
				break;
			}

			case GOT: {
				createPanel();
				break;
			}

			case MX1: {
				createPanel();
				break;
			}

			case KPF_SPEED_CAT: {
				createPanel();
				break;
			}

			case RZTEC_SPEEDBOX: {
				createPanel();
				break;
			}

			case DEMO: {
				createPanel();
				break;
			}

			default:
				break;
		}

		// Runs for every type, including those where no FormBuilder was created.
		finishLayout();
	}

	/**
	 * Package-private, so code in the same package can resync the enabled state after changing the
	 * switch-address flag.
	 */
	void updateSynchronizationReset() {
		synchronizationAccessoriesReset.setEnabled(!accessoriesSwitchAddress.isSelected());
	}

	/**
	 * Both builders start on the same content panel that resetLayout cleared.
	 */
	private FormBuilder createPanel() {
		return FormBuilder.create(getContentPanel()).begin();
	}

	/**
	 * Builds the same FormBuilder as createPanel. It is chosen for the Z21, MDE, LocoNet-group and
	 * UCCI layouts.
	 */
	private FormBuilder createWidePanel() {
		return FormBuilder.create(getContentPanel()).begin();
	}

	// Keeps the report address range ordered and at most 10 addresses wide.
	private void clampItemRange(final boolean startEdited) {
		// Start edited to 2030 with end at 2048 gives a width of 18, so the end becomes min(2040,
		// 2048) = 2040.
		int start = itemRangeStart.getValue();
		int end = itemRangeEnd.getValue();

		// Ordering is restored by moving the field that was not edited onto the edited one, so the
		// user's edit stands.
		if(end < start) {
			if(startEdited) {
				itemRangeEnd.setValue(start);

			} else {
				itemRangeStart.setValue(end);
			}

		} else {
			// The width limit also keeps the edited field fixed and moves the other. The min and
			// max guards keep the moved field inside 0..2048.
			if(end - start > 10) {
				if(startEdited) {
					itemRangeEnd.setValue(Math.min(start + 10, 2048));

				} else {
					itemRangeStart.setValue(Math.max(end - 10, 0));
				}
			}
		}
	}

	/**
	 * Used by the busExtra layouts. It writes the same enabled states as updateBusFixed, so
	 * whichever of the two ran last decides them.
	 */
	private void updateBusExtra() {
		boolean extra = busExtra.isSelected();
		busAccessory.setEnabled(extra);
		busFeedback.setEnabled(extra);
	}

	/**
	 * busFixed can only be enabled with more than one bus, and the port fields only when it is
	 * also selected. For example, a count of 3 with busFixed off leaves both ports disabled.
	 */
	private void updateBusFixed() {
		boolean multi = busCount.getValue() > 1;
		boolean fixed = multi && busFixed.isSelected();
		busFixed.setEnabled(multi);
		busAccessory.setEnabled(fixed);
		busFeedback.setEnabled(fixed);
	}

	/**
	 * With busExtra off this returns 0. Otherwise it returns the port value capped at 1: for
	 * example 0 stays 0, and 4 becomes 1.
	 */
	private int busValue(final NumberField port) {
		return busExtra.isSelected() ? Math.min(port.getValue(), 1) : 0;
	}

	/**
	 * busExtra is selected when either index is above 0. For example, ac 0 and sn 1 give bc 2 and
	 * select it, while 0 and 0, or -1 and -1, leave it cleared. updateBusExtra then matches the
	 * port enabled states.
	 */
	private void setBusPorts(final int ac, final int sn) {
		int bc = Math.max(ac, sn) + 1;
		busExtra.setSelected(bc > 1);
		busAccessory.setValue(ac);
		busFeedback.setValue(sn);
		updateBusExtra();
	}

	/**
	 * Reverses the MUET save. A stored count of 4 with both indices -1 loads busFixed cleared and
	 * ports 0, while a count of 4 with accessory 2 loads busFixed selected and accessory 2.
	 * updateBusFixed runs last so the enabled states follow the loaded values.
	 */
	private void setBusConfig(final int bc, final int ac, final int sn) {
		busCount.setValue(bc);
		busFixed.setSelected(bc > 1 && (ac >= 0 || sn >= 0));
		busAccessory.setValue(clampIndex(ac, bc));
		busFeedback.setValue(clampIndex(sn, bc));
		updateBusFixed();
	}

	/**
	 * The accessory port is added whatever the filter accepts, and the feedback port only when
	 * feedbacks are accepted.
	 */
	private void addBusControls(final FormBuilder b) {
		b.add(busExtra.getLabel());
		b.add(busExtra.getComponent());
		b.add(busAccessory.getLabel());
		b.add(busAccessory.getComponent());
		if(accepts(ControlType.FEEDBACKS)) {
			b.add(busFeedback.getLabel());
			b.add(busFeedback.getComponent());
		}
	}
}
