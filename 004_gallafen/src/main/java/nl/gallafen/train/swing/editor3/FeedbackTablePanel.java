/*
 * Edits which feedback sensor, and which active flag, belongs to each output index of an
 * accessory, with one FeedbackRow per output. setRowCount resizes the rows and keeps existing
 * data. setOutputs then copies a SensorStateList into the rows that exist, so the row count must
 * be set first. getOutputs turns the rows back into a list with trailing rows without a sensor
 * dropped. Sensor cells are edited with a selector whose item list comes from setModel.
 */
package nl.gallafen.train.swing.editor3;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.form.ComponentProvider;
import nl.gallafen.swing.state.ViewState;
import nl.gallafen.swing.table.ResizableTable;
import nl.gallafen.train.model.OutputValue;
import nl.gallafen.train.model.Sensor;
import nl.gallafen.train.model.SensorState;
import nl.gallafen.train.model.SensorStateList;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.settings.list.GroupListSelector;
import nl.gallafen.train.swing.format.ItemFormatter;
import nl.gallafen.train.swing.renderer.FormattedItemRenderer;
import nl.gallafen.train.swing.renderer.RouteRenderer;
import nl.gallafen.train.swing.view.model.OutputModel;
import nl.gallafen.common.ImmutableList;
import nl.gallafen.common.ListFactory;
import nl.gallafen.common.Messages;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.common.config.Configurable;

/**
 * Feedback table. 
 */
public class FeedbackTablePanel implements Configurable, ComponentProvider {

	private final GroupListSelector outputSelectionModel;
	private final FormattedItemRenderer rowRenderer;
	private final RouteRenderer owner;
	private final FeedbackTableModel rows;
	private final ResizableTable table;
	private final JScrollPane scrollPane;

	/**
	 * Constructor.
	 */
	public FeedbackTablePanel(final TrainController controller, final RouteRenderer renderer) {
		ItemFormatter formatter = controller.getDrawing();
		// Supplies the editor for Sensor cells and the row height; setModel gives it the list of
		// items to choose from.
		outputSelectionModel = new GroupListSelector(null, true, formatter);
		rowRenderer = new FormattedItemRenderer(formatter);
		owner = renderer;
		rows = new FeedbackTableModel();
		table = new ResizableTable(rows);
		scrollPane = new JScrollPane(table);

		initTable();
	}

	/**
	 * Initialize the table model.
	 */
	private void initTable() {
		final String outputTitle = Messages.getString("accessory.state.output");
		final String feedbackTitle = Messages.getString("feedback");
		final String activeTitle = Messages.getString("feedback.state.selected");
		// Column order is output index, feedback sensor, then active flag.
		rows.addColumn(new OutputColumn(this, outputTitle));
		rows.addColumn(new FeedbackTableColumn(this, feedbackTitle));
		rows.addColumn(new SelectedColumn2(this, activeTitle));
		table.setDefaultRendererFor(owner);
		table.setDefaultRendererFor(rowRenderer);
		table.setDefaultEditor(Sensor.class, outputSelectionModel.getEditor());
		// Rows take the selector's preferred height so that its editor fits in a cell.
		table.setRowHeight(outputSelectionModel.getPreferredHeight());
		table.fixColumnWidthToHeader(2);
		table.updatePreferredSize(4);
	}

	/**
	 * @return the component
	 */
	@Override
	public JComponent getComponent() {
		return scrollPane;
	}

	/**
	 * Adds a listener for data changes.
	 * 
	 * @param l the listener
	 */
	public void addChangeListener(
		final ChangeListener l) {
		// Registered on the row model, so edits to row data reach the listener.
		rows.setChangeListener(l);
	}

	/**
	 * @param model the model
	 */
	public void setModel(final OutputModel model) {
		outputSelectionModel.setModel(model);
	}

