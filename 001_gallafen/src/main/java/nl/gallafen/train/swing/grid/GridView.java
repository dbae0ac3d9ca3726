package nl.gallafen.train.swing.grid;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.event.ChangeListener;

import nl.gallafen.swing.zoom.ZoomableComponent;
import nl.gallafen.train.board.grid.EditMode;
import nl.gallafen.train.board.grid.GridModel;
import nl.gallafen.train.item.Item;
import nl.gallafen.train.model.Layout;
import nl.gallafen.train.swing.board.PartPainter;
import nl.gallafen.train.swing.editor5.AbstractMouseHandler;

/**
 * Shows the cells of a grid model, scaled, with column and row headers; the controls set on it
 * handle the mouse and keys.
 */
public class GridView extends ZoomableComponent {

	private static final long serialVersionUID = 1L;

	/** Size of one grid cell in pixels at scale 1. */
	public static final int CELL_SIZE = 21;

	/**
	 * @param scale
	 *            the starting scale
	 * @param doubleBuffered
	 *            whether painting is buffered
	 * @param mode
	 *            whether the cells can be edited
	 * @param model
	 *            the cells to show
	 */
	public GridView(double scale, boolean doubleBuffered, EditMode mode,
			GridModel model) {
		super(scale, doubleBuffered);
		this.mode = mode;
		this.columnHeader = new GridHeader(this, true);
		this.rowHeader = new GridHeader(this, false);
		setBackground(Color.WHITE);
		setModel(model);
		// A zoom resizes the view: the numbers beside it are laid out and drawn at the new scale.
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				columnHeader.revalidate();
				columnHeader.repaint();
				rowHeader.revalidate();
				rowHeader.repaint();
			}
		});
	}

	public EditMode getEditMode() {
		return mode;
	}

	public GridModel getModel() {
		return model;
	}

	/**
	 * Shows another model; the view stops following the old one.
	 */
	public void setModel(GridModel model) {
		if (this.model != null) {
			this.model.removeChangeListener(modelListener);
		}
		this.model = model;
		model.addChangeListener(modelListener);
		refresh();
	}

	public Layout getSwitchboardModel() {
		return switchboardModel;
	}

	public void setSwitchboardModel(Layout switchboardModel) {
		this.switchboardModel = switchboardModel;
	}

	/**
	 * The controls get the mouse and key events of the view.
	 */
	public void setControls(AbstractMouseHandler controls) {
		this.controls = controls;
		setHandler(controls);
	}

	@Override
	public AbstractMouseHandler getContent() {
		return controls;
	}

	public GridHeader getColumnHeader() {
		return columnHeader;
	}

	public GridHeader getRowHeader() {
		return rowHeader;
	}

	/**
	 * Takes over the model's size and repaints the view and its headers.
	 */
	public void refresh() {
		updateLayout();
		refreshView();
		columnHeader.revalidate();
		columnHeader.repaint();
		rowHeader.revalidate();
		rowHeader.repaint();
	}

	@Override
	public void updateLayout() {
		updateUnitSize(model.getWidth() * CELL_SIZE, model.getHeight()
				* CELL_SIZE);
	}

	/**
	 * Width of one cell in pixels at the current scale.
	 */
	public double getCellWidth() {
		return CELL_SIZE * getScale();
	}

	/**
	 * Pixel x at which the first column starts.
	 */
	public int getOriginX() {
		return getInsets().left;
	}

	/**
	 * Height of one cell in pixels at the current scale; the cells are square.
	 */
	public double getCellHeight() {
		return CELL_SIZE * getScale();
	}

	/**
	 * Pixel y at which the first row starts.
	 */
	public int getOriginY() {
		return getInsets().top;
	}

	/**
	 * Scrolls so that the cells from (minX, minY) up to (maxX, maxY) are visible.
	 */
	public void showArea(int minX, int minY, int maxX, int maxY) {
		double cell = CELL_SIZE * getScale();
		int x = (int) (minX * cell);
		int y = (int) (minY * cell);
		scrollRectToVisible(new Rectangle(x, y, (int) Math.ceil(maxX * cell)
				- x, (int) Math.ceil(maxY * cell) - y));
	}

	@Override
	protected int getContentWidth() {
		return CELL_SIZE;
	}

	@Override
	protected int getContentHeight() {
		return CELL_SIZE;
	}

	/**
	 * Draws the lines between the cells and the parts placed in them; the selection is drawn by
	 * the controls.
	 */
	@Override
	public void paintContent(Graphics2D g, Rectangle clip) {
		int width = model.getWidth() * CELL_SIZE;
		int height = model.getHeight() * CELL_SIZE;
		g.setColor(getBackground());
		g.fillRect(0, 0, width, height);
		g.setColor(Color.LIGHT_GRAY);
		for (int x = 0; x <= width; x += CELL_SIZE) {
			g.drawLine(x, 0, x, height);
		}
		for (int y = 0; y <= height; y += CELL_SIZE) {
			g.drawLine(0, y, width, y);
		}
		for (Object part : model.getParts()) {
			PartPainter.paint(g, (Item) part, CELL_SIZE);
		}
	}

	private final EditMode mode;
	private final GridHeader columnHeader;
	private final GridHeader rowHeader;
	private final ChangeListener modelListener = e -> refresh();
	private GridModel model;
	private Layout switchboardModel;
	private AbstractMouseHandler controls;
}
