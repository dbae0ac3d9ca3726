package nl.gallafen.swing.state;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import nl.gallafen.common.Preconditions;
import nl.gallafen.common.config.ConfigElement;

/**
 * Static helpers that save and restore window, split pane, tab, scroll, table column and
 * visibility state to and from ConfigElement nodes. Each restore method leaves the component alone
 * when its value is absent.
 */
public class ViewState {

	/** marker int to denote that an int is unset */
	public static final int NO_INDEX = -1;

	/** marker int to denote that an int is unset */
	public static final int UNSET_INT = Integer.MIN_VALUE;

	public static final String KEY_X = "x";
	public static final String KEY_Y = "y";
	public static final String KEY_WIDTH = "width";
	public static final String KEY_HEIGHT = "height";
	public static final String KEY_INDEX = "index";
	public static final String KEY_VISIBLE = "visible";
	public static final String KEY_SORTING = "sorting";
	public static final String KEY_TAB = "tab";
	public static final String KEY_TABLE = "table";
	public static final String KEY_DIVIDER = "divider";
	public static final String KEY_DIVIDER_LOCATION = "divider.location";
	public static final String KEY_TAB_INDEX = "tab.index";

	/**
	 * Restores the size and position of a window from a config node.
	 *
	 * @param window the window to configure
	 * @param windowElement the window configuration
	 * @return {@code true} if the size and position of the window was configured,
	 *     or {@code false} if the size and position requires configuring
	 */
	public static boolean restoreWindow(Window window, ConfigElement windowElement) {
		if (windowElement == null)
			return false;
		// MIN_VALUE and -1 are the "absent" defaults. A missing position still allows the size to
		// be restored.
		final int x = windowElement.getInt(KEY_X, Integer.MIN_VALUE);
		final int y = windowElement.getInt(KEY_Y, Integer.MIN_VALUE);
		final int w = windowElement.getInt(KEY_WIDTH, -1);
		final int h = windowElement.getInt(KEY_HEIGHT, -1);
		boolean configured = false;
		if (w != -1 && h != -1) {
			// With a size but no position, the size is applied but false is returned, so the
			// caller still has to place the window.
			if (x == Integer.MIN_VALUE || y == Integer.MIN_VALUE) {
				window.setSize(w, h);
			} else {
				// Saved coordinates may point at a screen that is no longer attached, so they are
				// pulled back onto a visible screen.
				window.setBounds(WindowBounds.visibleBounds(x, y, w, h));
				configured = true;
			}
		}
		return configured;
	}

	/**
	 * Saves the size and position of a window to a config node.
	 *
	 * @param window the window with the size and position to save
	 * @param windowElement the configuration element to save to
	 */
	public static void saveWindow(Window window, ConfigElement windowElement) {
		Preconditions.checkNotNull("window", window);
		Preconditions.checkNotNull("node", windowElement);

		windowElement.putInt(KEY_X, window.getX());
		windowElement.putInt(KEY_Y, window.getY());
		windowElement.putInt(KEY_WIDTH, window.getWidth());
		windowElement.putInt(KEY_HEIGHT, window.getHeight());
	}

	/**
	 * Restores the divider of a {@code JSplitPane} from a config node.
	 *
	 * @param splitPane the split pane to configure
	 * @param splitElement the split pane configuration
	 */
	public static void restoreDivider(JSplitPane splitPane, ConfigElement splitElement) {
		Preconditions.checkNotNull("splitPane", splitPane);
		if (splitElement != null) {
			// -1 means no stored location. Any other value, including other negatives, is passed
			// on unchanged.
			final int location = splitElement.getInt(KEY_DIVIDER_LOCATION, -1);
			if (location != -1)
				splitPane.setDividerLocation(location);
		}
	}

	/**
	 * Saves the divider of a {@code JSplitPane} to a config node
	 *
	 * @param splitPane the split pane to save the configuration of
	 * @param splitElement the configuration element to save to
	 */
	public static void saveDivider(JSplitPane splitPane, ConfigElement splitElement) {
		Preconditions.checkNotNull("splitPane", splitPane);
		Preconditions.checkNotNull("node", splitElement);

		int loc = splitPane.getDividerLocation();
		splitElement.putInt(KEY_DIVIDER_LOCATION, loc);
	}

