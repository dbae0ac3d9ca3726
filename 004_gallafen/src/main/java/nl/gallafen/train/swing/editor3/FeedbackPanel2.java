/*
 * Edits a feedback sensor: its type, address, inverted flag, length and switch-on and switch-off
 * delays, on a form with an options tab and a comment tab. applyFeedback copies a Sensor into the
 * fields, and buildFeedback or either prepare overload copies them back into a given Sensor or a
 * new one made by the LayoutModel collection. The address display follows a QuantityFormatter,
 * which the panel owns and keeps at the selected connection's scale when the drawing reports
 * isReversed, and otherwise shares with the drawing. The selected connection also supplies
 * fallback delays, kept current by onInterfaceChanged, and the locked flag passes from a loaded
 * sensor to the sensor built from it.
 */
package nl.gallafen.train.swing.editor3;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;

import javax.swing.JTabbedPane;

import nl.gallafen.common.Messages;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.swing.state.ViewState;
import nl.gallafen.train.control.Connection2;
import nl.gallafen.train.control.InterfaceChange;
import nl.gallafen.train.measure.Scale;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.model.LayoutModel;
import nl.gallafen.train.model.Sensor;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.format.FloatUnitFormatter;
import nl.gallafen.train.swing.format.ItemFormatter;
import nl.gallafen.train.swing.format.QuantityFormatter;
import nl.gallafen.train.swing.settings.CheckBoxSetting;
import nl.gallafen.train.swing.settings.FormattedSpinnerSetting;
import nl.gallafen.train.swing.settings.ScaledFloatSpinner;
import nl.gallafen.train.swing.settings.SwitchingDelaySetting;
import nl.gallafen.train.swing.type.FeedbackTypeSelector;
import nl.gallafen.train.swing.table.model.FeedbackPanelModel;

public class FeedbackPanel2 extends DefaultFormPanel {
	/**
	 * Upper bound of the address spinner.
	 */
	private static final int MAX_ADDRESS = 65535;

	private final FeedbackTypeSelector typeCombo;
	private final ScaledFloatSpinner lengthField;
	private final CheckBoxSetting invertedBox;
	private final FormattedSpinnerSetting addressField;
	private final SwitchingDelaySetting onDelayField;
	private final SwitchingDelaySetting offDelayField;
	/**
	 * Taken from the drawing's isReversed; when true, detailModel belongs to this panel and
	 * updateFromConnection sets its scale.
	 */
	protected final boolean isLocal;
	protected final QuantityFormatter detailModel;
	private final JTabbedPane tabs = new JTabbedPane();
	/**
	 * Whether the loaded sensor is locked; a new sensor is not.
	 */
	private boolean locked;

	public FeedbackPanel2(TrainController controller, FeedbackPanelModel view) {
		super(controller, controller.getState().getFeedbacks(), view);
		ItemFormatter model = controller.getDrawing();
		isLocal = model.isReversed();
		detailModel = isLocal ? new QuantityFormatter() : model.getQuantityFormatter();
		addressField = new FormattedSpinnerSetting("feedback.address", 0, MAX_ADDRESS, 0, detailModel);
		onDelayField = SwitchingDelaySetting.createFeedbackOn();
		offDelayField = SwitchingDelaySetting.createFeedbackOff();
		FloatUnitFormatter formatter = controller.getViewModel();
		lengthField = new ScaledFloatSpinner("feedback.length", 0.0f, 1000.0f, 0.5f, 0.0f, formatter);
		invertedBox = CheckBoxSetting.createWithText(false, "feedback.inverted");
		typeCombo = new FeedbackTypeSelector();
		// setUp runs last because it wires and lays out every field created above.
		setUp();
	}

	@Override
	protected ControlType getCategory() {
		return ControlType.FEEDBACKS;
	}

	@Override
	protected void setUp() {
		super.setUp();
		// A type change marks the form changed and updates the length and inverted fields.
		typeCombo.addChangeListener(new FeedbackChangeListener(this));
		lengthField.addListener(getActionHandler());
		invertedBox.addListener(getActionHandler());
		addressField.addListener(getActionHandler());
		onDelayField.addChangeListener(asChangeListener());
		offDelayField.addChangeListener(asChangeListener());
		// Seven columns hold two label and field pairs per row, with gaps between them.
		FormLayout layout = new FormLayout("right:default, 4dlu, default:grow, 8dlu, right:default, 4dlu, default:grow", "");
		DefaultFormBuilder builder = new DefaultFormBuilder(layout);
		builder.setDefaultDialogBorder();
		layoutFields(builder, 5);
		builder.append(typeCombo.getLabel2());
		builder.append(typeCombo.getCombo());
		// The inverted checkbox spans three columns, taking the place of a label and its field.
		builder.append(invertedBox.getComponent(), 3);
		builder.append(lengthField.getLabel());
		builder.append(lengthField.getComponent());
		builder.nextLine();
		builder.appendSeparator();
		builder.append(addressField.getLabel());
		builder.append(addressField.getComponent());
		appendExtraFields(builder, 1);
		FormLayout optionsLayout = new FormLayout("right:default, 4dlu, default, 8dlu, left:default:grow", "");
		DefaultFormBuilder optionsBuilder = new DefaultFormBuilder(optionsLayout);
		optionsBuilder.setDefaultDialogBorder();
		optionsBuilder.appendSeparator(Messages.getMessage("feedback.delay"));
		optionsBuilder.append(onDelayField.getLabel());
		optionsBuilder.append(onDelayField.getComponent());
		optionsBuilder.append(onDelayField.getCheckBox());
		optionsBuilder.append(offDelayField.getLabel());
		optionsBuilder.append(offDelayField.getComponent());
		optionsBuilder.append(offDelayField.getCheckBox());
		tabs.addTab(Messages.getMessage("feedback.options"), optionsBuilder.getPanel());
		// The comment tab shows the superclass panel returned by getPanel.
		tabs.addTab(Messages.getMessage("item.comment"), getPanel());
		panel.setLayout(new BorderLayout());
		// The main form sits at the top and the tabs fill the rest of the panel.
		panel.add(builder.getPanel(), BorderLayout.NORTH);
		panel.add(tabs, BorderLayout.CENTER);
		// Starts with auto-save off, which passes false to each field's setEnabled3.
		setAutoSave(false);
	}

