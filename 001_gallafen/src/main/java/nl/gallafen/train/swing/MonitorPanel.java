package nl.gallafen.train.swing;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ToolTipManager;

import nl.gallafen.swing.zoom.ZoomableComponent;
import nl.gallafen.train.control4.FeedbackGrid;
import nl.gallafen.train.swing.editor5.AbstractMouseHandler;
import nl.gallafen.train.swing.settings.FeedbackSetting;
import nl.gallafen.train.util.Grouping;
import nl.gallafen.util.Messages;

/**
 * Monitor of feedback modules. Every module is a column of the monitor, drawn as a band of cells,
 * one cell per feedback address, behind the label of the module. A cell is filled while its
 * feedback is on, and the selected cell of a column is outlined. Sizes are in content units.
 */
public final class MonitorPanel extends BasePanel {

	private static final long serialVersionUID = 1L;

	static final String positionLabel = Messages.getString("monitor.position");

	static final String vehicleLabel = Messages.getString("monitor.vehicle");

	static final String directionLabel = Messages.getString("monitor.direction");

	static final String carLabel = Messages.getString("monitor.car");

	private static final int PADDING = 5;

	/** The room for the label in front of the cells of a column. */
	private static final int LABEL_WIDTH = 60;

	/** The width of one cell. */
	private static final int SLOT_WIDTH = 12;

	private static final Color SELECTED_COLOR = Color.RED;

	private final FeedbackSetting feedbackSetting;

	private final List<MonitorColumn> columns = new ArrayList<>();

	private final MonitorGridListener gridListener;

	private final MonitorContextMenu mouseHandler;

	private final int rowHeight;

	private int rowCount = 1;

	public MonitorPanel(FeedbackSetting setting) {
		this(setting, 1.25d);
	}

	public MonitorPanel(FeedbackSetting setting, double scale) {
		super(scale);
		feedbackSetting = setting;
		final FontMetrics metrics = getFontMetrics(font);
		rowHeight = metrics.getHeight() + PADDING * 2;
		gridListener = new MonitorGridListener(this);
		mouseHandler = new MonitorContextMenu(this, this);
		setOpaque(true);
		setBackground(backgroundColor);
		installHandler(mouseHandler);
		// The tooltips come from the mouse handler, so the panel has no text of its own.
		ToolTipManager.sharedInstance().registerComponent(this);
		updateContentSize();
	}

	public FeedbackSetting getFeedbackSetting() {
		return feedbackSetting;
	}

	/**
	 * @return the column whose band holds the given point, in content units; null when there is
	 *         none
	 */
	public MonitorColumn columnAt(int x, int y) {
		if (x < 0 || y < PADDING) {
			return null;
		}
		final int row = (y - PADDING) / rowHeight;
		return row < columns.size() ? columns.get(row) : null;
	}

	/**
	 * Selects the cell of the column under the mouse; a click beyond its last cell clears the
	 * selection.
	 */
	static void columnClicked(MonitorColumn column, MouseEvent event) {
		final ZoomableComponent view = (ZoomableComponent) event.getComponent();
		final int index = column.columnForX((int) (event.getX() / view.getScale()));
		column.setSelectedIndex(index < column.getEffectiveCount() ? index : -1);
		view.repaint();
	}

	/**
	 * Inserts an empty module before the module of the selected cell: the items of that module and
	 * the ones after it move one module on.
	 */
	public void insertModule(MonitorColumn column) {
		if (column != null && column.getSelectedIndex() >= 0) {
			column.getModel().shiftItems(moduleStart(column), moduleSize(column));
			refresh(column);
		}
	}

	/**
	 * Removes the module of the selected cell: its items lose their address, and the items of the
	 * modules after it move one module back.
	 */
	public void removeModule(MonitorColumn column) {
		if (column != null && column.getSelectedIndex() >= 0) {
			column.getModel().insertGap(moduleStart(column), moduleSize(column));
			refresh(column);
		}
	}

