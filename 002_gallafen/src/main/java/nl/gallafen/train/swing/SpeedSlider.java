package nl.gallafen.train.swing;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import nl.gallafen.swing.format.NumberEnumFormatter;

/**
 * Vertical slider over the steps of a speed table, with a caption that shows the chosen step and
 * its speed in the unit of the formatter. The first column of the model holds the step, the second
 * the speed of that step.
 */
public final class SpeedSlider extends JPanel {

	private static final long serialVersionUID = 1L;

	private final NumberEnumFormatter format;
	private final JSlider slider;
	private final JLabel caption = new JLabel(" ", SwingConstants.CENTER);
	private final TableModelListener modelListener = e -> updateRange();
	private TableModel model;
	private String unitLabel = "";

	/**
	 * The slider spans min to max in whole steps until a model gives it the steps of its rows.
	 */
	public SpeedSlider(NumberEnumFormatter format, float min, float max) {
		super(new BorderLayout());
		this.format = format;
		this.slider = new JSlider(SwingConstants.VERTICAL, Math.round(min), Math.round(max), Math.round(min));
		slider.setInverted(true);
		slider.addChangeListener(e -> updateCaption());
		add(slider, BorderLayout.CENTER);
		// The caption takes the width the slider is given, so a longer text never widens the form.
		caption.setPreferredSize(new Dimension(0, caption.getPreferredSize().height));
		add(caption, BorderLayout.SOUTH);
		updateCaption();
	}

	/**
	 * The slider follows the rows of the model from now on; null keeps the current range.
	 */
	public void setModel(TableModel model) {
		if (this.model != null) {
			this.model.removeTableModelListener(modelListener);
		}
		this.model = model;
		if (model != null) {
			model.addTableModelListener(modelListener);
		}
		updateRange();
	}

	/**
	 * @param unitLabel the text shown after the step number, e.g. "step"
	 */
	public void setUnitLabel(String unitLabel) {
		this.unitLabel = unitLabel != null ? unitLabel : "";
		updateCaption();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		slider.setEnabled(enabled);
		caption.setEnabled(enabled);
	}

	private void updateRange() {
		if (model != null && model.getRowCount() > 0) {
			slider.setMinimum(0);
			slider.setMaximum(model.getRowCount() - 1);
		}
		updateCaption();
	}

	private void updateCaption() {
		final int step = slider.getValue();
		final StringBuilder text = new StringBuilder();
		text.append(step).append(' ').append(unitLabel);
		if (model != null && step >= 0 && step < model.getRowCount() && model.getColumnCount() > 1) {
			final Object speed = model.getValueAt(step, 1);
			if (speed instanceof Number) {
				text.append(" : ").append(format.format(((Number) speed).floatValue(), true));
			}
		}
		caption.setText(text.toString());
	}
}
