package nl.gallafen.train.swing.scroll;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.util.Map;

import javax.swing.Icon;

import nl.gallafen.graphics.Color2;
import nl.gallafen.graphics.GridPoint;
import nl.gallafen.swing.zoom.CanvasListener;
import nl.gallafen.swing.zoom.ZoomableComponent;
import nl.gallafen.train.core.board.InteractionMode;
import nl.gallafen.train.core.board.PartView;
import nl.gallafen.train.core.board.SwitchboardModel;
import nl.gallafen.train.item.Theme;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.PartVariant;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrackPart;
import nl.gallafen.train.swing.editor5.AbstractMouseHandler;
import nl.gallafen.train.swing.icons.PartIconFactory;
import nl.gallafen.train.ui.common.RenderTarget;

/**
 * Shows the parts of a switchboard model, scaled, one part a cell; the handler set on it takes
 * the mouse and keys. The view can be fitted to its window, and lets go of its model when it is
 * released.
 */
public class SwitchboardView extends ZoomableComponent
{

	private static final long serialVersionUID = 1L;

	/** Size of one cell in pixels at scale 1. */
	public static final int CELL_SIZE = 21;

	/**
	 * @param scale
	 *            the starting scale
	 * @param doubleBuffered
	 *            whether painting is buffered
	 *            how the view reacts to the user; the handler set on it does this
	 *            the switchboard to show
	 */
	public SwitchboardView(double scale, boolean doubleBuffered, InteractionMode mode,
			SwitchboardModel model)
	{
		super(scale, doubleBuffered);
		setTheme(Theme.getDefault());
		setModel(model);
	}

	/**
	 * @return the switchboard shown, or null once the view is released
	 */
	public SwitchboardModel getModel()
	{
		return model;
	}

	/**
	 * Shows another switchboard; listeners of the "model" property are told.
	 */
	public void setModel(SwitchboardModel model)
	{
		SwitchboardModel old = this.model;
		this.model = model;
		firePropertyChange("model", old, model);
		updateLayout();
	}

	/**
	 * Lets go of the model and shows an empty view.
	 */
	public void release()
	{
		setModel(null);
	}

	public boolean isEditable()
	{
		return editable;
	}

	public void setEditable(boolean editable)
	{
		this.editable = editable;
	}

	public Theme getTheme()
	{
		return theme;
	}

	/**
	 * Takes the colours of the theme; the background is the theme's background.
	 */
	public void setTheme(Theme theme)
	{
		this.theme = theme == null ? Theme.getDefault() : theme;
		setBackground(toColor(this.theme.background()));
		repaint();
	}

	public boolean isAntiAlias()
	{
		return antiAlias;
	}

	public void setAntiAlias(boolean antiAlias)
	{
		this.antiAlias = antiAlias;
		repaint();
	}

	public boolean isInterpolated()
	{
		return interpolated;
	}

	public void setInterpolated(boolean interpolated)
	{
		this.interpolated = interpolated;
		repaint();
	}

	public boolean isShowGrid()
	{
		return showGrid;
	}

	public void setShowGrid(boolean showGrid)
	{
		this.showGrid = showGrid;
		repaint();
	}

	/**
	 * While set, each layout pass scales the view to fit its window.
	 */
	public void setFitToWindow(boolean fitToWindow)
	{
		this.fitToWindow = fitToWindow;
	}

	/**
	 * Takes over the size of the model and scales the view to fit its window.
	 */
	public void zoomToFit()
	{
		updateUnitSize(getColumns() * CELL_SIZE, getRows() * CELL_SIZE);
		if (getParent() != null && getUnitWidth() > 0 && getUnitHeight() > 0)
		{
			fitToWindow();
		}
	}

	/**
	 * Takes over the size of the model; with fit to window set the view is fitted too.
	 */
	@Override
	public void updateLayout()
	{
		if (fitToWindow)
		{
			zoomToFit();
		}
		else
		{
			updateUnitSize(getColumns() * CELL_SIZE, getRows() * CELL_SIZE);
		}
		refreshView();
	}

	/**
	 * Lets the tool take the mouse and keys of the view, and shows its cursor over the view.
	 */
	public void setHandler(BoardTool tool)
	{
		setHandler(new ToolListener(tool));
		setCursor(tool.getCursor());
	}

	/**
	 * @return the handler when it is a mouse handler with a popup menu, else null
	 */
	@Override
	public AbstractMouseHandler getContent()
	{
		CanvasListener handler = getHandler();
		return handler instanceof AbstractMouseHandler ? (AbstractMouseHandler) handler : null;
	}

	/**
	 * @return the cell under the pixel position of the view
	 */
	public GridPoint toModelPoint(int x, int y)
	{
		double cell = CELL_SIZE * getScale();
		return new GridPoint(Math.floor(x / cell), Math.floor(y / cell));
	}