	/**
	 * Moves the module of the selected cell one module on: it changes places with the next one.
	 */
	public void moveModule(MonitorColumn column) {
		if (column != null && column.getSelectedIndex() >= 0) {
			final int size = moduleSize(column);
			final int start = moduleStart(column);
			column.getModel().moveRange(start, size, start + size);
			refresh(column);
		}
	}

	/**
	 * @return the number of cells of one module: the group size of the addresses, one when they
	 *         are not grouped
	 */
	private static int moduleSize(MonitorColumn column) {
		final Grouping grouping = column.getModel().getLocation();
		return grouping.isGrouped() ? grouping.getGroupSize() : 1;
	}

	private static int moduleStart(MonitorColumn column) {
		final int index = column.getSelectedIndex();
		return index - index % moduleSize(column);
	}

	/**
	 * Reads the number of cells of the column again and draws the monitor again.
	 */
	void refresh(MonitorColumn column) {
		column.refreshCount();
		updateContentSize();
		repaint();
	}

	/**
	 * Called by the grid listener when the items of a module changed.
	 */
	void modelChanged(FeedbackGrid model) {
		for (MonitorColumn column : columns) {
			if (column.getModel() == model) {
				refresh(column);
			}
		}
	}

	private void updateContentSize() {
		int cells = getColumnCount();
		for (MonitorColumn column : columns) {
			cells = Math.max(cells, column.getEffectiveCount());
		}
		final int rows = Math.max(rowCount, columns.size());
		resizeContent(LABEL_WIDTH + SLOT_WIDTH * cells + PADDING, PADDING * 2 + rowHeight * rows);
	}

	public int getRowCount() {
		return rowCount;
	}

	/**
	 * Sets the number of rows the monitor makes room for, at least one.
	 */
	public void setRowCount(int count) {
		final int rows = Math.max(1, count);
		if (rows != rowCount) {
			rowCount = rows;
			updateContentSize();
		}
	}

	@Override
	protected void addRow() {
		setRowCount(rowCount + 1);
	}

	@Override
	protected void removeRow() {
		setRowCount(rowCount - 1);
	}

	@Override
	protected void layout(int width) {
		super.layout(width);
		updateContentSize();
	}

	@Override
	protected int getColumnWidth() {
		return SLOT_WIDTH;
	}

	@Override
	protected int getRowHeight() {
		return rowHeight;
	}

	@Override
	protected int getPreferredWidth() {
		return LABEL_WIDTH + SLOT_WIDTH * getColumnCount() + PADDING;
	}

	@Override
	protected int getPreferredHeight() {
		return PADDING * 2 + rowHeight * rowCount;
	}

	@Override
	public void paintContent(Graphics2D g, Rectangle clip) {
		g.setFont(font);
		final int ascent = g.getFontMetrics().getAscent();
		int y = PADDING;
		for (MonitorColumn column : columns) {
			final FeedbackGrid model = column.getModel();
			g.setColor(labelColor);
			g.drawString(column.getLabel(), PADDING, y + PADDING + ascent);
			final int slot = column.getSlot();
			final int height = rowHeight - PADDING * 2;
			final int count = column.getEffectiveCount();
			for (int i = 0; i < count; ++i) {
				final int x = column.getOffset() + i * slot;
				if (model.getStatus(i).isPositive()) {
					g.setColor(countColor);
					g.fillRect(x + 1, y + PADDING, slot - 2, height);
				}
				g.setColor(i == column.getSelectedIndex() ? SELECTED_COLOR : labelColor);
				g.drawRect(x + 1, y + PADDING, slot - 2, height);
			}
			y += rowHeight;
		}
	}

	/**
	 * Stops listening to the modules and lets go of the mouse handler.
	 */
	@Override
	public void dispose() {
		for (MonitorColumn column : columns) {
			column.getModel().removeListener(gridListener);
		}
		super.dispose();
	}

	@Override
	public AbstractMouseHandler getAccessible() {
		return mouseHandler;
	}
}
