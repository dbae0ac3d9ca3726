package nl.gallafen.train.swing.editor3;

import java.awt.BorderLayout;
import java.util.function.Consumer;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.input.CheckedIntInput;
import nl.gallafen.swing.input.DurationInput;
import nl.gallafen.swing.file.FloatField;
import nl.gallafen.swing.file.IntegerField;
import nl.gallafen.swing.field.SpeedField;
import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.swing.style.text.TextStyle;
import nl.gallafen.swing.state.TabState;
import nl.gallafen.swing.format.EnumFormatter;
import nl.gallafen.swing.format.NumberEnumFormatter;
import nl.gallafen.swing.units.TimeUnitSetting;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockEditor;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.ConfigVariable;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.control.protocol.ProtocolType;
import nl.gallafen.train.model.Delay;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.model.FuelSetting;
import nl.gallafen.train.model.KnownFunctions;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.LocomotiveFactory;
import nl.gallafen.train.model.LocomotiveOption;
import nl.gallafen.train.model.LocomotiveType;
import nl.gallafen.train.model.BlockAccess;
import nl.gallafen.train.model.Polarity;
import nl.gallafen.train.model.SpeedLimit;
import nl.gallafen.train.model.SpeedTable;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.model.VehicleSide;
import nl.gallafen.train.model.VehicleType2;
import nl.gallafen.train.model.decoder.DecoderConfig;
import nl.gallafen.train.model.decoder.DecoderType;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.format.AddressFormatter;
import nl.gallafen.train.swing.controls.CabinViewSelector;
import nl.gallafen.train.swing.typeselector.VehicleDecoderSelector;
import nl.gallafen.train.swing.controls.FeedbackOffsetGroup;
import nl.gallafen.train.swing.controls.GaugeSelector;
import nl.gallafen.train.swing.controls.InertiaSettings;
import nl.gallafen.train.swing.input.SpinnerField;
import nl.gallafen.train.swing.typeselector.LocomotiveTypeSelector;
import nl.gallafen.train.swing.typeselector.PolaritySelector;
import nl.gallafen.train.swing.list.ListEditorHost;
import nl.gallafen.train.swing.data.adapter.BlockListAdapter;
import nl.gallafen.train.swing.data.source.BlockListModel;
import nl.gallafen.train.measure.Gauge;
import nl.gallafen.util.Checks;
import nl.gallafen.util.Messages;
import nl.gallafen.train.measure.TimeUnit2;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.util.FlagSet;

public final class LocomotiveFormPanel extends AbstractGridPanel
{
	
	/**
	 * The model filled with the blocks of the block editor.
	 */
	private final BlockListModel model;
	
	/**
	 * Keeps the block model up to date.
	 */
	private final BlockListAdapter modelListener;
	
	/**
	 * Option for setting the locomotive length.
	 */
	private final FloatField length;
	
	private final LocomotiveTypeSelector locomotiveType;
	
	private final GaugeSelector trackGauge;
	
	private final CabinViewSelector railDirection;
	
	private final InputGroup driveType;
	
	/**
	 * Offers every polarity value.
	 */
	private final PolaritySelector vehicleFlags = PolaritySelector.allValues();
	
	private final SpeedField maxSpeed;
	private final SpeedField backwardSpeed;
	
	private final DurationInput forwardDelay;
	private final DurationInput backwardDelay;
	
	/**
	 * Assigned in initComponents when the inertia header is created; setFieldsEnabled depends on
	 * that having run.
	 */
	private JComponent inertiaLabel;
	private final InertiaSettings accelerationInertia;
	private final InertiaSettings decelerationInertia;

	private final FeedbackOffsetGroup feedback;
	
	private final IntegerField maintenance;
	private final IntegerField fuel;
	
	private final VehicleDecoderSelector decoderType;
	private final CheckedIntInput kickstart;
	private final SpinnerField interfaceAddress;
	
	private final JTabbedPane tabs = createTabbedPane();
	
	/**
	 * The functions panel.
	 */
	private final FunctionPanel functions;
	private final SpeedTablePanel2 speedControl;
	private final ConfigurationPanel configuration;
	private final BlockPermissionPanel permissions;
	
	/**
	 * The decoder configuration of the locomotive, set from the selected decoder type.
	 */
	private DecoderConfig decoderSetting;
	
