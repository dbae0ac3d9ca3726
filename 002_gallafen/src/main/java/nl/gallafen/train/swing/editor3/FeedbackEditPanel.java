package nl.gallafen.train.swing.editor3;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.fields.LengthField;
import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.swing.tabs.TabSupport;
import nl.gallafen.train.control.ControlAttribute;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.control.DecoderProvider;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.DelayTimes;
import nl.gallafen.train.control.message.FeedbackAddress;
import nl.gallafen.train.model.FeedbackDevice;
import nl.gallafen.train.model.FeedbackManager2;
import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.model.InversionMode;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.formatters.AddressFormatter;
import nl.gallafen.train.swing.formatters.TrackInfoFormatter;
import nl.gallafen.train.swing.controls.AddressField;
import nl.gallafen.train.swing.input.DelayField;
import nl.gallafen.train.swing.typeselector.FeedbackInputDeviceSelector;
import nl.gallafen.train.swing.typeselector.FeedbackTypeSelector;
import nl.gallafen.train.util.Grouping;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Messages;
import nl.gallafen.util.event.UpdateListener;

/**
 * Editor for feedback items: device, sensor type, length, inversion, index address and two delay
 * times.
 */
public final class FeedbackEditPanel extends AddressedEditorPanel {
	private static final int MAX_ADDRESS = 0xFFFF;
	private final FeedbackInputDeviceSelector feedbackChooser;
	private final FeedbackTypeSelector feedbackTypeChooser;
	private final LengthField feedbackLength;
	private final InputGroup feedbackModel;
	private final AddressField feedbackIndexField;
	private final DelayField speedOneField, speedTwoField;
	/** The options the controller offers for the input device. */
	private final FeedbackOptionSelector itemRef = new FeedbackOptionSelector();
	protected final AddressFormatter formatter;

	private final JTabbedPane tabs;

	public FeedbackEditPanel(MainFrame controller,
			ItemListPanel parent) {
		super(controller, controller
				.getContext().getFeedbackManager(), parent);
		tabs = getTabs();
		feedbackChooser = new FeedbackInputDeviceSelector();
		formatter = new AddressFormatter();
		feedbackIndexField = new AddressField("interface.address", 0,
				MAX_ADDRESS, 0, formatter);
		speedOneField = DelayField.createFirst();
		speedTwoField = DelayField.createSecond();
		feedbackLength = LengthField.create("feedback.length", 0, 1000,
				.5f, 0, controller.getRenderer());
		feedbackModel = InputGroup.fromSet(InversionMode.allValues(), InversionMode.class);
		feedbackTypeChooser = new FeedbackTypeSelector();
		// Listeners and layout are built only after every field exists, since bindListeners uses
		// all of them.
		bindListeners();
	}

	@Override
	protected ControlType getControlType() {
		return ControlType.FEEDBACKS;
	}

	@Override
	protected void bindListeners() {
		super.bindListeners();
		ChangeListener listener = getChangeListener();
		feedbackChooser.addChangeListener(e -> {
			markModified();
			onFeedbackChanged();
		});
		feedbackTypeChooser.addChangeListener(e -> {
			markModified();
			applyFeedbackType(getFeedbackType());
		});
		feedbackLength.addValueListener(getValueListener());
		feedbackModel.setChangeListener(listener);
		feedbackIndexField.addValueListener(getValueListener());
		speedOneField.addChangeListener(listener);
		speedTwoField.addChangeListener(listener);
		FormBuilder feedbackLayout = FormBuilder.create(null);
		feedbackLayout.begin();
		addNameFields(feedbackLayout);
		feedbackLayout.add(feedbackTypeChooser.getLabel());
		feedbackLayout.add(feedbackTypeChooser.getComponent());
		feedbackLayout.add(feedbackLength.getLabel());
		feedbackLayout.add(feedbackLength.getComponent());
		feedbackLayout.skipCell();
		feedbackModel.layoutToSeparate(
				InversionMode.INVERTED, feedbackLayout);
		feedbackLayout.nextRow();
		feedbackLayout.startSection();
		addDeviceRow(feedbackLayout, 1);
		feedbackLayout.add(feedbackChooser.getLabel());
		feedbackLayout.add(feedbackChooser.getComponent());
		addAddressRow(feedbackLayout, 1, true);
		feedbackLayout.add(feedbackIndexField.getLabel());
		feedbackLayout.add(feedbackIndexField.getComponent());
		FormBuilder optionsLayout = FormBuilder.create(null);
		optionsLayout.begin();
		optionsLayout.addTitle(Messages.get("feedback.delay"));
		optionsLayout.add(speedOneField.getLabel());
		optionsLayout.add(speedOneField.getComponent());
		optionsLayout.add(speedOneField.getUnitLabel());
		optionsLayout.add(speedTwoField.getLabel());
		optionsLayout.add(speedTwoField.getComponent());
		optionsLayout.add(speedTwoField.getUnitLabel());
		tabs.addTab(Messages.get("feedback.options"), optionsLayout.build());
		tabs.addTab(Messages.get("item.comment"), getCommentComponent());
		JPanel panel = getContentPanel();
		panel.add(feedbackLayout.build(), BorderLayout.NORTH);
		panel.add(tabs, BorderLayout.CENTER);
		// The panel starts read-only until an item is shown for editing.
		setEditable(false);
	}

