/*
 * Shows devices as table rows: one column per property definition of the project's root type, plus
 * a final channels column drawn by BarCellRenderer when the root type reports isSortable. The
 * constructor builds the columns once. Every refreshLayout and every header-click sort then runs
 * fitColumns, which loads the items into the model and sizes the name column, the channels column
 * and each row from the text it measures. Selection by device address, row-change events and saved
 * column widths all work on the same SizedTable and ObjectTableModel.
 */
package nl.gallafen.train.swing.editor5;

import java.awt.BorderLayout;
import java.awt.FontMetrics;
import java.util.Comparator;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import nl.gallafen.swing.render.DescriptionRenderer;
import nl.gallafen.swing.state.ViewState;
import nl.gallafen.swing.table.ObjectTableModel;
import nl.gallafen.swing.table.SizedTable;
import nl.gallafen.train.core.ControlContext;
import nl.gallafen.train.device.Channel;
import nl.gallafen.train.core.device.ChannelDefinition;
import nl.gallafen.train.device.DeviceInfo;
import nl.gallafen.train.core.device.DeviceItem;
import nl.gallafen.train.device.DeviceType;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.DeviceAddress;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.swing.style.ValueRenderer;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.common.config.ConfigElement;

/**
 * Panel that lists devices in a table with their channel values.
 */
public final class DeviceTablePanel extends ItemPanelBase {

	private final SizedTable table = new SizedTable();
	private final ObjectTableModel model = new ObjectTableModel();
	private final BarCellRenderer barRenderer = new BarCellRenderer();
	private final boolean hasChannels;

	public DeviceTablePanel(ControlContext context) {
		super(context);

		DeviceType root = context.getProject().getRootType();
		hasChannels = root.isSortable();

		buildColumns(root.getProperties());
	}

	private void buildColumns(ImmutableList channels) {

		// Property columns come first, so model column c is the c-th definition; the width loop
		// below depends on that order.
		for (ChannelDefinition channel : (Iterable<ChannelDefinition>) channels) {
			model.add(new ChannelColumn(this, channel.getKey(), channel.getLabelKey(), channel));
		}
		if (hasChannels) {
			model.add(new ChannelsColumn(this, "channels", "interface.device.channels"));
		}
		table.setModel(model);
		int c = 0;
		for (ChannelDefinition channel : (Iterable<ChannelDefinition>) channels) {
			int minWidth = channel.getMinWidth();
			if (minWidth > 0) {
				table.fitColumnWithMin(c, minWidth);
			}
			c++;
		}
		table.setColumnRenderer(new DescriptionRenderer());
		table.setColumnRenderer(new ValueRenderer());
		table.setColumnRenderer(barRenderer);
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);

		// Base row height; the bar renderer uses the same height per channel line, and fitColumns
		// grows each row from it.
		table.setRowHeight(20);
		barRenderer.clearCache();
		barRenderer.setItemHeight(20);

		table.getTableHeader().addMouseListener(new HeaderSortListener(this));

		JScrollPane scroll = new JScrollPane(table);
		getContentPanel().add(scroll, BorderLayout.CENTER);