	public LocomotiveFormPanel(MainFrame app, ListEditorHost parent)
	{
		super(app, app.getContext().getLocomotiveFactory(), parent, 4, "item.default");
		final EnumFormatter lengthUnit = app.getRenderer();
		final NumberEnumFormatter speedUnit = app.getStyle();
		
		model = new BlockListModel();
		modelListener = new BlockListAdapter(model);
		modelListener.setCallback((Consumer<Block2>) this::onTrainChange);
		
		locomotiveType = new LocomotiveTypeSelector("locomotive.type");
		
		// Kickstart from 0 to 63, step 1, default 0; hidden until a pseudo-address decoder is
		// selected.
		kickstart = CheckedIntInput.create("locomotive.kickstart", 0, 63, 1, 0);
		kickstart.setVisible(false);
		
		// Interface pseudo-address from 0 to 65000, shown only for protocols that use pseudo
		// addresses.
		interfaceAddress = new SpinnerField("interface.address.pseudo", 0, 65000, 0, new AddressFormatter());
		interfaceAddress.setVisible(false);
		
		decoderType = new VehicleDecoderSelector("decoder.type");
		
		driveType = InputGroup.fromSet(LocomotiveOption.all(), LocomotiveOption.class);
		
		length = FloatField.create("locomotive.length", 0, 1000, 1, 0, lengthUnit);
		trackGauge = GaugeSelector.create("track.gauge");
		railDirection = CabinViewSelector.create(VehicleSide.BOTH);
		
		feedback = new FeedbackOffsetGroup(lengthUnit, FeedbackType.OCCUPANCY, FeedbackType.REED, FeedbackType.LIGHT_BARRIER);
		
		// Forward maximum from 1 to 500 in steps of 5, default 80; the backward field defaults to
		// 40.
		maxSpeed = SpeedField.create("speed.max", 1, 500, 5, 80, speedUnit, 0);
		backwardSpeed = SpeedField.create("direction.backward", 1, 500, 5, 40, speedUnit, 0);
		
		final TimeUnitSetting timeUnit = TimeUnitSetting.of(TimeUnit2.S, TimeUnit2.MS);
		// Delays from 0 to 5 seconds in steps of 0.01, with a default of 0.20.
		forwardDelay = new DurationInput("locomotive.delay.forward", 0, 5, 0.01f, 0.20f, timeUnit);
		backwardDelay = new DurationInput("locomotive.delay.backward", 0, 5, 0.01f, 0.20f, timeUnit);
		
		accelerationInertia = new InertiaSettings("mass.inertia.acceleration");
		decelerationInertia = new InertiaSettings("mass.inertia.deceleration");
		
		maintenance = IntegerField.create("vehicle.maintenance", 0, 1000, 5, 40);
		fuel = IntegerField.create("vehicle.fuel", 0, 34, 1, 5);
		
		functions = new FunctionPanel(KnownFunctions.forType(VehicleType2.LOCOMOTIVE));
		permissions = new BlockPermissionPanel(app);
		speedControl = new SpeedTablePanel2(speedUnit, false);
		configuration = new ConfigurationPanel(
			ConfigVariable.DEFAULT, ConfigVariable.MASK, ConfigVariable.CHAR,
			ConfigVariable.VENDOR, ConfigVariable.TYPE, ConfigVariable.VERSION, ConfigVariable.REVISION, ConfigVariable.DATE,
			ConfigVariable.ADDRESS, ConfigVariable.ADDRESS_S, ConfigVariable.ADDRESS_L, ConfigVariable.ADDRESS_H,
			ConfigVariable.ADDRESS_HH, ConfigVariable.ADDRESS_2, ConfigVariable.ADDRESS_3, ConfigVariable.ADDRESS_CONSIST,
			ConfigVariable.ACCELERATION, ConfigVariable.DECELERATION,
			ConfigVariable.MIN_SPEED, ConfigVariable.MID_SPEED, ConfigVariable.MAX_SPEED,
			ConfigVariable.DCC_CONFIG, ConfigVariable.RAILCOM, ConfigVariable.ANALOG, ConfigVariable.FUNCTION_MAPPING,
			ConfigVariable.MOTOR_FREQUENCY, ConfigVariable.MOTOR_IMPULS, ConfigVariable.STOP_SECTION,
			ConfigVariable.VOLUME, ConfigVariable.BRIGHTNESS
		);
		configuration.setProtocols(ProtocolType.DCC, ProtocolType.SELECTRIX2, ProtocolType.SELECTRIX);
		initComponents();
	}
	