	/**
	 * Restores the selected tab index for a {@code JTabbedPane} from a config node.
	 *
	 * @param tabPane the tabbed pane to configure
	 * @param tabElement the tab configuration
	 */
	public static void restoreTab(JTabbedPane tabPane, ConfigElement tabElement) {
		Preconditions.checkNotNull("tabbedPane", tabPane);
		if (tabElement != null) {
			final int index = tabElement.getInt(KEY_TAB_INDEX, -1);
			// The stored index is ignored when the pane now has fewer tabs, so a stale value
			// cannot select a missing tab.
			if (index >= 0 && index < tabPane.getTabCount())
				tabPane.setSelectedIndex(index);
		}
	}

	/**
	 * Saves the selected tab index of a {@code JTabbedPane} to a config node.
	 *
	 * @param tabPane the tabbed pane to save the state of
	 * @param tabElement the configuration element to save to
	 */
	public static void saveTab(JTabbedPane tabPane, ConfigElement tabElement) {
		Preconditions.checkNotNull("tabbedPane", tabPane);
		Preconditions.checkNotNull("node", tabElement);

		tabElement.putInt(KEY_TAB_INDEX, tabPane.getSelectedIndex());
	}

	/**
	 * Restores the scroll position for a {@code JScrollPane} from a config node.
	 *
	 * @param scrollPane the scroll pane to configure
	 * @param scrollElement the scroll pane configuration
	 */
	public static void restoreScroll(JScrollPane scrollPane, ConfigElement scrollElement) {
		Preconditions.checkNotNull("scrollPane", scrollPane);
		if (scrollElement != null) {
			int x = scrollElement.getInt(KEY_X, 0);
			int y = scrollElement.getInt(KEY_Y, 0);
			JViewport jv = scrollPane.getViewport();
			Dimension size = jv.getViewSize();
			// A position outside the current view size is skipped. The check is against the view
			// size, not the extent, so the viewport may still clamp it.
			if (x < size.getWidth() && y < size.getHeight())
				jv.setViewPosition(new Point(x, y));
		}
	}

	/**
	 * Saves the scroll position for the viewport of a {@code JScrollPane} to a config node.
	 *
	 * @param scrollPane the scroll pane to save the scroll position of
	 * @param scrollElement the configuration element to save to
	 */
	public static void saveScroll(JScrollPane scrollPane, ConfigElement scrollElement) {
		Preconditions.checkNotNull("scrollPane", scrollPane);
		Preconditions.checkNotNull("node", scrollElement);

		Point pos = scrollPane.getViewport().getViewPosition();
		scrollElement.putInt(KEY_X, pos.x);
		scrollElement.putInt(KEY_Y, pos.y);
	}

	/**
	 * Sets the order and width of the columns in the specified {@code table}
	 * based on the config node.
	 *
	 * <p>This method replaces the column model of the table, so it should be
	 * used during initialisation before the table appears on screen or when
	 * the table columns change.</p>
	 *
	 * <p><strong>Important</strong>:</p>
	 * <p>The {@code columns} must match the columns used to generate the config node.</p>
	 *
	 * @param table the table to restore the columns for
	 * @param tableElement the config node containing the table columns configuration
	 * @param columns the full list of columns to restore
	 */
	public static void restoreColumns(JTable table, ConfigElement tableElement, List columns) {
		Preconditions.checkNotNull("table", table);

		if (tableElement != null) {
			tableElement = tableElement.getChild(KEY_TABLE, false);
			if (tableElement != null) {
				// A new model is filled only with the columns named in the config, so columns
				// without a stored entry are not shown.
				final TableColumnModel tcm = new DefaultTableColumnModel();
				final int columnCount = columns.size();
				for (int i = 0; i < columnCount; i++) {
					// Entries are numbered from column1. The first gap ends the restore, so later
					// entries are never read.
					final ConfigElement columnElement = tableElement.getChild("column" + (i + 1), false);
					if (columnElement == null)
						break;
					final int columnIndex = columnElement.getInt(KEY_INDEX, -1);
					// The stored index is checked against columns only from above. An index not in
					// the list is skipped instead of added.
					if (columnIndex != -1 && columnIndex < columnCount) {
						final TableColumn column = (TableColumn)columns.get(columnIndex);

						final int width = columnElement.getInt(KEY_WIDTH, -1);
						if (width != -1 && column.getResizable())
							column.setPreferredWidth(width);

						tcm.addColumn(column);
					}
				}
				// The table's existing column model is replaced even when no entry was found,
				// which leaves the table with no columns.
				table.setColumnModel(tcm);
			}
		}
	}

