package nl.gallafen.train.swing.editor3;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

import nl.gallafen.train.model.ConfigVariable;
import nl.gallafen.train.model.DccFeature;
import nl.gallafen.train.model.Parameter;
import nl.gallafen.train.model.ParameterList;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ListenerRegistry;
import nl.gallafen.util.Messages;

/**
 * Page of an editor that shows the configuration variables of an element's decoder, one row a
 * variable, and lets their values be edited.
 */
final class DecoderConfig {

	private final ConfigVariable[] variables;
	private final ListenerRegistry listeners = ListenerRegistry.create();
	private final ParameterModel model = new ParameterModel();
	private final JTable table = new JTable(model);
	private final JScrollPane panel = new JScrollPane(table);
	private DccFeature[] features = new DccFeature[0];
	private boolean editable = true;

	/**
	 * @param variables the variables the page offers
	 */
	DecoderConfig(ConfigVariable... variables) {
		this.variables = variables.clone();
	}

	ConfigVariable[] getVariables() {
		return variables.clone();
	}

	DccFeature[] getFeatures() {
		return features.clone();
	}

	/**
	 * Sets the DCC features the configuration is edited for.
	 */
	void setFeatures(DccFeature[] features) {
		this.features = features.clone();
	}

	JComponent getPanel() {
		return panel;
	}

	/**
	 * The table of the variables, for storing and restoring its column widths.
	 */
	JTable getTable() {
		return table;
	}

	void addChangeListener(ChangeListener listener) {
		listeners.add(listener);
	}

	void removeChangeListener(ChangeListener listener) {
		listeners.remove(listener);
	}

	ParameterList getValue() {
		return ParameterList.from(ImmutableList.copyOfList(model.rows));
	}

	void setValue(ParameterList value) {
		model.rows.clear();
		if (value != null) {
			for (Parameter parameter : value) {
				model.rows.add(parameter);
			}
		}
		model.fireTableDataChanged();
	}

	/**
	 * Shows no variables again.
	 */
	void reset() {
		setValue(ParameterList.DEFAULT);
	}

	void setEditable(boolean editable) {
		this.editable = editable;
		table.setEnabled(editable);
	}

	private void fireChanged() {
		final ChangeEvent event = new ChangeEvent(this);
		listeners.forEach((java.util.function.Consumer<ChangeListener>) l -> l.stateChanged(event));
	}

	/**
	 * The variables: number, description and value; the value alone can be edited.
	 */
	private final class ParameterModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;

		private final List<Parameter> rows = new ArrayList<>();

		@Override
		public int getRowCount() {
			return rows.size();
		}

		@Override
		public int getColumnCount() {
			return 3;
		}

		@Override
		public String getColumnName(int column) {
			switch (column) {
			case 0:
				return Messages.get("decoder.cv.number");
			case 1:
				return Messages.get("decoder.cv.description");
			default:
				return Messages.get("decoder.cv.value");
			}
		}

		@Override
		public Class<?> getColumnClass(int column) {
			return column == 1 ? String.class : Integer.class;
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			return editable && column == 2;
		}

		@Override
		public Object getValueAt(int row, int column) {
			final Parameter parameter = rows.get(row);
			switch (column) {
			case 0:
				return Integer.valueOf(parameter.getNumber());
			case 1:
				return parameter.getDescription();
			default:
				return Integer.valueOf(parameter.getValue());
			}
		}

		@Override
		public void setValueAt(Object value, int row, int column) {
			final Parameter old = rows.get(row);
			final int next = ((Number) value).intValue();
			if (next != old.getValue()) {
				rows.set(row, new Parameter(old.getNumber(), old.getType(), old.getDescription(), next));
				fireTableRowsUpdated(row, row);
				fireChanged();
			}
		}
	}
}