	@Override
	public void dispose()
	{
		speedControl.dispose();
		configuration.dispose();

		super.dispose();
	}
	
	@Override
	protected final ControlType getControlType()
	{
		return ControlType.VEHICLES;
	}
	
	@Override
	protected final VehicleType2 getVehicleType()
	{
		return VehicleType2.LOCOMOTIVE;
	}

	@Override
	protected void initComponents()
	{
		super.initComponents();
		
		final TextStyle style = getInputStyle();
		
		final ChangeListener listener = getChangeListener();
		
		locomotiveType.addChangeListener(listener);
		driveType.addChangeListener(listener);
		trackGauge.addChangeListener(listener);
		// A change of cabin also reapplies the symmetric drive options.
		railDirection.addChangeListener(
			(event) ->
			{
				markModified();
				applySymmetry();
			}
		);
		
		length.setStyle(style);
		feedback.setStyle(style);
		
		vehicleFlags.addChangeListener(listener);
		
		// The backward maximum follows every change of the forward speed, so the limit is applied
		// as soon as the user edits it.
		maxSpeed.addChangeListener(
			(event) ->
			{
				markModified();
				onUidSelected();
			}
		);
		backwardSpeed.addChangeListener(getChangeListener());
		
		forwardDelay.setStyle(style);
		backwardDelay.setStyle(style);
		
		accelerationInertia.setStyle(style);
		decelerationInertia.setStyle(style);
		
		decoderType.addChangeListener((event) ->
			{
				markModified();
				onDecoderChanged();
			}
		);
		
		kickstart.setStyle(style);
		fuel.setStyle(style);
		maintenance.setStyle(style);
		addItemListener(interfaceAddress);
		permissions.setModel(model);
		permissions.addChangeListener(getChangeListener());
		// The symmetry option has its own handler besides the shared change listener.
		driveType.getOption(LocomotiveOption.SYMMETRICAL).addListener(new SymmetryHandler(this));
		
		final FormBuilder layout = FormBuilder.forHeader(null);
		
		prepareLayout(layout);
		
		layout.begin();
		layout.add(locomotiveType.getLabel());
		layout.add(locomotiveType.getComponent());
		layout.add(length.getLabel());
		layout.add(length.getComponent());
		layout.nextSection();
		
		layout.addHeader(Messages.get("decoder"));
		layout.add(decoderType.getLabel());
		layout.add(decoderType.getComponent());
		
		addCommonFields(layout);
		
		layout.nextSection();
		
		fillGrid(layout, 2);
		
		layout.add(interfaceAddress.getLabel());
		layout.add(interfaceAddress.getComponent());
		layout.add(kickstart.getLabel());
		layout.add(kickstart.getComponent());
		
		layout.nextSection();

		addSelectorPanel(layout, 1);
		
		addExtraFields(layout, 3, false);
		
		// Create the speed options
		
		final FormBuilder speedLayout = FormBuilder.forRow(null);
		
		speedLayout.begin();
		speedLayout.add(maxSpeed.getLabel());
		speedLayout.add(maxSpeed.getComponent());
		speedLayout.add(backwardSpeed.getLabel());
		speedLayout.add(backwardSpeed.getComponent());
		
		final JPanel panel = new JPanel(new BorderLayout());
		panel.add(speedControl.getComponent(), BorderLayout.CENTER);
		panel.add(speedLayout.getPanel(), BorderLayout.SOUTH);
		
		// Create the options panel.
		
		final FormBuilder settingsLayout = FormBuilder.create(null);
		
		settingsLayout.begin();
		
		settingsLayout.addHeader(Messages.get("track"));
		driveType.addOption(LocomotiveOption.RACK, settingsLayout);
		settingsLayout.add(trackGauge.getLabel());
		settingsLayout.add(trackGauge.getComponent());
		
		settingsLayout.add(vehicleFlags.getLabel());
		settingsLayout.add(vehicleFlags.getComponent());
		
		settingsLayout.addHeader(Messages.get("vehicle.cabin"));
		settingsLayout.newRow();
		settingsLayout.add(railDirection.getLabel());
		settingsLayout.add(railDirection.getComponent());
		
		driveType.addOptionRow(LocomotiveOption.SYMMETRICAL, settingsLayout);
		
		inertiaLabel = settingsLayout.addHeader(Messages.get("mass.inertia"));
		accelerationInertia.addTo(settingsLayout);
		decelerationInertia.addTo(settingsLayout);
		
		settingsLayout.addHeader(Messages.get("feedback.offset"));
		feedback.addTo(settingsLayout);
		
		settingsLayout.addHeader(Messages.get("locomotive.delay"));
		settingsLayout.newRow();
		settingsLayout.add(forwardDelay.getLabel());
		settingsLayout.add(forwardDelay.getComponent());
		settingsLayout.add(backwardDelay.getLabel());
		settingsLayout.add(backwardDelay.getComponent());
		
		settingsLayout.addHeader(Messages.get("vehicle.period"));
		settingsLayout.newRow();
		settingsLayout.add(maintenance.getLabel());
		settingsLayout.add(maintenance.getComponent());
		settingsLayout.add(fuel.getLabel());
		settingsLayout.add(fuel.getComponent());
		
		speedControl.addChangeListener(listener);
		functions.addChangeListener(listener);
		configuration.addChangeListener(listener);
		
		tabs.addTab(Messages.get("item.image"), getImagePanel());
		tabs.addTab(Messages.get("speed"), panel);
		tabs.addTab(Messages.get("functions"), functions.getComponent());
		tabs.addTab(Messages.get("configuration"), configuration.getComponent());
		tabs.addTab(Messages.get("item.options"), settingsLayout.getScrollPane());
		tabs.addTab(Messages.get("permissions"), permissions.getComponent());
		tabs.addTab(Messages.get("item.comment"), getCommentPanel());
		
		final JPanel contentPanel = getContentPanel();
		contentPanel.add(layout.getPanel(), BorderLayout.NORTH);
		contentPanel.add(tabs, BorderLayout.CENTER);
		
		// The editor starts disabled until an item is loaded.
		setFieldsEnabled(false);
	}
	