		refreshLayout();
		updateSelection();
	}

	@Override
	protected final void refreshLayout() {
		super.refreshLayout();
		fitColumns();
	}

	@Override
	protected void reset() {
		super.reset();
		if (!getItemSource().hasItems()) {
			model.clearAll();
		}
	}

	@Override
	protected void setDeviceSelected(DeviceAddress address, boolean selected) {
		// Linear search for the first row whose device matches the address; with no match the
		// selection is left unchanged.
		int index = -1;
		int row, max = model.countRows();
		for (row = 0; row < max; row++) {
			DeviceItem item = (DeviceItem) model.getRow(row);
			if (item.getInfo().getDevice().matches(address)) {
				index = row;
				break;
			}
		}
		if (index >= 0) {
			ListSelectionModel selection = table.getSelectionModel();
			if (selected) {
				selection.addSelectionInterval(index, index);
			} else {
				selection.removeSelectionInterval(index, index);
			}
		}
	}

	private void fitColumns() {
		int rowHeight = table.getRowHeight();
		List<DeviceItem> items = getItems();
		model.addAll(items);
		// With no items nothing is measured, and widths and row heights stay as they were.
		if (items.isEmpty()) {
			return;
		}

		FontMetrics metrics = table.getFontMetrics(table.getFont());
		int index;
		int nameWidth = 0, valueWidth = 0, rowCount = 0;
		int valueMargin = 16;
		// Sample text measured as the room for a formatted value with its unit.
		int measureWidth = metrics.stringWidth("X.XXX W");

		for (DeviceItem item : items) {
			// Row height is 8 pixels plus one base row height per channel, and at least the base
			// height: 3 channels at 20 pixels give 68.
			int height = 8;
			int width = metrics.stringWidth(item.getInfo().getName());
			if (width > nameWidth) {
				nameWidth = width;
			}
			if (hasChannels) {
				for (Channel ch : (Iterable<Channel>) item.getInfo().getChildren()) {
					width = metrics.stringWidth(ch.getLabel());
					if (width > valueWidth) {
						valueWidth = width;
					}
					height += rowHeight;
				}
				// Row i gets the height of the i-th item of getItems, so heights must be set again
				// whenever the items are reordered.
				table.setRowHeight(rowCount++, Math.max(rowHeight, height));
			}
		}
		table.fitColumnWithMin(0, nameWidth + 8);
		if (hasChannels) {
			TableColumnModel columns = table.getColumnModel();
			TableColumn column = columns.getColumn(columns.getColumnCount() - 1);
			// Minimum width is the widest channel label plus the sample value plus a 16 pixel
			// margin. The renderer gets the label area and the value area, each with 8 pixels
			// extra.
			index = valueWidth + measureWidth + valueMargin;
			column.setMinWidth(index);
			column.setPreferredWidth(index + 200);
			barRenderer.setBarWidth(valueWidth + 8);
			barRenderer.setValueWidth(measureWidth + 8);
		}
		table.setViewportRowCount(Math.max(items.size(), 1));
	}

	final void sortByColumn(int pointX, boolean reversed) {

		TableColumnModel columnModel = table.getColumnModel();
		int columnIndex = columnModel.getColumnIndexAtX(pointX);
		// A point outside every column gives -1, which the check below turns into no sort.
		columnIndex = table.convertColumnIndexToModel(columnIndex);

		if (columnIndex < 0) {
			return;
		}

		final String key = ((KeyedColumn) model.getColumn(columnIndex)).getKey();
		Comparator order;
		// The channels column has no attribute to compare, so it passes a null order.
		if ("channels".equals(key)) {
			order = null;
		} else {
			order = (o1, o2) -> {
				DeviceInfo a, b;
				a = (DeviceInfo) o1;
				b = (DeviceInfo) o2;
				int sign;
				Object valueA = a.getAttribute(key);
				Object valueB = b.getAttribute(key);
				// Values are compared only when both are Comparable and of the same class.
				// Otherwise, and on ties, device order decides, and reversed flips the result.
				if (valueB != null && valueA instanceof Comparable && valueA.getClass() == valueB.getClass()) {
					sign = ((Comparable) valueA).compareTo(valueB);
				} else {
					sign = 0;
				}
				if (sign == 0) {
					sign = a.getDevice().compareTo(b.getDevice());
				}
				return reversed ? -sign : sign;
			};
		}
		sortItems(order);
		// Row heights are tied to row indexes, so they are fitted again after the order changes.
		fitColumns();
	}

	/**
	 * The device table offers no vehicle commands.
	 */
	@Override
	protected ControlType getDeviceType() {
		return ControlType.UNKNOWN;
	}

	/**
	 * The device table edits no item; the item is handed back as it is.
	 */
	@Override
	public Turnout createItem(Turnout item) {
		return item;
	}

	/**
	 * The device table has no item fields to fill.
	 */
	@Override
	protected void loadItem(Turnout item) {
	}

	@Override
	protected void fireRowsChanged() {
		// The event spans rows 0 to getRowCount() and, as its fourth argument, the last column
		// index.
		model.fireTableChanged(new TableModelEvent(model, 0, model.getRowCount(), model.getColumnCount() - 1));
	}

	@Override
	public void loadState(ConfigElement stateElement) {
		// Only column widths are kept in the state element.
		ViewState.restoreColumnWidths(table, stateElement);
	}

	@Override
	public void saveState(ConfigElement stateElement) {
		ViewState.saveColumns(table, stateElement);
	}

}
