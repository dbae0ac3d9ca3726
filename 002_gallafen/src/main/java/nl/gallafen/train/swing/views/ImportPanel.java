package nl.gallafen.train.swing.views;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.train.callbacks.TrainLicense;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.ImportData;
import nl.gallafen.train.model.NamedList;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.util.Messages;
import nl.gallafen.util.ResourceItem;

/**
 * Offers the rolling stock of an import file, a tab with a table for each kind, an item a row
 * with its values, and adds the chosen items to the layout. Items whose name the layout already
 * holds start unchosen; a chosen one is added under its name with the first free "#n" suffix.
 * Cars are offered only when the licence opens them.
 */
public final class ImportPanel {

	private final JTabbedPane tabs = new JTabbedPane();
	private final List<Kind> kinds = new ArrayList<>();

	public ImportPanel(TrainContext context, ImportData data, TrainLicense license) {
		addKind("locomotives", data.getLocomotives(), context.getLocomotiveFactory(), "locomotive.type",
				"locomotive.address", "protocol");
		addKind("trains", data.getTrains(), context.getTrainRegistry());
		if (license != null && license.hasCars()) {
			addKind("cars", data.getCars(), context.getCarFactory());
		}
	}

	private void addKind(String key, List items, NamedList layout, String... valueKeys) {
		if (items.isEmpty()) {
			return;
		}
		final List<String> columns = new ArrayList<>();
		columns.add(Messages.get("item.select"));
		columns.add(Messages.get("item.name"));
		columns.add(Messages.get("item.description"));
		for (String valueKey : valueKeys) {
			columns.add(Messages.get(valueKey));
		}
		final DefaultTableModel model = new DefaultTableModel(columns.toArray(), 0) {
			@Override
			public Class<?> getColumnClass(int column) {
				return column == 0 ? Boolean.class : String.class;
			}

			@Override
			public boolean isCellEditable(int row, int column) {
				return column == 0;
			}
		};
		for (Object item : items) {
			final Configurable c = (Configurable) item;
			final List<Object> row = new ArrayList<>();
			row.add(layout.get(c.getName()) == null);
			row.add(c.getName());
			row.add(c.getDescription());
			if (item instanceof DecoderLocomotive) {
				final DecoderLocomotive loc = (DecoderLocomotive) item;
				row.add(String.valueOf(loc.getType()));
				row.add(String.valueOf(loc.getAddressValue()));
				row.add(String.valueOf(loc.getScheme()));
			}
			model.addRow(row.toArray());
		}
		kinds.add(new Kind(key, items, layout, model));
		tabs.addTab(Messages.get("main.action.edit." + key) + " (" + items.size() + ")", new JScrollPane(new JTable(model)));
	}

	public JComponent getComponent() {
		return tabs;
	}

	/**
	 * True when the file holds nothing that can be imported.
	 */
	public boolean isEmpty() {
		return kinds.isEmpty();
	}

	/**
	 * Adds the chosen items to the layout.
	 */
	public void apply() {
		for (Kind kind : kinds) {
			for (int row = 0; row < kind.model.getRowCount(); row++) {
				if (Boolean.TRUE.equals(kind.model.getValueAt(row, 0))) {
					final Configurable item = (Configurable) kind.items.get(row);
					final String name = item.getName();
					String free = name;
					for (int i = 2; kind.layout.get(free) != null; i++) {
						free = name + '#' + i;
					}
					item.setName(free);
					kind.layout.add((ResourceItem) item);
				}
			}
		}
	}

	/**
	 * A kind the settings leave out starts with no item chosen.
	 */
	public void loadSettings(ConfigElement node) {
		for (Kind kind : kinds) {
			if (!node.getBoolean(kind.key, true)) {
				for (int row = 0; row < kind.model.getRowCount(); row++) {
					kind.model.setValueAt(false, row, 0);
				}
			}
		}
	}

	/**
	 * Keeps, for each kind, whether any of its items was chosen.
	 */
	public void saveSettings(ConfigElement node) {
		for (Kind kind : kinds) {
			boolean chosen = false;
			for (int row = 0; row < kind.model.getRowCount(); row++) {
				chosen |= Boolean.TRUE.equals(kind.model.getValueAt(row, 0));
			}
			node.putBoolean(kind.key, chosen);
		}
	}

	private static final class Kind {
		final String key;
		final List items;
		final NamedList layout;
		final DefaultTableModel model;

		Kind(String key, List items, NamedList layout, DefaultTableModel model) {
			this.key = key;
			this.items = items;
			this.layout = layout;
			this.model = model;
		}
	}
}