	/** Adds the row of the options the input device offers; the feedback's address has its own field. */
	@Override
	protected void addAddressRow(FormBuilder builder, int span, boolean endLine) {
		builder.add(itemRef.getLabel());
		builder.add(itemRef.getComponent(), span);
		if (endLine) {
			builder.nextLine();
		}
	}

	/**
	 * An automatic grouping is resolved from the info formatter unless it is the default, then
	 * from the selected controller, and otherwise falls back to NORMAL; the index field is
	 * reformatted only when the grouping actually changes.
	 */
	private void updateSelection() {
		FeedbackDevice device = getFeedbackDevice();
		if (device == null)
			return;
		Grouping group = device.getGrouping();
		if (group.isAutomatic()) {
			TrackInfoFormatter viewer = getController().getTrackFormatter();
			if (!viewer.isDefault())
				group = viewer.getGrouping();
			else {
				Controller dec = getSelectedDevice();
				group = dec != null ? dec.getDescriptor().getGrouping()
						: Grouping.NORMAL;
			}
		}
		if (formatter.setGrouping(group))
			feedbackIndexField.reformat();
	}

	private void onFeedbackChanged() {
		FeedbackDevice feedback = getFeedbackDevice();
		if (feedback != null) {
			// The device is applied inside begin/endUpdate so the fields it sets are grouped as
			// one update.
			beginUpdate();
			applyFeedbackDevice(feedback);
			endUpdate();
		}
		updateSelection();
	}

	private void applyFeedbackDevice(FeedbackDevice metrics) {
		applyDeviceSelection(getSelectedDevice(), metrics);
	}


	public FeedbackDevice getFeedbackDevice() {
		return (FeedbackDevice) feedbackChooser.getSelected();
	}

	public final void setFeedbackDevice(
			FeedbackDevice metrics) {
		// Only a different device is applied, so reselecting the same one keeps the index already
		// entered.
		if (feedbackChooser.getSelected() != metrics) {
			feedbackChooser.setSelected(metrics);
			applyFeedbackDevice(metrics);
			updateSelection();
		}
	}

	public FeedbackType getFeedbackType() {
		return (FeedbackType) feedbackTypeChooser
				.getSelected();
	}

	private void applyFeedbackType(FeedbackType feedbackType) {
		feedbackLength.setActive(feedbackType.hasLength());
		feedbackModel.find(InversionMode.INVERTED).setEnabled(
					feedbackType.isInvertible());
	}

	@Override
	public void resetAll() {
		super.resetAll();
		feedbackChooser.reset();
		feedbackTypeChooser.reset();
		feedbackLength.reset();
		feedbackModel.setValue(RailItem.DEFAULT_INVERSION);
		feedbackIndexField.reset();
		speedOneField.reset();
		speedTwoField.reset();
		applyFeedbackType(getFeedbackType());
		onFeedbackChanged();
		updateSelection();
	}

	@Override
	public void setEditable(boolean enabled) {
		super.setEditable(enabled);
		feedbackChooser.setEditable(enabled);
		feedbackTypeChooser.setEditable(enabled);
		feedbackLength.setEditable(enabled);
		feedbackModel.setAllEnabled(enabled);
		feedbackIndexField.setEditable(enabled);
		speedOneField.setEditable(enabled);
		speedTwoField.setEditable(enabled);
	}

	private static ImmutableList devicesOf(
			Controller dec) {
		return dec != null ? dec.getDescriptor().getFlags()
				: ImmutableList.empty();
	}

	/**
	 * Keeps the current device if the new list still contains it, otherwise selects the first one;
	 * the chooser is active only when there is a real choice of more than one device.
	 */
	private void applyDeviceList(ImmutableList devices) {
		FeedbackDevice target = (FeedbackDevice)
				feedbackChooser.getSelected();
		feedbackChooser.setItems(devices, target);
		if(!devices.isEmpty() && !devices.contains(target)) {
			feedbackChooser.setSelectedIndex(0);
			onFeedbackChanged();
		}
		feedbackChooser.setActive(devices.size() > 1);
	}

	@Override
	protected void onDeviceSelected(Controller dec) {
		applyDeviceList(devicesOf(dec));
		super.onDeviceSelected(dec);
	}

