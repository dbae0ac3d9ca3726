/*
 * Base for editor panels that wrap one JPanel, exposed through getComponent and shared as
 * contentPanel. It supplies common border and gap constants, and helpers that read and set combo
 * boxes of CodedLabel items by code and read and set spinners as int values.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.border.Border;

import nl.gallafen.common.CodedLabel;
import nl.gallafen.swing.SuspendCounter;

public class BasePanel extends SuspendCounter {
	/**
	 * Empty six-pixel border on every side.
	 */
	public static final Border PADDING_BORDER = BorderFactory.createEmptyBorder(6, 6, 6, 6);
	/**
	 * Padding, then an etched line, then padding again inside it.
	 */
	public static final Border FRAME_BORDER = BorderFactory.createCompoundBorder(
			PADDING_BORDER,
			BorderFactory.createCompoundBorder(
					BorderFactory.createEtchedBorder(), PADDING_BORDER));
	public static final int GAP = 12;
	protected final JPanel panel = new JPanel();
	/**
	 * The panel that holds the content: the same panel as {@link #panel}.
	 */
	protected final JPanel contentPanel = panel;

	public BasePanel() {
	}

	public BasePanel(LayoutManager layout) {
		panel.setLayout(layout);
	}

	public JComponent getComponent() {
		return panel;
	}

	protected int getSelectedValue(JComboBox combo, int defaultValue) {
		// Items must be CodedLabel; with no selection defaultValue is returned.
		CodedLabel selection = (CodedLabel) combo.getSelectedItem();
		return selection != null ? selection.getCode() : defaultValue;
	}

	protected boolean selectValue(JComboBox combo, int code) {
		ComboBoxModel model = combo.getModel();
		// Selects the first item whose code matches; with no match the selection is left as it is
		// and false is returned.
		for (int ix = 0, ie = model.getSize(); ix < ie; ++ix) {
			if (((CodedLabel) model.getElementAt(ix)).getCode() == code) {
				combo.setSelectedIndex(ix);
				return true;
			}
		}
		return false;
	}

	protected final void setSpinnerValue(JSpinner spinner, int value) {
		spinner.setValue(Integer.valueOf(value));
	}

	protected final int getSpinnerValue(JSpinner spinner, int defaultValue) {
		Object value = spinner.getValue();
		// A non-numeric value returns defaultValue; a Number is truncated by intValue, so 7.9
		// gives 7.
		if (value instanceof Number) {
			defaultValue = ((Number) value).intValue();
		}
		return defaultValue;
	}

}
