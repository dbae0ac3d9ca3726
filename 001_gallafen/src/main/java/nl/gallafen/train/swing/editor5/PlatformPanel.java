/*
 * Edits platform settings through start, length and center numeric fields plus a side choice, and
 * converts between these fields and PlatformSettings. Every field change fires a change event.
 * Changes to length or center also call updateCenter, which sets an unchecked center to half the
 * length. An optional outside component given through setPanel follows the enabled and visible
 * state of the fields, and layoutFields places labels and components in the content panel.
 */
package nl.gallafen.train.swing.editor5;

import javax.swing.JComponent;

import nl.gallafen.swing.FormPanelBase;
import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.swing.input.FloatSliderField;
import nl.gallafen.swing.input.SpinnerField;
import nl.gallafen.swing.format.EnumFormatter;
import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.PlatformSettings;
import nl.gallafen.train.model.PlatformSide;

/**
 * The UI to edit {@link PlatformSettings}.
 */
public class PlatformPanel extends FormPanelBase {
	private JComponent panel;
	private final SpinnerField startPosition;
	private final SpinnerField lengthPosition;
	private final FloatSliderField centerPosition;
	private final ChoiceField side;

	public PlatformPanel(EnumFormatter formatter) {
		// Start ranges from -1000 to 1000 in steps of 1 and begins at 0; length uses the same step
		// but cannot go below 0.
		startPosition = SpinnerField.createNamed("block.positions.platform.start", -1000F, 1000F, 1F, 0F, formatter);
		lengthPosition = SpinnerField.createNamed("block.positions.platform.length", 0F, 1000F, 1F, 0F, formatter);
		centerPosition = FloatSliderField.create("block.positions.platform.center", -1000F, 1000F, 1F, 0F, formatter,
				Float.NaN);
		side = new ChoiceField("vehicle.side");
		side.setItems(new PlatformSide[] { PlatformSide.LEFT, PlatformSide.RIGHT, PlatformSide.BOTH });
		bindListeners();
	}

	private void bindListeners() {
		startPosition.addListener((sender, oldValue, newValue) -> fireChanged());
		lengthPosition.addListener((sender, oldValue, newValue) -> onPositionChanged());
		// Center changes also go through onPositionChanged, so any change to the center field
		// re-applies the half-length value while the field is unchecked.
		centerPosition.addChangeListener(event -> onPositionChanged());
		side.addChangeListener(event -> fireChanged());
	}

	private void onPositionChanged() {
		fireChanged();
		updateCenter();
	}

	/** When the center is automatic, it follows the middle of the platform length. */
	private void updateCenter() {
		if (centerPosition.isUnchecked()) {
			final float length = lengthPosition.getValue();
			// Example: a length of 80 stores a center of 40.
			centerPosition.setStoredValue(length / 2F);
		}
	}

	public void setPanel(JComponent panel) {
		this.panel = panel;
	}

	/**
	 * Layout the elements in the panel.
	 */
	public void layoutFields() {
		final LayoutBuilder builder = LayoutBuilder.forContainer(getContentPanel());

		builder.add(startPosition.getLabel());
		builder.add(startPosition.getComponent());
		builder.add(lengthPosition.getLabel());
		builder.add(lengthPosition.getComponent());
		builder.add(centerPosition.getLabelComponent());
		builder.add(centerPosition.getComponent());
		builder.add(side.getLabel());
		builder.add(side.getCombo());
	}

	public void clearFields() {
		startPosition.reset();
		lengthPosition.reset();
		centerPosition.clear();
		side.clearSelection();
	}

	public void setEnabled(boolean z) {
		if (panel != null) {
			panel.setEnabled(z);
		}

		startPosition.setEnabled(z);
		lengthPosition.setEnabled(z);
		centerPosition.setEnabled(z);
		side.setEnabled(z);
	}

	public boolean isVisible() {
		return isPanelVisible();
	}

	public void setVisible(boolean z) {
		// panel is null until setPanel is called; in that case only this form's own visibility
		// changes.
		if (panel != null) {
			panel.setVisible(z);
		}

		setPanelVisible(z);
	}

	public PlatformSettings getSettings() {
		return PlatformSettings.create(startPosition.getValue(), lengthPosition.getValue(), centerPosition.getValue(),
				(PlatformSide) side.getSelected());
	}

	public void setSettings(PlatformSettings value) {
		startPosition.setValue(value.getStart());
		lengthPosition.setValue(value.getLength());
		centerPosition.setValue(value.getCenter());
		side.setSelected(value.getSide());
		// updateCenter runs after all loaded values are set, so an unchecked center is recomputed
		// from the loaded length.
		updateCenter();
	}
}