	private void onTrainChange(Block2 train)
	{
		permissions.refresh();
	}
	
	/**
	 * @return the code of the locomotive: the name entered for it
	 */
	private String getCode()
	{
		return getItemName();
	}
	
	private DecoderConfig getDecoderSetting()
	{
		return decoderSetting;
	}
	
	private void setDecoderSetting(DecoderConfig setting)
	{
		decoderSetting = setting;
	}
	
	private void applySymmetry()
	{
		driveType.setSelection(getSymmetricOptions());
	}
	
	/**
	 * @return the selected drive options, symmetrical exactly when the locomotive has a cabin at
	 *         both ends
	 */
	private FlagSet getSymmetricOptions()
	{
		final FlagSet options = driveType.getSelection();
		return (railDirection.getSelectedValue() == VehicleSide.BOTH)
			? options.withFlag(LocomotiveOption.SYMMETRICAL)
			: options.withoutFlag(LocomotiveOption.SYMMETRICAL);
	}
	
	/**
	 * A locomotive made symmetrical has a cabin at both ends.
	 */
	void onSymmetrical()
	{
		railDirection.setSelectedValue(VehicleSide.BOTH);
	}
	
	/**
	 * Limits the backward speed to the current maximum speed.
	 */
	protected final void onUidSelected()
	{
		// The backward speed may never exceed the forward maximum; with a maximum of 60, a
		// backward value of 80 is held at 60.
		backwardSpeed.setMaximum(maxSpeed.getValue());
	}
	
	protected DecoderType getSelectedDecoder()
	{
		return (DecoderType)decoderType.getSelection();
	}
	
	void onDecoderChanged()
	{
		final DecoderType device = getSelectedDecoder();
		if (device != null)
		{
			applyDecoderSettings(device);
		}
	}
	