	/**
	 * Updates the UI.
	 */
	void updateFeedbackFields() {
		// The combo must hold a type, since isLightBarrier is called on it. Length is shown only
		// for occupancy sensors, and the inverted box is overwritten to match whether the type is
		// a light barrier.
		FeedbackType type = (FeedbackType) typeCombo.getValue();
		lengthField.setVisible(type == FeedbackType.OCCUPANCY);
		invertedBox.setChecked(type.isLightBarrier());
	}

	@Override
	public void discard() {
		super.discard();
		typeCombo.clear();
		lengthField.reset();
		invertedBox.reset();
		addressField.reset();
		onDelayField.disable();
		offDelayField.disable();
		// A discarded form stands for a new, unlocked sensor.
		locked = false;
	}

	@Override
	public void setAutoSave(boolean on) {
		super.setAutoSave(on);
		typeCombo.setEnabled3(on);
		lengthField.setEnabled3(on);
		invertedBox.setEnabled3(on);
		addressField.setEnabled3(on);
		onDelayField.setEnabled3(on);
		offDelayField.setEnabled3(on);
	}

	/**
	 * Synchronizes the form with the selected connection.
	 */
	@Override
	protected void updateFromConnection() {
		Connection2 connection = getSelectedDevice();
		// Without a connection the scale falls back to Scale.NONE; the address field refreshes
		// only when this panel owns the formatter and setValue reports a change.
		if (isLocal && detailModel.setValue(connection != null ? connection.getScale() : Scale.NONE)) {
			addressField.refreshFormat();
		}
		// Without a connection the fallback delays keep their previous values.
		if (connection != null) {
			onDelayField.setFallbackDelay(connection.getFeedbackOnDelay());
			offDelayField.setFallbackDelay(connection.getFeedbackOffDelay());
		}
	}

	@Override
	protected void onInterfaceChanged(Connection2 source, InterfaceChange change) {
		// Only the two feedback delay changes update the form; every other change is ignored.
		switch (change) {
			case FEEDBACK_ON_DELAY:
				onDelayField.setFallbackDelay(source.getFeedbackOnDelay());
				break;
			case FEEDBACK_OFF_DELAY:
				offDelayField.setFallbackDelay(source.getFeedbackOffDelay());
				break;
			default:
				// Ignore.
		}
	}

	/**
	 * Creates a <code>Sensor</code> from the form fields, or updates the given
	 * template when there is one.
	 * 
	 * @see Sensor
	 */
	public Sensor buildFeedback(Sensor template) {
		Sensor feedback;
		String name = getName();
		String description = getDescription();
		FeedbackType sensorType = (FeedbackType) typeCombo.getValue();
		if (template == null) {
			// With no template a new sensor comes from the collection, which must be a
			// LayoutModel; a given template is updated in place and returned.
			feedback = ((LayoutModel) getCollection()).createFeedback(name, description, sensorType);
		} else {
			template.setName(name);
			template.setDescription(description);
			template.setType(sensorType);
			feedback = template;
		}
		// Both paths receive the remaining fields below.
		feedback.setLength(lengthField.getValue());
		feedback.setInverted(invertedBox.isChecked());
		feedback.setAddress(addressField.getValue());
		feedback.setRef(getSelection());
		feedback.setOnDelay(onDelayField.getEffectiveDelay());
		feedback.setOffDelay(offDelayField.getEffectiveDelay());
		// Carries over the locked flag of the sensor last loaded, or false after discard.
		feedback.setLocked(isLocked());
		return feedback;
	}

	/**
	 * Applies a <code>Sensor</code> to the form fields.
	 * 
	 * @param source The sensor
	 * @see Sensor
	 */
	protected void applyFeedback(Sensor source) {
		// Restores the tab selection saved in the source's config before the fields are
		// overwritten.
		addEventListener(source.getConfig());
		addressField.setValue(source.getAddress());
		onDelayField.setDelay(source.getOnDelay());
		offDelayField.setDelay(source.getOffDelay());
		typeCombo.setValue(source.getType());
		// Runs before the inverted box is set, as it overwrites that box from the type; setting
		// the stored value afterwards keeps the sensor's own flag.
		updateFeedbackFields();
		lengthField.setValue(source.getLength());
		invertedBox.setChecked(source.isInverted());
		locked = source.isLocked();
	}

	/**
	 * @return whether the loaded sensor is locked
	 */
	protected boolean isLocked() {
		return locked;
	}

	public void addEventListener(ConfigElement data) {
		// Restores the selected tab from data; removeEventListener below saves it.
		ViewState.restoreTab(tabs, data);
	}

	public void removeEventListener(ConfigElement data) {
		ViewState.saveTab(tabs, data);
	}

	@Override
	public Configurable2 prepare(Configurable2 template) {
		// template must be a Sensor or null; a null template makes a new sensor.
		return buildFeedback((Sensor) template);
	}

	@Override
	protected void loadItem(Configurable2 item) {
		applyFeedback((Sensor) item);
	}

	@Override
	public Object prepare(Object template) {
		// Same as the Configurable2 overload, for callers holding a plain Object.
		return buildFeedback((Sensor) template);
	}

}
