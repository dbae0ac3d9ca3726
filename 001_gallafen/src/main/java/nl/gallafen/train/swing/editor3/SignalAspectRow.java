package nl.gallafen.train.swing.editor3;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;

import nl.gallafen.swing.LayoutUtils;
import nl.gallafen.train.model.LightLampColor;

final class SignalAspectRow {
	private final JLabel label;
	private final SpinnerNumberModel spinnerModel;
	private final JSlider slider;
	private final JSpinner spinner;
	
	private int maxValue;
	private LightLampColor aspect;

	/**
	 * constructor
	 * 
	 * @param owner
	 * @param max
	 * @param aspect
	 */
	public SignalAspectRow(SignalPanel owner, int max, LightLampColor aspect) {
		this.owner = owner;
		this.aspect = aspect;
		
		label = new JLabel(aspect.getText());
		spinnerModel = new SpinnerNumberModel(0, 0, 1023, 1);

		slider = new JSlider(0, max, 0);
		slider.addChangeListener(this::sliderChanged);
		slider.setPaintTicks(true);
	
		spinner = new JSpinner(spinnerModel);
		spinner.addChangeListener(this::spinnerChanged);
		
		// maxValue starts at 0, so a max of 0 is skipped here, leaving the spinner limit at 1023.
		setMaximum(max);
	}
	
	// --- actions --------------------------------------------------------------
	
	private final SignalPanel owner;

	/**
	 * handle action on slider
	 * 
	 * @param evt
	 */
	private void sliderChanged(ChangeEvent evt) {
		// Events are ignored while the owner is updating, which stops the slider and spinner from
		// echoing each other.
		if(owner.isListening()) {
			int n = slider.getValue();
			if(spinnerModel.getNumber().intValue() != n) {
				// the spinner listener passes the change on to the owner
				spinner.setValue(n);
			} else {
				owner.updateState();
			}
		}
	}
	
	/**
	 * handle action on spinner
	 * 
	 * @param evt
	 */
	private void spinnerChanged(ChangeEvent evt) {
		if(owner.isListening()) {
			Object value = spinnerModel.getValue();
			// Only numeric values are passed on to the slider.
			if(value instanceof Number) {
				slider.setValue(((Number) value).intValue());
				owner.updateState();
			}
		}
	}
	
	// --- widgets --------------------------------------------------------------
	
	/**
	 * add row to panel
	 * 
	 * @param panel
	 * @param row
	 */
	public void addTo(JPanel panel, int row) {		
		// The row fills three grid columns: label, a slider that stretches, and a spinner.
		panel.add(label, LayoutUtils.createCellConstraints(0, row, false));
		panel.add(slider, LayoutUtils.createCellConstraints(1, row, true));
		panel.add(spinner, LayoutUtils.createCellConstraints(2, row, false));
	}
	
	// --- model ----------------------------------------------------------------
	
	/**
	 * get state for aspect
	 * 
	 * @return state
	 */
	public int getValue() {
		return slider.getValue();
	}

	/**
	 * set state for aspect
	 * 
	 * @param aspect
	 */
	public void setValue(int aspect) {
		slider.setValue(aspect);
		spinner.setValue(aspect);		
		label.repaint();
	}

	/**
	 * set maximum value of slider and spinner
	 * 
	 * @param max Max value that must be shown
	 */
	public void setMaximum(int max) {
		if(maxValue != max) {
			owner.beginUpdate();

			spinnerModel.setMaximum(max);
			slider.setMaximum(max);
			// Tick spacing is capped, so a maximum of 1000 gives major ticks every 250 and minor
			// ticks every 50, while a maximum of 30 gives both at 30.
			slider.setMajorTickSpacing(Math.min(max, 250));
			slider.setMinorTickSpacing(Math.min(max, 50));

			maxValue = max;
			owner.endUpdate();
		}
	}

	/**
	 * set aspect for row
	 * 
	 * @param aspect
	 */
	public void setAspect(LightLampColor aspect) {
		if(this.aspect != aspect) {
			label.setText(aspect.getText());
			this.aspect = aspect;
		}
	}
}