	public void applyDecoderSettings(DecoderType decoder)
	{
		// Without a controller the decoder's own default step count is used; otherwise the
		// controller's settings for this decoder decide it.
		final Controller controller = getSelectedDevice();
		int index = (controller != null)
			? controller.getSettings2().getCount(decoder)
			: decoder.getDefaultStepCount();
		
		setDecoderSetting(decoder.getDefaultSetting());
		applyAddress(decoder);
		speedControl.setStepCount(index);

		// Pseudo-address protocols hide the normal address input and show the kickstart and
		// interface address fields instead.
		boolean pseudoAddress = decoder.getProtocol().usesPseudoAddress();
		setAddressEnabled(!pseudoAddress);
		setDirectionEnabled(decoder.supportsDirection());
		kickstart.setVisible(pseudoAddress);
		interfaceAddress.setVisible(pseudoAddress);
	}
	
	@Override
	protected void applyAddress(DecoderConfig decoder)
	{
		final int functionCount = computeFunctionCount(decoder);
		functions.setFunctionCount(functionCount);
		configuration.setConfiguration(decoder.getConfiguration());
	}
	
	/**
	 * Updates the user interface for the given controller.
	 */
	@Override
	protected void onDeviceSelected(final Controller controller)
	{
		super.onDeviceSelected(controller);
		onDecoderChanged();
		updateForController(controller);
		updateFields();
	}
	
	/**
	 * Enable this panel's components.
	 */
	@Override
	public void setFieldsEnabled(boolean isEnabled)
	{
		super.setFieldsEnabled(isEnabled);
		
		// locomotive settings
		
		locomotiveType.setEnabled(isEnabled);
		length.setEnabled(isEnabled);
		trackGauge.setEnabled(isEnabled);
		railDirection.setEnabled(isEnabled);
		driveType.setEnabled(isEnabled);
		
		decoderType.setEnabled(isEnabled);
		kickstart.setEnabled(isEnabled);
		interfaceAddress.setEnabled(isEnabled);
		
		vehicleFlags.setEnabled(isEnabled);
		
		maxSpeed.setEnabled(isEnabled);
		backwardSpeed.setEnabled(isEnabled);
		
		inertiaLabel.setEnabled(isEnabled);
		
		accelerationInertia.setEnabled(isEnabled);
		decelerationInertia.setEnabled(isEnabled);
		feedback.setEnabled(isEnabled);

		forwardDelay.setEnabled(isEnabled);
		backwardDelay.setEnabled(isEnabled);
		
		fuel.setEnabled(isEnabled);
		maintenance.setEnabled(isEnabled);
		
		speedControl.setEnabled(isEnabled);
		functions.setPanelEnabled(isEnabled);
		configuration.setEnabled(isEnabled);
		
		permissions.setEnabled(isEnabled);
	}
	
	/**
	 * Clears this panel's components.
	 */
	@Override
	public void clearFields()
	{
		super.clearFields();
		
		// Clearing resets the drive options to the locomotive defaults and not to an empty set.
		driveType.setSelection(DecoderLocomotive.OPTIONS);
		
		locomotiveType.reset();
		length.reset();
		trackGauge.reset();
		railDirection.reset();
		kickstart.reset();
		interfaceAddress.reset();
		
		vehicleFlags.reset();
		
		maxSpeed.reset();
		backwardSpeed.reset();
		
		accelerationInertia.clear();
		decelerationInertia.clear();
		
		forwardDelay.reset();
		backwardDelay.reset();
		feedback.clear();
		
		fuel.reset();
		maintenance.reset();
		
		speedControl.clear();
		functions.reset();
		configuration.clear();
		permissions.clear();
	}
	
	final VehicleSide getRailDirection()
	{
		return (VehicleSide)railDirection.getSelection();
	}
	
	private void setSpeedDelays(Delay delays)
	{
		forwardDelay.setValue(delays.getForward());
		backwardDelay.setValue(delays.getBackward());
	}
	
	private Delay getSpeedDelays()
	{
		return Delay.of(forwardDelay.getValue(), backwardDelay.getValue());
	}
	
	private void setSpeedRange(SpeedLimit range)
	{
		float forward = range.getForward();
		float backward = range.getBackward();
		
		maxSpeed.setValue(forward);
		// A backward speed equal to the forward speed is shown as 0, meaning "same as forward";
		// for example 80/80 shows 80 and 0, while 80/40 shows 80 and 40.
		backwardSpeed.setValue(forward == backward ? 0.0f : backward);
	}
	