	/**
	 * @return the cell at the position in content units, as the handler gets it
	 */
	public GridPoint toCell(int x, int y)
	{
		return new GridPoint(Math.floor(x / (double) CELL_SIZE), Math.floor(y / (double) CELL_SIZE));
	}

	/**
	 * @return the item of the part on the cell, or null when no part is there
	 */
	public Item2 getItemAt(GridPoint cell)
	{
		PartView view = model != null ? model.getViewAt(cell) : null;
		return view != null ? view.getItemAt(cell) : null;
	}

	@Override
	protected int getContentWidth()
	{
		return getUnitWidth();
	}

	@Override
	protected int getContentHeight()
	{
		return getUnitHeight();
	}

	/**
	 * Draws the grid when it is shown, and the item of each part in its cell: a track part as its
	 * icon, another item by its name; a tool set on the view paints behind and over them.
	 */
	@Override
	public void paintContent(Graphics2D g, Rectangle clip)
	{
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antiAlias
				? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, interpolated
				? RenderingHints.VALUE_INTERPOLATION_BILINEAR
				: RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
		int width = getUnitWidth();
		int height = getUnitHeight();
		BoardTool tool = getTool();
		RenderTarget target = null;
		if (tool != null)
		{
			target = new ViewRenderTarget(g, theme, clip != null ? clip : new Rectangle(0, 0, width, height));
			tool.paintBackground(target);
		}
		if (showGrid)
		{
			g.setColor(toColor(theme.lineLight()));
			for (int x = 0; x <= width; x += CELL_SIZE)
			{
				g.drawLine(x, 0, x, height);
			}
			for (int y = 0; y <= height; y += CELL_SIZE)
			{
				g.drawLine(0, y, width, y);
			}
		}
		if (model != null)
		{
			for (Map.Entry<GridPoint, PartView> entry : model.getViews().entrySet())
			{
				GridPoint point = entry.getKey();
				Item2 item = entry.getValue().getItemAt(point);
				int x = (int) point.getX() * CELL_SIZE;
				int y = (int) point.getY() * CELL_SIZE;
				if (item != null && (clip == null || clip.intersects(x, y, CELL_SIZE, CELL_SIZE)))
				{
					Icon icon = iconFor(item);
					if (icon != null)
					{
						paintIcon(g, icon, x, y);
					}
					else
					{
						g.setColor(toColor(theme.text()));
						g.drawRect(x + 1, y + 1, CELL_SIZE - 2, CELL_SIZE - 2);
						String label = item.getName();
						if (label != null)
						{
							g.drawString(label, x + 2, y + CELL_SIZE - 4);
						}
					}
				}
			}
		}
		if (tool != null)
		{
			tool.paintForeground(target);
		}
	}

	/**
	 * @return the icon of a track part, drawn in its state where the state is a variant; null for
	 *         other items and parts of no known kind
	 */
	private Icon iconFor(Item2 item)
	{
		if (item instanceof TrackPart)
		{
			TrackPart part = (TrackPart) item;
			if (part.getDefinition() != null)
			{
				State state = part.getState();
				return iconFactory.iconFor(part, part.getKind(),
						state instanceof PartVariant ? (PartVariant) state : null);
			}
		}
		return null;
	}

	/**
	 * Paints the icon in the middle of the cell, made smaller where it is larger than the cell.
	 */
	private void paintIcon(Graphics2D g, Icon icon, int x, int y)
	{
		int width = Math.max(1, icon.getIconWidth());
		int height = Math.max(1, icon.getIconHeight());
		double factor = Math.min(1d, (CELL_SIZE - 2) / (double) Math.max(width, height));
		Graphics2D cell = (Graphics2D) g.create();
		try
		{
			cell.translate(x + (CELL_SIZE - width * factor) / 2, y + (CELL_SIZE - height * factor) / 2);
			cell.scale(factor, factor);
			icon.paintIcon(this, cell, 0, 0);
		}
		finally
		{
			cell.dispose();
		}
	}

	/**
	 * @return the tool set on the view, or null when the handler is no tool
	 */
	private BoardTool getTool()
	{
		CanvasListener handler = getHandler();
		return handler instanceof ToolListener ? ((ToolListener) handler).getTool() : null;
	}

	private int getColumns()
	{
		return model != null ? model.getColumns() : 0;
	}

	private int getRows()
	{
		return model != null ? model.getRows() : 0;
	}

	private static Color toColor(Color2 color)
	{
		return new Color(color.getArgb(), true);
	}

	private final PartIconFactory iconFactory = new PartIconFactory();
	private SwitchboardModel model;
	private Theme theme;
	private boolean editable = true;
	private boolean antiAlias = true;
	private boolean interpolated;
	private boolean showGrid;
	private boolean fitToWindow;
}
