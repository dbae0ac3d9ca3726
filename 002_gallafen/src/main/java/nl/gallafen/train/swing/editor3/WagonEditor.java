/*
 * Edits one wagon in a tabbed form, with name, type and length on top and tabs for image, decoder,
 * options, block permissions and comment. readWagon copies a wagon into the fields, and writeWagon
 * copies them back into a given wagon or into a new one from the wagon factory. The selected
 * decoder spec drives much of the form: updateDecoder and applyDecoder turn its MotorolaVersion
 * into enabled or greyed decoder fields, function rows and configuration variables. toVersion and
 * toSpec convert between selector specs and stored versions. attach and detach must be paired,
 * since attach registers a block listener that keeps the permissions tab in step with the block
 * editor.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.BorderLayout;
import java.util.Collection;
import java.util.function.Consumer;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.field.LengthField;
import nl.gallafen.swing.field.SpeedField;
import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.swing.settings.ComponentSettings;
import nl.gallafen.util.LengthUnit;
import nl.gallafen.swing.format.NumberEnumFormatter;
import nl.gallafen.swing.field.ValueListener;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockEditor;
import nl.gallafen.train.model.BlockAccess;
import nl.gallafen.train.model.ConfigVariable;
import nl.gallafen.train.model.Connection;
import nl.gallafen.train.model.ControlMode;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.control.protocol.ProtocolType;
import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.model.KnownFunctions;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.SpeedLimit;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.model.TrainVehicle;
import nl.gallafen.train.model.VehicleSide;
import nl.gallafen.train.model.VehicleType2;
import nl.gallafen.train.model.WagonFactory;
import nl.gallafen.train.model.WagonType;
import nl.gallafen.train.model.decoder.DecoderConfig;
import nl.gallafen.train.model.decoder.DecoderSpec;
import nl.gallafen.train.model.decoder.DefaultProtocol;
import nl.gallafen.train.model.decoder.MotorolaDecoder;
import nl.gallafen.train.model.decoder.MotorolaVersion;
import nl.gallafen.train.model.protocol.Protocol;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.controls.CabinViewSelector;
import nl.gallafen.train.swing.settings.DecoderTypeSelector;
import nl.gallafen.train.swing.controls.FeedbackOffsetGroup;
import nl.gallafen.train.swing.controls.GaugeSelector;
import nl.gallafen.train.swing.typeselector.WagonTypeSelector;
import nl.gallafen.train.swing.listing.ItemModel;
import nl.gallafen.train.swing.data.adapter.BlockListAdapter;
import nl.gallafen.train.swing.data.source.BlockListModel;
import nl.gallafen.train.measure.Gauge;
import nl.gallafen.util.Checks;
import nl.gallafen.util.Messages;
import nl.gallafen.common.config.ConfigElement;

/**
 * Wagon editor panel.
 */