	private SpeedLimit getSpeedRange()
	{
		float forward = maxSpeed.getValue();
		float backward = backwardSpeed.getValue();
		// A backward value of 0 stands for "same as forward", so 80 and 0 are stored as the limit
		// 80/80. This is the inverse of setSpeedRange.
		return SpeedLimit.of
			(forward, backward == 0.0f ? forward : backward);
	}
	
	private final int getKickstart()
	{
		// An unchecked kickstart is stored as 0 whatever number the field still holds.
		return kickstart.isSelected() ? kickstart.getValue() : 0;
	}
	
	/**
	 * Writes the current user input into the given locomotive, or into a
	 * new one if none is given.
	 */
	public DecoderLocomotive buildItem(DecoderLocomotive next)
	{
		final String code = getCode();
		final String name = getItemName();
		
		final LocomotiveType kind = (LocomotiveType)locomotiveType.getSelection();
		
		// New locomotives always start facing forward.
		final Direction2 direction = Direction2.FORWARD;
		
		if (next == null)
		{
			next = ((LocomotiveFactory)getFactory()).createLocomotive(code, name, kind, true, direction);
		}
		else
		{
			next.setStoredName(code);
			next.setName(name);
			next.setType(kind);
		}
		
		final DecoderType decoder = getSelectedDecoder();
		final AddressList route;
		// Decoders whose protocol uses pseudo addresses take their address from the interface
		// field rather than the address selector. getSelectedDecoder must not be null here.
		if (decoder.getProtocol().usesPseudoAddress())
		{
			route = AddressList.of(interfaceAddress.getValue());
		}
		else
		{
			route = getAddressExtension();
		}
		next.setRoute(route);
		next.setAddress(getUidAddress());
		
		// decoder configuration settings
		
		next.setScheme(decoder);
		next.setDecoderSetting(getDecoderSetting());
		next.setKickstart(getKickstart());
		next.setDirectionEnabled(isDirectionEnabled());
		next.setController(getSelectedDevice());
		
		// locomotive settings
		
		next.setOptions(driveType.getSelection());
		next.setGauge((Gauge)trackGauge.getSelection());
		next.setCabin(getRailDirection());
		next.setLength(length.getValue());
		next.setPolarity((Polarity)vehicleFlags.getSelection());
		
		next.setDelays(getSpeedDelays());
		next.setSpeedLimit(getSpeedRange());
		next.setAcceleration(accelerationInertia.getValue());
		next.setDeceleration(decelerationInertia.getValue());
		next.setFeedbackOffset(feedback.getValue());
		
		// The fuel is written through FuelSetting rather than a setter on the locomotive.
		FuelSetting.apply(next, fuel.getValue());
		// Only the interval changes; the rest of the maintenance state is kept.
		next.setMaintenance(next.getMode().withSeconds(maintenance.getValue()));
		
		next.setDescription(getDescription());
		next.setComment(getComment());
		next.setSettings(getImage());
		next.setConfig(configuration.getConfiguration());
		
		// This reapplies the decoder defaults to the form, including the function count and the
		// configuration, after the values above were read.
		applyDecoderSettings(decoder);
		
		// Store the functions.
		
		next.setFunctions(functions.getFunctions());
		
		// Directional tables are stored per direction; otherwise a single table is stored under
		// NONE.
		if (speedControl.isDirectional())
		{
			next.setSpeedTable(speedControl.getTable(Direction2.FORWARD), Direction2.FORWARD);
			next.setSpeedTable(speedControl.getTable(Direction2.BACKWARD), Direction2.BACKWARD);
		}
		else
		{
			next.setSpeedTable(speedControl.getTable(Direction2.NONE), Direction2.NONE);
		}
		
		next.setPermissions((BlockAccess)permissions.getPermissions());
		
		return next;
	}
	