	/**
	 * @return the outputs
	 */
	public SensorStateList getOutputs() {
		final ImmutableList rowList = rows.getItemSet();
		final int rowCount = rowList.size();
		// Walks back past trailing rows without a sensor. For the rows [-, S1, -, -], last ends at
		// 1 and the result has two entries.
		int last = rowCount - 1;
		while (last >= 0 && ((FeedbackRow) rowList.get(last)).getFeedback() == null) {
			last--;
		}
		// Stays null until the first row with a sensor is found. It is still null when no row has
		// a sensor.
		SensorState[] outputs = null;
		for (int i = 0; i <= last; i++) {
			FeedbackRow row = (FeedbackRow) rowList.get(i);
			final Sensor feedback = row.getFeedback();
			if (feedback != null) {
				if (outputs == null) {
					outputs = new SensorState[last + 1];
					// Once the array is created, earlier slots get entries with those rows' own
					// active flags.
					for (int j = 0; j < i; j++) {
						FeedbackRow prev = (FeedbackRow) rowList.get(j);
						outputs[j] = SensorState.of(feedback, prev.isActive());
					}
				}
				outputs[i] = SensorState.of(feedback, row.isActive());
			} else if (outputs != null) {
				outputs[i] = SensorState.of(feedback, row.isActive());
			}
		}
		return SensorStateList.of(outputs);
	}

	/**
	 * Change outputs.
	 * 
	 * @param outputs the outputs
	 */
	public void setOutputs(final SensorStateList outputs) {
		final int count = outputs.size();
		final int rowCount = rows.countItems();
		// The loop reads rowCount entries from this list after rows.accept runs, so that call
		// supplies the current rows.
		List rowList = ListFactory.createList(rowCount);
		rows.accept(rowList);
		for (int i = 0; i < rowCount; i++) {
			FeedbackRow row = (FeedbackRow) rowList.get(i);
			// Outputs beyond the list's size clear their rows through SensorState.EMPTY. Entries
			// past rowCount are ignored, so no rows are added here.
			SensorState output = (i < count) ? outputs.get(i) : SensorState.EMPTY;
			final FeedbackRow newRow = row.withFeedbackAndActive(output.getSensor(), output.getState());
			// withFeedbackAndActive returns the same instance when nothing differs, so only rows
			// that changed are replaced.
			if (newRow != row) {
				rowList.set(i, newRow);
			}
		}
		rows.setItems(rowList);
	}

	/**
	 * Sets the number of output rows.
	 * 
	 * @param count the row count
	 */
	public void setRowCount(final int count) {
		final int rowCount = rows.getRowCount();
		// An unchanged count leaves the rows and the table untouched.
		if (rowCount != count) {
			final List list = ListFactory.createList(count);
			for (int i = 0; i < count; i++) {
				OutputValue output = OutputValue.of(i);
				Sensor feedback = null;
				boolean active = true;
				// Existing rows keep their sensor and active flag. Growing from 2 rows to 3 adds
				// output 2 with no sensor and active true. Shrinking drops the trailing rows.
				if (i < rowCount) {
					FeedbackRow row = (FeedbackRow) rows.getItem(i);
					feedback = row.getFeedback();
					active = row.isActive();
				}
				list.add(new FeedbackRow(output, feedback, active));
			}
			rows.setItems(list);
		}
	}

	/**
	 * Refreshes the data.
	 */
	public void refresh() {
		rows.fireTableDataChanged();
	}

	/**
	 * Resets to default.
	 */
	public void reset() {
		owner.clear();
		// The row count is kept; every row loses its sensor.
		setOutputs(SensorStateList.EMPTY);
	}

	/**
	 * @param enabled enablement
	 */
	public void setAllEnabled(final boolean enabled) {
		table.setEnabled(enabled);
	}

	/**
	 * Loads state.
	 * 
	 * @param state the view state
	 */
	@Override
	public void loadState(final ConfigElement state) {
		if (state != null) {
			// Reads column widths from the same "feedbacks" child that saveState writes.
			ViewState.restoreColumnWidths(table, state.getChild("feedbacks", false));
		}
	}

	/**
	 * Saves state.
	 * 
	 * @param state the view state
	 */
	@Override
	public void saveState(final ConfigElement state) {
		ViewState.saveColumns(table, state.getChild("feedbacks", true));
	}

}
