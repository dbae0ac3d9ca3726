/*
 * Pairs an optional label with a JSlider from 0 to a maximum, with tick spacing and labels chosen
 * from that maximum. setValue and setMaximum work inside beginUpdate and endUpdate, and
 * onSliderChanged forwards to the single ChangeListener only when isNotUpdating holds; increment,
 * decrement, moveBy and user drags do not open an update. Enabled, visible and font settings go to
 * label and slider together.
 */
package nl.gallafen.train.swing.control;

import java.awt.Font;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.panel.BasePanel;
import nl.gallafen.swing.field.FormField;
import nl.gallafen.swing.i18n.Localizer;

/**
 * Combination of label + discrete slider.
 *
 */
public final class LabeledSlider2 extends BasePanel implements FormField {

	public LabeledSlider2(String labelKey) {
		this(labelKey, 100);
	}

	public LabeledSlider2(String labelKey, int max) {

		// The field initializer has run before this body, so the slider already exists here.
		final JSlider slider = this.slider;

		slider.setOpaque(false);
		slider.setMinimum(0);
		slider.setMaximum(max);
		slider.setValue(0);

		// With the default maximum of 100 this gives minor ticks every 2 and labelled major ticks
		// every 10.
		updateTicks(max);

		slider.setPaintLabels(true);
		slider.setPaintTicks(true);
		slider.setFocusable(false);

		slider.addChangeListener((ce) -> onSliderChanged(ce));

		if (labelKey != null) {
			label = new JLabel();
			label.setLabelFor(slider);
			Localizer.setLabel(label, labelKey);
		} else {
			label = null;
		}
	}

	/**
	 * Registers on both parts, so a click on the label reaches the listener too.
	 */
	public void addMouseListener(MouseListener listener) {
		if (label != null) {
			label.addMouseListener(listener);
		}
		slider.addMouseListener(listener);
	}

	/**
	 * Holds one listener; each call replaces the previous one.
	 */
	public void setChangeListener(ChangeListener listener) {
		changeListener = listener;
	}

	private void onSliderChanged(ChangeEvent ce) {
		if (changeListener != null && isNotUpdating()) {
			changeListener.stateChanged(ce);
		}
	}

	public JLabel getLabel() {
		return label;
	}

	public JSlider getSlider() {
		return slider;
	}

	public void setFont(Font font) {
		if (label != null) {
			label.setFont(font);
		}
		slider.setFont(font);
	}

	@Override
	public boolean isFieldEnabled() {
		return slider.isEnabled();
	}

	@Override
	public void setFieldEnabled(boolean enabled) {
		if (label != null) {
			label.setEnabled(enabled);
		}
		slider.setEnabled(enabled);
	}

	@Override
	public boolean isFieldVisible() {
		return slider.isVisible();
	}

	@Override
	public void setFieldVisible(boolean visible) {
		if (label != null) {
			label.setVisible(visible);
		}
		slider.setVisible(visible);
	}

	/**
	 * Returns maximum.
	 *
	 * @return the maximum
	 */
	public int getMaximum() {
		return slider.getMaximum();
	}

	/**
	 * Sets maximum.
	 *
	 * @param max to set
	 * @return true if changed
	 */
	public boolean setMaximum(int max) {

		// An unchanged maximum rebuilds nothing and reports false.
		if (max == getMaximum()) {
			return false;
		}

		beginUpdate();
		slider.setMaximum(max);
		updateTicks(max);
		endUpdate();
		return true;
	}

	private void updateTicks(int max) {

		slider.setMaximum(max);

		// Tiers by maximum: up to 50 minor 1 and major 5, up to 100 minor 2 and major 10, up to
		// 200 minor 5 and major 20, above that minor 10 and major 50; a maximum of 150 gives
		// labels 0, 20, ..., 140.
		if (max <= 50) {
			slider.setMinorTickSpacing(1);
			// The label table is rebuilt only when the major spacing changes.
			if (slider.getMajorTickSpacing() != 5) {
				slider.setMajorTickSpacing(5);
				slider.setLabelTable(slider.createStandardLabels(5, 0));
			}
		} else if (max <= 100) {
			slider.setMinorTickSpacing(2);
			if (slider.getMajorTickSpacing() != 10) {
				slider.setMajorTickSpacing(10);
				slider.setLabelTable(slider.createStandardLabels(10, 0));
			}
		} else if (max <= 200) {
			slider.setMinorTickSpacing(5);
			if (slider.getMajorTickSpacing() != 20) {
				slider.setMajorTickSpacing(20);
				slider.setLabelTable(slider.createStandardLabels(20, 0));
			}
		} else {
			slider.setMinorTickSpacing(10);
			if (slider.getMajorTickSpacing() != 50) {
				slider.setMajorTickSpacing(50);
				slider.setLabelTable(slider.createStandardLabels(50, 0));
			}
		}
	}

	/**
	 * Increments by 1 if possible.
	 *
	 * @return true if changed
	 */
	public boolean increment() {
		int val = getValue();
		// Runs outside an update block, so the change listener is told.
		if (val < slider.getMaximum()) {
			slider.setValue(val + 1);
			return true;
		}
		return false;
	}

	/**
	 * Decrements by 1 if possible.
	 *
	 * @return true if changed
	 */
	public boolean decrement() {
		int val = getValue();
		if (val > slider.getMinimum()) {
			slider.setValue(val - 1);
			return true;
		}
		return false;
	}

	/**
	 * Adjust slider by fixed value. Doesn't go below zero or above the maximum.
	 *
	 * @param adjust value to adjust by (can be 0)
	 * @return true if changed
	 */
	public boolean moveBy(int adjust) {

		int val = getValue();

		// Clamps to 0 below and the maximum above: value 3 with adjust -5 gives 0, value 98 with
		// adjust 5 and maximum 100 gives 100; at a bound or with adjust 0 it returns false.
		if (adjust < 0) {

			// reduce?

			if (val > 0) {
				if (val + adjust > 0) {
					slider.setValue(val + adjust);
				} else {
					slider.setValue(0);
				}
				return true;
			}
		} else if (adjust > 0) {

			// increase?

			int max = getMaximum();

			if (val < max) {
				if (val + adjust < max) {
					slider.setValue(val + adjust);
				} else {
					slider.setValue(max);
				}
				return true;
			}
		}

		return false;
	}

	/**
	 * Return slider value.
	 *
	 * @return Value
	 */
	public final int getValue() {
		return slider.getValue();
	}

	/**
	 * Sets Slider value to provided value.
	 *
	 * @param val Slider index
	 * @return true if changed
	 */
	public final boolean setValue(int val) {
		// Only a different value is applied, inside an update so the change listener is not
		// called.
		if (val != slider.getValue()) {
			beginUpdate();
			slider.setValue(val);
			endUpdate();
			return true;
		}
		return false;
	}

	/**
	 * True while the user is still dragging the knob.
	 */
	public boolean isAdjusting() {
		return slider.getValueIsAdjusting();
	}

	@Override
	public JComponent getEditorComponent() {
		return getSlider();
	}

	@Override
	public JComponent getLabelComponent() {
		return getLabel();
	}

	private final JLabel label;
	private final JSlider slider = new JSlider();
	private ChangeListener changeListener;
}