	@Override
	protected final void onSelectionChanged(Controller dec) {
		applyDeviceSelection(dec, getFeedbackDevice());
	}

	private void applyDeviceSelection(Controller dec,
			FeedbackDevice metrics) {
		// The item options are enabled only when the controller has a feedback provider with
		// options for this device and the device is configurable.
		boolean input = false;
		if (dec != null) {
			DecoderProvider provider = dec
					.getDescriptor().getProvider(ControlType.FEEDBACKS);
			if (provider != null) {
				ImmutableList group = provider.getOptions(metrics);
				if (group != null) {
					itemRef.setTitle(provider.getTitle());
					itemRef.setOptions(group, provider.getDefault());
					input = metrics != null && metrics.isConfigurable();
				}
			}
			setDelayTimes(dec.getFeedbackDelay());
		}
		// The default option and address are taken only when a device is selected.
		if (metrics != null)
			itemRef.setDefault(metrics.getDefaultOption());
		itemRef.setEnabled(input);
		// Switching device overwrites the index with that device's default address.
		if (metrics != null)
			feedbackIndexField.setValue(metrics
					.getDefaultAddress());
		updateSelection();
	}

	@Override
	protected void onDeviceEvent(Controller dec,
			ControlAttribute property) {
		super.onDeviceEvent(dec, property);
		switch (property) {
		case FEEDBACK_DELAY:
			setDelayTimes(dec.getFeedbackDelay());
			break;
		default:
		}
	}

	public void setDelayTimes(DelayTimes delayTimes) {
		speedOneField.setValue(delayTimes
				.getFirst());
		speedTwoField.setValue(delayTimes.getSecond());
	}

	public DelayTimes getSpeedSettings() {
		return DelayTimes.of(
				speedOneField.getValue(),
				speedTwoField.getValue());
	}

	public void applyDelayTimes(DelayTimes delayTimes) {
		speedOneField.setDefault(delayTimes.getFirst());
		speedTwoField.setDefault(delayTimes.getSecond());
	}

	public FeedbackAddress getFeedbackIndex() {
		return FeedbackAddress.of(feedbackIndexField.isActive() ? feedbackIndexField.getValue() : 0);
	}

	public void setFeedbackIndex(FeedbackAddress index) {
		feedbackIndexField.setValue(index != null ? index.getValue() : 0);
	}

	public RailItem buildItem(RailItem feedback) {
		String name = getItemName();
		String title = getItemTitle();
		FeedbackType type = getFeedbackType();
		if (feedback == null)
			feedback = ((FeedbackManager2) getManager())
					.createFeedback(name, title, type);
		else {
			feedback.setStoredName(name);
			feedback.setName(name);
			feedback.setTitle(title);
			feedback.setType(type);
		}
		// Length is stored only for types that have one, otherwise 0.
		feedback.setLength(type.hasLength() ? feedbackLength.getValue() : 0);
		feedback.setChecks(feedbackModel.getValue());
		feedback.setIndex(getFeedbackIndex());
		feedback.setSelectedAddress(getSelectedAddress());
		feedback.setTrain(getSelectedDevice());
		feedback.setDevice(getFeedbackDevice());
		feedback.setDelay(getSpeedSettings());
		feedback.setComment(getComment());
		return feedback;
	}

	protected void loadItem(RailItem feedback) {
		setSelectedAddress(feedback.getSelectedAddress());
		// The device is selected before the feedback device is applied, since applying reads the
		// selected controller; the saved index is set after the default index that applying sets.
		onDeviceSelected(feedback.getInterface());
		feedbackChooser.setSelected(feedback.getDevice());
		applyFeedbackDevice(feedback.getDevice());
		setDelayTimes(feedback.getDelay());
		setFeedbackIndex(feedback.getIndex());
		FeedbackType tp = feedback.getFeedbackType();
		feedbackTypeChooser.setSelected(tp);
		applyFeedbackType(tp);
		feedbackLength.setValue(tp.hasLength() ? feedback.getLength() : 0);
		feedbackModel.setValue(feedback.getChecks());
	}

	/**
	 * Listeners are attached to the tabs only, not passed to the superclass.
	 */
	@Override
	public void addListener(UpdateListener listener) {
		TabSupport.addListener(
				tabs, listener);
	}


	@Override
	public void removeListener(UpdateListener listener) {
		TabSupport.removeListener(
				tabs, listener);
	}

	@Override
	public ResourceItem createItem(ResourceItem item) {
		return buildItem((RailItem) item);
	}

	@Override
	protected void applyItem(ResourceItem item) {
		loadItem((RailItem) item);
	}

	@Override
	public Object create(Object value) {
		return buildItem((RailItem) value);
	}

}
