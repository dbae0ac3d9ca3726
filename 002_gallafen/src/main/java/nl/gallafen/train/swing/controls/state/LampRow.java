/*
 * One lamp row of a LampPanel: a colour-named label, a slider and a spinner that mirror each
 * other's level. A user change in either control is copied to the other and reported to the owner
 * through refreshLamps. Changes only pass while the owner is listening. The slider is the source
 * of getValue.
 */
package nl.gallafen.train.swing.controls.state;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;

import nl.gallafen.swing.GridConstraints;
import nl.gallafen.train.model.Trigger;

final class LampRow {

	final LampPanel owner;
	private final JLabel label;
	private final JSlider slider;
	private final JSpinner spinner;
	private final SpinnerNumberModel spinnerModel;
	private int count;
	private Trigger color;

	public LampRow(LampPanel owner, int count, Trigger color) {
		this.owner = owner;
		this.color = color;
		this.label = new JLabel(color.getName());
		// The spinner starts with a maximum of 1023, and setCount then replaces it. With a count
		// of 0, setCount skips because the count field is already 0, so the spinner keeps 1023
		// while the slider's maximum is 0.
		this.spinnerModel = new SpinnerNumberModel(0, 0, 1023, 1);
		this.slider = new JSlider(0, count, 0);
		this.slider.addChangeListener(this::onSliderChanged);
		this.slider.setPaintTicks(true);
		this.spinner = new JSpinner(spinnerModel);
		this.spinner.addChangeListener(this::onSpinnerChanged);
		setCount(count);
	}

	private void onSliderChanged(ChangeEvent event) {
		if (owner.isListening()) {
			int value = slider.getValue();
			// The echo ends here: the spinner handler sets the slider to the value it already has,
			// and Swing range and spinner models only notify when a value actually changes.
			spinner.setValue(value);
			owner.refreshLamps();
		}
	}

	private void onSpinnerChanged(ChangeEvent event) {
		if (owner.isListening()) {
			Object spinnerValue = spinnerModel.getValue();
			// Only numeric spinner values are copied to the slider.
			if (spinnerValue instanceof Number) {
				int value = ((Number) spinnerValue).intValue();
				slider.setValue(value);
				owner.refreshLamps();
			}
		}
	}

	public void addTo(JPanel panel, int row) {
		panel.add(label, GridConstraints.at(0, row, false));
		panel.add(slider, GridConstraints.at(1, row, true));
		panel.add(spinner, GridConstraints.at(2, row, false));
	}
	
	public int getValue() {
		return slider.getValue();
	}
	
	public void setValue(int lampValue) {
		slider.setValue(lampValue);
		spinner.setValue(lampValue);
		label.repaint();
	}
	
	public void setCount(int count) {
		if (this.count != count) {
			owner.beginUpdate();
			// slider.setMaximum clamps the slider's value while the spinner's model does not, so
			// the spinner is then set to the slider's value. The whole step sits inside the
			// owner's update.
			spinnerModel.setMaximum(count);
			slider.setMaximum(count);
			spinner.setValue(slider.getValue());
			// Tick spacing is capped: a count of 1023 gives 250 and 50, and a count of 31 gives 31
			// for both.
			slider.setMajorTickSpacing(Math.min(count, 250));
			slider.setMinorTickSpacing(Math.min(count, 50));
			this.count = count;
			owner.endUpdate();
		}
	}
	
	public void setColor(Trigger color) {
		// Only the label text changes; the slider and the spinner are left untouched.
		if (this.color != color) {
			label.setText(color.getName());
			this.color = color;
		}
	}
	
}