	public void loadFromItem(DecoderLocomotive trainItem)
	{
		// Apply values from the given locomotive
		
		// decoder configuration settings
		
		final DecoderType decoder = trainItem.getScheme();
		final AddressList address = trainItem.getRoute();
		// A locomotive without an address clears both address inputs; otherwise exactly one of the
		// selector and the interface field holds the number, chosen by the decoder protocol as in
		// buildItem.
		if (address == null)
		{
			setAddressExtension(null);
			interfaceAddress.setValue(0);
		}
		else if (decoder.getProtocol().usesPseudoAddress())
		{
			setAddressExtension(null);
			interfaceAddress.setValue(address.getAddress());
		}
		else
		{
			setAddressExtension(address);
			interfaceAddress.setValue(0);
		}
		setUidAddress(trainItem.getAddress());
		decoderType.setSelection(decoder);
		setDecoderSetting(trainItem.getDecoderConfig());
		setDirectionEnabled(trainItem.isDirectionEnabled());
		
		// This runs after the decoder selection so that onDecoderChanged sees the loaded decoder.
		// It also resets the step count and the address visibility.
		onDeviceSelected(trainItem.getController());
		kickstart.setValue(trainItem.getKickstart());
		
		// locomotive settings
		
		driveType.setSelection(trainItem.getChecks());
		locomotiveType.setSelection(trainItem.getType());
		trackGauge.setSelection(trainItem.getGauge());
		railDirection.setSelection(trainItem.getCabin());
		length.setValue(trainItem.getLength());
		
		vehicleFlags.setSelection(trainItem.getPolarity());
		
		accelerationInertia.setValue(trainItem.getMassFront());
		decelerationInertia.setValue(trainItem.getMassBack());
		
		setSpeedDelays(trainItem.getPlaybackState());
		
		// applyDecoderSettings sets the function count and the configuration defaults, so the
		// stored functions and configuration must be applied after this call, not before.
		applyDecoderSettings(decoder);
		
		setDescription(trainItem.getDescription());
		// applySymmetry must follow setting the cabin, since the symmetric options depend on the
		// cabin selection just loaded.
		applySymmetry();
		
		feedback.setValue(trainItem.getState());
		fuel.setValue(trainItem.getSpeedProfile().getAmount());
		maintenance.setValue(trainItem.getMode().getSeconds());
		
		// Loaded after onDeviceSelected so that the forward maximum limits the backward field
		// through onUidSelected.
		setSpeedRange(trainItem.getSpeedLimits());
		
		functions.setFunctions(trainItem.getFunctions());
		setImage(trainItem.getSettings());
		
		final SpeedTable onward = trainItem.getSpeedTable(Direction2.FORWARD);
		final SpeedTable back = trainItem.getSpeedTable(Direction2.BACKWARD);
		speedControl.setValues(onward, back);
		
		configuration.setConfiguration(trainItem.getConfiguration());
		
		permissions.setPermissions(trainItem.getPermissions());
	}
	
	/**
	 * The block list is filled when listening starts and emptied again in unregisterListeners, so
	 * permissions only see blocks while the editor is registered.
	 */
	@Override
	public void registerListeners()
	{
		super.registerListeners();
		final TrainContext context = getTrainContext();
		final BlockEditor editor = context.getBlockEditor();
		model.setItems(editor.getBlocks());
		editor.addListener(modelListener);
		trackGauge.setItems(context.getGauges());
	}
	
	@Override
	public void unregisterListeners()
	{
		// The listener is removed before the model is cleared, so no block update can arrive into
		// the emptied model.
		getTrainContext().getBlockEditor().removeListener(modelListener);
		model.clear();
		super.unregisterListeners();
	}
	
	/**
	 * Set the editor's state according to the given node.
	 */
	@Override
	public void loadFromNode(ConfigElement node)
	{
		// A null node leaves the tab and panel state unchanged; saveToNode, in contrast, requires a
		// node.
		if (node != null)
		{
			TabState.restore(tabs, node);
			functions.load(node);
			speedControl.applyNode(node);
			configuration.applyNode(node);
			permissions.applyNode(node);
		}
	}
	
	/**
	 * Write this panel's state to the given node.
	 */
	@Override
	public void saveToNode(ConfigElement node)
	{
		Checks.requireNonNull(node, "node");
		TabState.store(tabs, node);
		functions.save(node);
		speedControl.writeNode(node);
		configuration.writeNode(node);
		permissions.writeNode(node);
	}
	
	@Override
	protected DecoderConfig getAddress()
	{
		return getSelectedDecoder();
	}
	
	@Override
	public ResourceItem createItem(ResourceItem item)
	{
		return buildItem((DecoderLocomotive)item);
	}
	
	@Override
	public void loadFromData(ResourceItem item)
	{
		loadFromItem((DecoderLocomotive)item);
	}
	
	@Override
	public Object writeValue(Object value)
	{
		return buildItem((DecoderLocomotive)value);
	}
}