public final class WagonEditor
extends AbstractGridPanel {
	/** Block list model. */
	private final BlockListModel wagonModel;

	/** Block listener. */
	private final BlockListAdapter wagonController;

	/** Wagon type selector. */
	private final WagonTypeSelector wagonType = new WagonTypeSelector("wagon.type");

	/** Track gauge selector. */
	private final GaugeSelector gauge = GaugeSelector.create("track.gauge");

	/** Cabin placement. */
	private final CabinViewSelector cabin = CabinViewSelector.create(VehicleSide.NONE);

	/** Length. */
	private final LengthField length;

	/** Max speed. */
	private final SpeedField speed;

	/** Control modes. */
	private final InputGroup decoderSetting;

	/** Feedback settings. */
	private final FeedbackOffsetGroup feedback;

	/** Decoder selector. */
	private final DecoderTypeSelector decoderType;

	/** Detail tabs. */
	private final JTabbedPane detailTabs;

	/** Custom functions. */
	private final FunctionPanel functions;

	/** Configuration editor. */
	private final ConfigurationPanel configuration;

	/** Block permissions. */
	private final BlockPermissionPanel permissions;

	/** Main tabs. */
	private final JTabbedPane mainTabs = createTabbedPane();

	/**
	 * Create panel.
	 * 
	 * @param control train controller
	 * @param model   item model
	 */
	@SuppressWarnings("unchecked")
	public WagonEditor(final MainFrame control, final ItemModel model) {
		// The context's wagons go to the base class; writeWagon later casts getItemSource to
		// WagonFactory to create new wagons.
		super(control, control.getContext().getWagons(), model, 2, "item.default");

		final LengthUnit lengthUnit = control.getLengthUnitSetting().getUnit();
		final NumberEnumFormatter speedUnit = control.getStyle();

		/* block selectors */
		wagonModel = new BlockListModel();
		wagonController = new BlockListAdapter(wagonModel);
		// Every block change reported to the adapter refreshes the whole permissions panel; the
		// changed block itself is ignored.
		wagonController.setChangeHandler((Consumer<Block2>) this::onItemChanged);

		decoderType = new DecoderTypeSelector("decoder.type");

		detailTabs = createTabbedPane();

		decoderSetting = InputGroup.fromSet(ControlMode.getOptionList(), ControlMode.class);

		length = LengthField.create("wagon.length", 0.0f, 10000.0f, 1.0f, 0.0f, lengthUnit);
		speed = SpeedField.create("wagon.speed.max", 1.0f, 500.0f, 5.0f, 60.0f, speedUnit, 0.0f);
		feedback = new FeedbackOffsetGroup(lengthUnit, FeedbackType.OCCUPANCY, 
				FeedbackType.REED, FeedbackType.LIGHT_BARRIER);
		functions = new FunctionPanel(KnownFunctions.forType(VehicleType2.WAGON));

		configuration = new ConfigurationPanel(
				ConfigVariable.DEFAULT, ConfigVariable.MASK, ConfigVariable.VENDOR, ConfigVariable.TYPE,
				ConfigVariable.VERSION, ConfigVariable.REVISION,
				ConfigVariable.ADDRESS, ConfigVariable.ADDRESS_S, ConfigVariable.ADDRESS_L,
				ConfigVariable.ADDRESS_H, ConfigVariable.ADDRESS_HH,
				ConfigVariable.DCC_CONFIG, ConfigVariable.RAILCOM, ConfigVariable.FUNCTION_MAPPING,
				ConfigVariable.VOLUME, ConfigVariable.BRIGHTNESS
				);

		configuration.setProtocols(ProtocolType.DCC, ProtocolType.SELECTRIX2);

		permissions = new BlockPermissionPanel(controller);

		// Called last because buildLayout registers listeners on, and places, every field assigned
		// above; mainTabs is ready too, since field initializers run before the constructor body.
		buildLayout();
	}	

	@Override
	protected final ControlType getControlType() {
		return ControlType.VEHICLES;
	}	

	@Override
	protected final VehicleType2 getVehicleType() {
		return VehicleType2.WAGON;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void buildLayout() {
		super.buildLayout();

		// Most fields report their edits through these two shared listeners from the base class.
		final ChangeListener change = getChangeListener();
		final ValueListener valueChange = getValueListener();

		wagonType.addChangeListener(change);
		length.addValueListener(valueChange);
		gauge.addChangeListener(change);
		cabin.addChangeListener(change);
		decoderSetting.addChangeListener(change);
		speed.addChangeListener(change);
		feedback.addValueListener(valueChange);
		// A decoder change reports the edit and then re-applies the decoder, so dependent fields
		// are enabled or greyed for the new type at once.
		decoderType.addChangeListener(event -> { fireItemChanged(); updateDecoder(); });
		functions.addChangeListener(change);
		configuration.addChangeListener(change);
		// Permissions read the same block model that attach fills and detach empties.
		permissions.setModel(wagonModel);
		permissions.addChangeListener(change);

		/* top area */
		final FormBuilder builder = FormBuilder.create(null);
		builder.begin();
		addNameFields(builder);
		builder.add(wagonType.getLabel());
		builder.add(wagonType.getComponent());
		builder.add(length.getLabel());
		builder.add(length.getComponent());

		/* decoder area */
		final FormBuilder decoder = FormBuilder.twoColumns(null);
		decoder.begin();
		decoder.add(decoderType.getLabel());
		decoder.add(decoderType.getComponent());

		/* block */
		addDecoderFields(decoder);

		decoder.endGroup();

		addAddressFields(decoder, 2);
		addModeFields(decoder, 1);
		addExtraFields(decoder, 3, false);

		detailTabs.addTab(Messages.get("functions"), functions.getComponent());
		detailTabs.addTab(Messages.get("configuration"), configuration.getComponent());

		final JPanel detailPanel = new JPanel(new BorderLayout());
		detailPanel.add(decoder.build(), BorderLayout.NORTH);
		detailPanel.add(detailTabs, BorderLayout.CENTER);

		/* options area */
		final FormBuilder option = FormBuilder.create(null);
		option.begin();
		option.addTitle(Messages.get("track"));
		option.startGroup();
		option.add(gauge.getLabel());
		option.add(gauge.getComponent());
		option.endGroup();
		option.addTitle(Messages.get("vehicle.cabin"));
		option.startGroup();
		option.add(cabin.getLabel());
		option.add(cabin.getComponent());
		option.endGroup();
		option.addTitle(Messages.get("feedback.offset"));
		feedback.addTo(option);
		option.addTitle(Messages.get("speed"));
		option.startGroup();
		option.add(speed.getLabel());
		option.add(speed.getComponent());
		option.endGroup();

		/* main panel */
		mainTabs.addTab(Messages.get("item.image"), getImagePanel());
		mainTabs.addTab(Messages.get("decoder"), detailPanel);
		mainTabs.addTab(Messages.get("item.options"), option.build());
		mainTabs.addTab(Messages.get("permissions"), permissions.getComponent());
		mainTabs.addTab(Messages.get("item.comment"), getCommentPanel());

		final JPanel panel = getContentPanel();

		panel.add(builder.build(), BorderLayout.NORTH);
		panel.add(mainTabs, BorderLayout.CENTER);

		// Every field starts disabled until setFieldsEnabled(true) is called.
		setFieldsEnabled(false);
	}	

	/**
	 * Handle item changed.
	 * 
	 * @param block block reference
	 */
	private void onItemChanged(final Block2 block) {
		permissions.refresh();
	}	

	/**
	 * Clear all.
	 */
	@Override
	public void clear() {
		super.clear();

		decoderType.clear();
		// If the cleared selector has no value, getDecoderVersion returns null and updateDecoder
		// changes nothing.
		updateDecoder();

		wagonType.clear();
		length.clear();
		gauge.clear();
		cabin.clear();
		speed.clear();
		decoderSetting.setSelection(TrainVehicle.CLASS_TAG);
		feedback.clear();
		// Functions and configuration go back to their empty state, as for a new wagon.
		functions.reset();
		configuration.clear();

		permissions.clear();
	}

	/**
	 * Enable/disable all.
	 * 
	 * @param enable true to enable
	 */
	@Override
	public void setFieldsEnabled(final boolean enable) {
		super.setFieldsEnabled(enable);

		wagonType.setEnabled(enable);
		length.setEnabled(enable);
		gauge.setEnabled(enable);
		cabin.setEnabled(enable);
		speed.setEnabled(enable);
		decoderSetting.setEnabled(enable);
		feedback.setEnabled(enable);
		decoderType.setEnabled3(enable);
		functions.setPanelEnabled(enable);
		configuration.setEnabled(enable);
		permissions.setEnabled(enable);
	}

	/**
	 * Editing turns on only the fields the decoder uses: with a "none" decoder the fields that
	 * applyDecoder greyed stay greyed.
	 */
	@Override
	public void setEditable(final boolean editable) {
		super.setEditable(editable);
		final MotorolaVersion type = getDecoderVersion();
		// Only when turning editing on with a none decoder; a null version, from an empty
		// selector, skips this.
		if (editable && type != null && type.isNone()) {
			setDecoderFieldsEnabled(false);
			connectionField.setEditable(false);
			detailTabs.setEnabled(false);
			functions.setPanelEnabled(false);
			configuration.setEnabled(false);
		}
	}

	@Override
	protected void onControllerChanged(final Controller model) {
		super.onControllerChanged(model);
		// Decoder fields are re-applied for the new controller before the view is refreshed.
		updateDecoder();
		refreshView();
	}	

	/**
	 * Return selected decoder type.
	 * 
	 * @return selected decoder type
	 */
	protected MotorolaVersion getDecoderVersion() {
		// The selector holds decoder specs; the wagon keeps the version of the chosen spec.
		final DecoderSpec spec = (DecoderSpec) decoderType.getValue();
		// Null when nothing is selected; updateDecoder and setEditable check for that.
		return spec != null ? toVersion(spec) : null;
	}

	/**
	 * The wagon decoder version of a decoder spec: its protocol, none for the default spec, and
	 * old for a legacy Motorola decoder.
	 */
	private static MotorolaVersion toVersion(final DecoderSpec spec) {
		final Protocol protocol = spec.getProtocol();
		// Protocol names must match ProtocolType constant names, since valueOf throws
		// IllegalArgumentException otherwise; the direction flag is always false, so versions made
		// here compare without it.
		return MotorolaVersion.create(protocol.isUnknown() ? ProtocolType.NONE : ProtocolType.valueOf(protocol.name()), false,
				spec instanceof MotorolaDecoder && ((MotorolaDecoder) spec).isLegacy());
	}

	/**
	 * The spec of the selector that gives the version, the one with the version's speed steps
	 * first; the default spec when none does.
	 */
	private DecoderSpec toSpec(final MotorolaVersion version) {
		// A stored version may carry a direction flag, which toVersion never sets, so the flag is
		// dropped before comparing.
		final MotorolaVersion plain = MotorolaVersion.create(version.getProtocol(), false, version.isOld());
		DecoderSpec found = DefaultProtocol.getDefault();
		// Only items that are DecoderSpec instances are considered.
		for (final Object item : decoderType.getItems()) {
			// Example: for a DCC version with 28 steps and items DCC/14 then DCC/28, DCC/14 is
			// only remembered and DCC/28 is returned; with no 28-step item, DCC/14 is returned.
			if (item instanceof DecoderSpec spec && toVersion(spec).equals(plain)) {
				if (spec.getSpeedSteps() == version.getSpeedSteps()) {
					return spec;
				}
				// Remembers the earliest match that is not the default spec, used when no match
				// has the version's speed steps.
				if (found == DefaultProtocol.getDefault()) {
					found = spec;
				}
			}
		}
		return found;
	}

	@Override
	protected void applyAddress(final DecoderConfig schema) {
		// The count returned by computeFunctionCount sets how many function rows the functions tab
		// offers.
		final int functionCount = computeFunctionCount(schema);
		functions.setFunctionCount(functionCount);
		// The configuration tab gets the variables that the decoder schema provides.
		configuration.setAvailableVariables(schema.getVariables());		
	}

	/**
	 * Apply the selected decoder type, if any.
	 */
	private void updateDecoder() {
		final MotorolaVersion controllerType = getDecoderVersion();
		
		if (controllerType != null) {
			applyDecoder(controllerType);
		}
	}

	/**
	 * Update interface.
	 * 
	 * @param type decoder type
	 */
	@SuppressWarnings("rawtypes")
	public void applyDecoder(final MotorolaVersion type) {
		// A none decoder greys the decoder area and discards the functions and configuration held
		// in the panels, so writing afterwards stores them reset and empty.
		if (type.isNone()) {
			setDecoderFieldsEnabled(false);
			connectionField.setEditable(false);
			addressField.setEditable(false);
			addressField.setEditable(false);
			detailTabs.setEnabled(false);
			functions.setPanelEnabled(false);
			configuration.setEnabled(false);
			functions.reset();
			configuration.clear();
		}
		else {
			// The current connection and speed steps are applied again so their dependent fields
			// match the enabled decoder.
			connectionField.setEditable(true);
			setDecoderFieldsEnabled(true);
			setConnection(getSelectedConnection());
			applySpeedSteps(getSpeedSteps());
			detailTabs.setEnabled(true);
			functions.setPanelEnabled(true);
			configuration.setEnabled(true);
		}

		// Runs for both branches; the version is cast to DecoderConfig to size the function rows
		// and set the variables, and then its protocol is shown.
		applyAddress((DecoderConfig) type);
		setProtocol(type.getProtocol());		
	}

	/**
	 * @param level speed step
	 */
	private void setSpeedStep(final SpeedLimit level) {
		// Only the single speed of the limit is shown.
		speed.setValue(level.getSpeed());
	}

	/**
	 * Return speed step level.
	 * 
	 * @return speed step
	 */
	private SpeedLimit getSpeedStep() {
		// One speed is edited, so the limit is symmetric: a field value of 60 gives
		// SpeedLimit.symmetric(60).
		return SpeedLimit.symmetric(speed.getValue());
	}

	/**
	 * Write item.
	 * 
	 * @param item optional wagon
	 * @return wagon object
	 */
	public TrainVehicle writeWagon(final TrainVehicle item) {
		final String name = getItemName();		
		final String description = getItemDescription();
		// A decoder must be selected, because the version is used below without a null check.
		MotorolaVersion uid = getDecoderVersion();
		TrainVehicle wagon;

		if (item == null) {
			// With no target wagon, a new one comes from the item source, cast to WagonFactory.
			wagon = ((WagonFactory) getItemSource()).createWagon(name, description, true);
		}
		else {
			wagon = item;
			wagon.setStoredName(name);
			wagon.setDescription(description);
		}
		// Nothing in the dialog edits the decoder's direction flag: the wagon keeps its own.
		uid = MotorolaVersion.create(uid.getProtocol(), wagon.getController().hasDirection(), uid.isOld());

		wagon.setConnection(getSelectedConnection());
		wagon.setController(uid);
		wagon.setAddress(getUidAddress());
		wagon.setRoute(getAddressExtension());
		wagon.setProtocol(getProtocol());
		wagon.setSpeedSteps(getSpeedSteps());
		wagon.setSettings(wagonType.getSelectedValue());
		wagon.setGauge((Gauge) gauge.getSelectedValue());
		wagon.setCabinSide(cabin.getSelectedValue());
		wagon.setLength(length.getValue());
		wagon.setSpeedLimit(getSpeedStep());
		wagon.setControlModes(decoderSetting.getSelection());
		wagon.setFeedbackOffsets(feedback.getOffsets());
		wagon.setComment(getComment());
		wagon.setImage(getImage());

		// Applied before the functions and configuration are read, so a none decoder first resets
		// and clears them and the wagon stores no functions or configuration.
		applyDecoder(uid);

		wagon.setFunctions(functions.getFunctions());
		wagon.setConfig(configuration.getConfiguration());
		wagon.setPermissions((BlockAccess) permissions.getPermissions());

		return wagon;
	}

	/**
	 * Update fields.
	 * 
	 * @param wagon wagon object
	 */
	public void readWagon(final TrainVehicle wagon) {
		// The wagon's stored version drives both the selector choice and applyDecoder below.
		final MotorolaVersion uid = wagon.getController();

		setConnection(wagon.getConnection());
		// The stored version is mapped back to a selector spec, preferring one with the same speed
		// steps.
		decoderType.setValue(toSpec(uid));
		setUidAddress(wagon.getAddress());
		setAddressExtension(wagon.getRoute());
		setProtocol(wagon.getProtocol());
		setSpeedSteps(wagon.getSpeedSteps());
		wagonType.setSelectedValue(wagon.getWagonSettings());
		gauge.setSelectedValue(wagon.getGauge());
		cabin.setSelectedValue(wagon.getCabin());
		length.setValue(wagon.getLength());
		decoderSetting.setSelection(wagon.getOptions());
		feedback.setOffsets(wagon.getFeedbackOffsets());
		// The limit is read back into the single speed field, the counterpart of getSpeedStep in
		// writeWagon.
		setSpeedStep(wagon.getSpeedLimit());
		setImage(wagon.getImage());

		// Must come before loading functions and configuration: for a none decoder it resets and
		// clears them, which would wipe values loaded earlier, and it also sets the function row
		// count first.
		applyDecoder(uid);

		functions.setFunctions(wagon.getFunctions());
		configuration.setConfiguration(wagon.getConfiguration());
		permissions.setPermissions(wagon.getPermissions());
	}

	@Override
	public void attach() {
		super.attach();

		final TrainContext context = getContext();
		final BlockEditor blocks = context.getBlockEditor();

		// The permissions tab starts with the current blocks, and the adapter then reports block
		// changes until detach.
		wagonModel.setItems((Collection) blocks.getItems());
		blocks.addListener(wagonController);
		gauge.setItems(context.getGauges());
	}	

	@Override
	public void detach() {
		// Undoes attach: the block listener is removed and the model emptied before the base class
		// detaches.
		getContext().getBlockEditor().removeListener(wagonController);
		wagonModel.clear();

		super.detach();
	}

	@Override
	public void loadFromNode(final ConfigElement parent) {
		// A null parent restores nothing; tabs, functions and permissions all read from the same
		// node.
		if (parent != null) {
			ComponentSettings.restore(mainTabs, parent);
			functions.load(parent);
			permissions.restore(parent);
		}
	}	

	@Override
	public void saveToNode(final ConfigElement parent) {
		// Unlike loadFromNode, a null parent is rejected here.
		Checks.requireNonNull(parent, "node");
		ComponentSettings.store(mainTabs, parent);
		functions.save(parent);
		permissions.store(parent);
	}

	@Override
	protected DecoderConfig getAddress() {
		// Null when no decoder spec is selected.
		return getDecoderVersion();
	}

	@Override
	public ResourceItem writeItem(final ResourceItem target) {
		// A null target makes writeWagon create a new wagon.
		return writeWagon((TrainVehicle) target);
	}

	@Override
	public void readItem(final ResourceItem source) {
		// The source must be a TrainVehicle, since it is cast without a check.
		readWagon((TrainVehicle) source);
	}

	@Override
	public Object writeValue(final Object target) {
		// Same as writeItem, for callers that pass a plain object.
		return writeWagon((TrainVehicle) target);
	}
}
