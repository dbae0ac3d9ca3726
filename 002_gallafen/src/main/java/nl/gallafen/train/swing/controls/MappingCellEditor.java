package nl.gallafen.train.swing.controls;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;

import nl.gallafen.train.model.AccessoryOutput;
import nl.gallafen.train.swing.render.OutputModeRenderer;
import nl.gallafen.util.Messages;

/**
 * Cell editor for the output cells of a state mapping: a check box that switches the output on or
 * off for the state of the row. The output mode set here is passed on to the renderer.
 */
public final class MappingCellEditor {

	private final JCheckBox checkBox = new JCheckBox();
	private final OutputModeRenderer renderer;
	private final TableCellEditor cellEditor;
	/** The output being edited. */
	private AccessoryOutput current;

	/**
	 * @param tooltipKey resource key of the check box tooltip, null for none
	 * @param renderer draws the output cells
	 * @param singleClick true to start editing on the first click, else on a double click
	 */
	public MappingCellEditor(String tooltipKey, OutputModeRenderer renderer, boolean singleClick) {
		this.renderer = renderer;
		checkBox.setHorizontalAlignment(SwingConstants.CENTER);
		if (tooltipKey != null) {
			checkBox.setToolTipText(Messages.get(tooltipKey));
		}
		final DefaultCellEditor editor = new DefaultCellEditor(checkBox) {

			private static final long serialVersionUID = 1L;

			@Override
			public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
					int column) {
				current = (AccessoryOutput) value;
				checkBox.setSelected(current != null && current.isOn());
				return checkBox;
			}

			@Override
			public Object getCellEditorValue() {
				return current == null ? null : current.with(checkBox.isSelected());
			}
		};
		editor.setClickCountToStart(singleClick ? 1 : 2);
		this.cellEditor = editor;
	}

	public TableCellEditor getCellEditor() {
		return cellEditor;
	}

	public int getOutputMode() {
		return renderer.getOutputMode();
	}

	public void setOutputMode(int outputMode) {
		renderer.setOutputMode(outputMode);
	}
}