	/**
	 * Moves the model index and width of the columns in the specified {@code table}
	 * based on the config node.
	 *
	 * <p>This method uses the existing column model of the table so it can be safely
	 * updated while the table is visible.</p>
	 *
	 * <p><strong>Important</strong>:</p>
	 * <p>The columns of the table must match the columns used to generate the config node.</p>
	 *
	 * @param table the table to restore the columns for
	 * @param tableElement the config node containing the table columns configuration
	 */
	public static void restoreColumnWidths(JTable table, ConfigElement tableElement) {
		Preconditions.checkNotNull("table", table);

		if (tableElement != null) {
			tableElement = tableElement.getChild(KEY_TABLE, false);
			if (tableElement != null) {
				final TableColumnModel tcm = table.getColumnModel();
				final TableModel model = table.getModel();
				// Walks the columns already in the model by view position and matches them to
				// column1, column2, and so on. Entries beyond the current column count are
				// ignored.
				int columnCount = tcm.getColumnCount();
				for (int i = 0; i < columnCount; i++) {
					TableColumn tc = tcm.getColumn(i);

					ConfigElement columnElement = tableElement.getChild("column" + (i + 1), false);
					if (columnElement != null) {
						final int columnIndex = columnElement.getInt(KEY_INDEX, -1);
						final int width = columnElement.getInt(KEY_WIDTH, -1);

						if (columnIndex != -1 && columnIndex != tc.getModelIndex()) {
							tc.setModelIndex(columnIndex);
							// When the model index changes, the header is reset from the table
							// model so it matches the column's new data.
							tc.setHeaderValue(model.getColumnName(columnIndex));
						}


						if (width != -1 && tc.getResizable())
							tc.setPreferredWidth(width);
					}
				}
			}
		}
	}

	/**
	 * Saves the model index and width of the columns in the specified {@code table}
	 * to a config node.
	 *
	 * @param table the table to save the state of
	 * @param tableElement the configuration element to save to
	 */
	public static void saveColumns(JTable table, ConfigElement tableElement) {
		Preconditions.checkNotNull("table", table);
		Preconditions.checkNotNull("node", tableElement);

		// Columns are stored in a "table" child node. It is cleared first so entries from a table
		// with more columns do not remain.
		tableElement = tableElement.getChild(KEY_TABLE, true);
		final TableColumnModel tcm = table.getColumnModel();
		final int columnCount = tcm.getColumnCount();

		tableElement.clear();
		for (int i = 0; i < columnCount; i++) {
			final TableColumn tc = tcm.getColumn(i);

			ConfigElement columnElement = tableElement.getChild("column" + (i + 1), true);
			columnElement.putInt(KEY_INDEX, tc.getModelIndex());
			// Widths are saved only for resizable columns. The restore methods also apply widths
			// only to resizable columns.
			if (tc.getResizable())
				columnElement.putInt(KEY_WIDTH, tc.getWidth());
		}
	}

	/**
	 * Conditionally restores the visibility of a component using the 'visible'
	 * property in the config node.
	 *
	 * @param component the component to change the visibility of
	 * @param elem the config node to retrieve the 'visible' property from
	 */
	public static void restoreVisible(Component component, ConfigElement elem) {
		Preconditions.checkNotNull("component", component);
		if (elem != null) {
			boolean visible = component.isVisible();
			// The current visibility is the default, so a missing key never causes a change.
			if (visible != elem.getBoolean(KEY_VISIBLE, visible))
				component.setVisible(!visible);
		}
	}

	/**
	 * Saves the visibility status of a component to the given config node
	 * as the 'visible' property.
	 * @param component the component to save the visibility status of
	 * @param elem the config node to save the 'visible' property to
	 */
	public static void saveVisible(Component component, ConfigElement elem) {
		Preconditions.checkNotNull("component", component);
		Preconditions.checkNotNull("node", elem);

		elem.putBoolean(KEY_VISIBLE, component.isVisible());
	}

	private ViewState() {
		// class cannot be instantiated
	}

}
