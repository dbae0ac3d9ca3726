package nl.gallafen.train.swing.board;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.Timer;

import nl.gallafen.swing.canvas.SwingCanvas;
import nl.gallafen.swing.zoom.ZoomLevel;
import nl.gallafen.swing.zoom.ZoomListener;
import nl.gallafen.swing.zoom.ZoomModel;
import nl.gallafen.text.Alignment;
import nl.gallafen.text.Direction;
import nl.gallafen.train.item.BlockGroup;
import nl.gallafen.train.item.BlockItem;
import nl.gallafen.train.item.Board;
import nl.gallafen.train.item.ActionItem;
import nl.gallafen.train.item.AspectItem;
import nl.gallafen.train.item.DecouplerItem;
import nl.gallafen.train.item.GridItem;
import nl.gallafen.train.item.Item;
import nl.gallafen.train.item.LightItem;
import nl.gallafen.train.item.RelayItem;
import nl.gallafen.train.item.ShiftTableItem;
import nl.gallafen.train.item.SoundItem;
import nl.gallafen.train.item.SignalTrackItem;
import nl.gallafen.train.item.TextItem;
import nl.gallafen.train.item.Theme;
import nl.gallafen.train.item.TransferTableItem;
import nl.gallafen.train.item.TurnoutItem;
import nl.gallafen.train.item.TurntableItem;
import nl.gallafen.train.layout.Bounds;
import nl.gallafen.train.layout.LabelStyle;
import nl.gallafen.train.layout.Style;
import nl.gallafen.train.layout.TableConnectionTile;
import nl.gallafen.train.layout.TextRect;
import nl.gallafen.train.layout.TrackPainter;
import nl.gallafen.train.layout.TransferTableConnection;
import nl.gallafen.train.layout.TurntableConnection;
import nl.gallafen.train.model.ActionElement;
import nl.gallafen.train.model.ActionRunner;
import nl.gallafen.train.model.ActiveTrainSet;
import nl.gallafen.train.model.AspectElement;
import nl.gallafen.train.model.Block;
import nl.gallafen.train.model.BlinkRate;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.ConnectionSet;
import nl.gallafen.train.model.DecouplerFeedbacks;
import nl.gallafen.train.model.DecouplerType;
import nl.gallafen.train.model.DirectionStep;
import nl.gallafen.train.model.FeedbackDisplay;
import nl.gallafen.train.model.FunctionArray;
import nl.gallafen.train.model.LightAccessory;
import nl.gallafen.train.model.LightColor;
import nl.gallafen.train.model.Relay;
import nl.gallafen.train.model.RelayState;
import nl.gallafen.train.model.ShiftTableSettings;
import nl.gallafen.train.model.SoundConfig;
import nl.gallafen.train.model.SoundState;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.TrainPorts;
import nl.gallafen.train.model.TransferTable;
import nl.gallafen.train.model.Trigger;
import nl.gallafen.train.model.TurnoutControl;
import nl.gallafen.train.model.Turntable;
import nl.gallafen.train.model.TurntablePosition;

/**
 * Shows one board of the switchboard at a zoom. Blinking aspects are drawn by the blink phase,
 * which a timer turns over at the normal blink rate; each turn also redraws the trains in the
 * blocks, whose labels the layout's own painter draws as on a running board.
 */
public class BlinkPanel extends JPanel implements ZoomModel {
	private static final long serialVersionUID = 1L;

	/** The size of one grid cell at zoom 1, in pixels. */
	public static final int CELL_SIZE = 32;

	private static final double ZOOM_STEP = 1.25;
	private static final double MIN_ZOOM = 0.25;
	private static final double MAX_ZOOM = 4.0;

	private static final Color GRID_COLOR = new Color(230, 230, 230);

	private Board model;
	private final Timer blinkTimer;
	private final SwingCanvas canvas = new SwingCanvas();
	/**
	 * The layout's painter in the live style, for the parts drawn as the layout's tiles draw them:
	 * text, accessories, tables, decouplers and the label and speed bar of a block's train.
	 */
	private final TrackPainter trainPainter = new TrackPainter(canvas, Style.LIVE, Theme.getDefault()) {
	};
	private double zoom = 1.0;
	private boolean blinkOn;
	private ZoomListener zoomListener;

	public BlinkPanel(Board model) {
		this.model = model;
		setFocusable(true);
		setBackground(Color.WHITE);

		blinkTimer = new Timer(BlinkRate.NORMAL.getRate() / 2, e -> {
			blinkOn = !blinkOn;
			repaint();
		});
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getButton() == MouseEvent.BUTTON1) {
					operate((int) (e.getX() / zoom / CELL_SIZE), (int) (e.getY() / zoom / CELL_SIZE));
				}
			}
		});
	}

	/**
	 * Operates the part in the cell as a click on it does: a turnout is switched to its next state
	 * and a signal to its next aspect, through the layout's own accessories; an action, clicked on
	 * any of its cells, is run.
	 *
	 * @return whether the cell holds a part that was operated
	 */
	public boolean operate(int column, int row) {
		Item part = getPartAt((int) ((column + 0.5) * zoom * CELL_SIZE), (int) ((row + 0.5) * zoom * CELL_SIZE));
		if (part instanceof ActionItem && ((ActionItem) part).getAction() instanceof ActionElement) {
			return ActionRunner.activateAction((ActionElement) ((ActionItem) part).getAction());
		}
		for (Object o : model.getItems()) {
			if (o instanceof Item && ((Item) o).getX() == column && ((Item) o).getY() == row) {
				TrackElement element = null;
				if (o instanceof TurnoutItem) {
					element = ((TurnoutItem) o).getTurnout();
				} else if (o instanceof SignalTrackItem && ((SignalTrackItem) o).getSignal() instanceof TrackElement) {
					element = (TrackElement) ((SignalTrackItem) o).getSignal();
				}
				if (element != null) {
					ActionRunner.applyToElement(element, true);
					repaint();
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * @return the part whose cells hold the cell under the point of the view, or null when the cell
	 *         is empty
	 */
	public Item getPartAt(int x, int y) {
		int column = (int) (x / zoom / CELL_SIZE);
		int row = (int) (y / zoom / CELL_SIZE);
		for (Object o : model.getItems()) {
			if (o instanceof Item && column >= ((Item) o).getX() && row >= ((Item) o).getY()
					&& column < ((Item) o).getX() + (o instanceof GridItem ? ((GridItem) o).getGridWidth() : 1)
					&& row < ((Item) o).getY() + (o instanceof GridItem ? ((GridItem) o).getGridHeight() : 1)) {
				return (Item) o;
			}
		}
		return null;
	}

	public Board getModel() {
		return model;
	}

	/**
	 * Shows another board in this view, at the zoom it has.
	 */
	public void setModel(Board model) {
		this.model = model;
		revalidate();
		repaint();
	}

	/**
	 * Whether blinking aspects are shown lit now.
	 */
	public boolean isBlinkOn() {
		return blinkOn;
	}

	public double getZoom() {
		return zoom;
	}

	public void setZoom(double zoom) {
		final double value = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
		if (value != this.zoom) {
			this.zoom = value;
			revalidate();
			repaint();
			if (zoomListener != null) {
				zoomListener.onZoomChanged(this);
			}
		}
	}

	@Override
	public double getScale() {
		return zoom;
	}

	/**
	 * Applies a fixed factor, or fits the board to the visible part of the panel in one or both
	 * directions.
	 */
	@Override
	public void setZoomLevel(ZoomLevel level) {
		if (!level.isFitMode()) {
			setZoom(level.getFactor());
			return;
		}
		final Rectangle visible = getVisibleRect();
		if (visible.width <= 0 || visible.height <= 0 || model.getWidth() <= 0 || model.getHeight() <= 0) {
			return;
		}
		final double zx = visible.getWidth() / (model.getWidth() * CELL_SIZE);
		final double zy = visible.getHeight() / (model.getHeight() * CELL_SIZE);
		if (level.isFitWidth()) {
			setZoom(zx);
		} else if (level.isFitHeight()) {
			setZoom(zy);
		} else {
			setZoom(Math.min(zx, zy));
		}
	}

	@Override
	public void setZoomListener(ZoomListener listener) {
		this.zoomListener = listener;
	}

	public void zoomIn() {
		setZoom(zoom * ZOOM_STEP);
	}

	public void zoomOut() {
		setZoom(zoom / ZOOM_STEP);
	}

	/**
	 * Zooms so that the whole board fits in the visible part of the panel.
	 */
	public void zoomToFit() {
		final Rectangle visible = getVisibleRect();
		if (visible.width <= 0 || visible.height <= 0 || model.getWidth() <= 0 || model.getHeight() <= 0) {
			return;
		}
		final double zx = visible.getWidth() / (model.getWidth() * CELL_SIZE);
		final double zy = visible.getHeight() / (model.getHeight() * CELL_SIZE);
		setZoom(Math.min(zx, zy));
	}

	@Override
	public Dimension getPreferredSize() {
		return new Dimension((int) Math.ceil(model.getWidth() * CELL_SIZE * zoom),
				(int) Math.ceil(model.getHeight() * CELL_SIZE * zoom));
	}

	@Override
	public void addNotify() {
		super.addNotify();
		blinkTimer.start();
	}

	@Override
	public void removeNotify() {
		blinkTimer.stop();
		super.removeNotify();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		final Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.scale(zoom, zoom);
			paintBoard(g2);
		} finally {
			g2.dispose();
		}
	}

	/**
	 * Paints the board in grid units of CELL_SIZE pixels; the graphics are scaled to the zoom.
	 */
	protected void paintBoard(Graphics2D g) {
		final int w = model.getWidth() * CELL_SIZE;
		final int h = model.getHeight() * CELL_SIZE;
		g.setColor(GRID_COLOR);
		for (int c = 0; c <= model.getWidth(); c++) {
			g.drawLine(c * CELL_SIZE, 0, c * CELL_SIZE, h);
		}
		for (int r = 0; r <= model.getHeight(); r++) {
			g.drawLine(0, r * CELL_SIZE, w, r * CELL_SIZE);
		}
		for (Object part : model.getItems()) {
			if (part instanceof TextItem) {
				paintText(g, (TextItem) part);
			} else if (part instanceof LightItem || part instanceof RelayItem || part instanceof SoundItem
					|| part instanceof AspectItem || part instanceof ActionItem || part instanceof TurntableItem
					|| part instanceof TransferTableItem || part instanceof ShiftTableItem) {
				paintAccessory(g, (GridItem) part);
			} else if (part instanceof Item) {
				PartPainter.paint(g, (Item) part, CELL_SIZE);
			}
			if (part instanceof DecouplerItem) {
				paintDecoupler(g, (DecouplerItem) part);
			}
		}
		for (Object part : model.getItems()) {
			if (part instanceof BlockItem && ((BlockItem) part).getGroup() instanceof BlockGroup) {
				paintTrains(g, (BlockItem) part, ((BlockGroup) ((BlockItem) part).getGroup()).getBlock());
			}
		}
	}

	/**
	 * A copy of the board's graphics in which the layout's painter draws over the part's cells: moved
	 * to the part's top left cell and scaled from the painter's grid size, as the painter draws in
	 * cells of its own grid size. The caller disposes it.
	 */
	private Graphics2D onCells(Graphics2D g, Item part) {
		final Graphics2D tile = (Graphics2D) g.create();
		final int grid = trainPainter.getGridSize();
		tile.translate(part.getX() * CELL_SIZE, part.getY() * CELL_SIZE);
		tile.scale((double) CELL_SIZE / grid, (double) CELL_SIZE / grid);
		canvas.reset();
		canvas.setGraphics(tile);
		return tile;
	}

	/**
	 * Draws the lines of a text part over its cells in its colour and font, as the layout's painter
	 * draws a text label.
	 */
	private void paintText(Graphics2D g, TextItem part) {
		final Graphics2D text = onCells(g, part);
		try {
			final int grid = trainPainter.getGridSize();
			trainPainter.setColorAndFont(part.getColor(), part.getFont());
			trainPainter.paintText(new Bounds(0, 0, part.getGridWidth() * grid, part.getGridHeight() * grid), part.getDirection(),
					part.getHorizontalAlign(), part.getVerticalAlign(), part.getText().split("\r\n|\r|\n"));
		} finally {
			text.dispose();
		}
	}

	/**
	 * Draws a light, relay, sound, aspect, action, turntable, transfer table or shift table part over
	 * its cells in the state of its accessory, as the layout's tiles of these kinds draw it on a running
	 * board; an action as its bounds. A table without anchors on the board draws its tracks straight.
	 */
	private void paintAccessory(Graphics2D g, GridItem part) {
		final Graphics2D tile = onCells(g, part);
		try {
			final int grid = trainPainter.getGridSize();
			final Bounds cells = new Bounds(0, 0, part.getGridWidth() * grid, part.getGridHeight() * grid);
			if (part instanceof LightItem) {
				final LightAccessory light = ((LightItem) part).getLight();
				trainPainter.paintLamp(cells, light != null ? light.getLamp() : ((LightItem) part).getLightType(),
						light != null ? light.getStatus() : Trigger.YELLOW, light != null ? light.getTopLight() : LightColor.DEFAULT);
			} else if (part instanceof RelayItem) {
				// A relay whose requested and current states differ is drawn as switching.
				final Relay relay = ((RelayItem) part).getRelay();
				trainPainter.paintRelay(cells, relay != null ? relay.getType() : ((RelayItem) part).getRelayType(),
						relay == null ? RelayState.ALL : relay.getRequestedState() != relay.getCurrentState() ? RelayState.NONE
								: relay.getRequestedState());
			} else if (part instanceof SoundItem) {
				final SoundConfig sound = ((SoundItem) part).getSound();
				trainPainter.paintSound(cells, ((SoundItem) part).getSoundType(), sound != null ? sound.getState() : SoundState.ALL,
						sound != null ? sound.getVolume() : Float.NaN, sound != null ? sound.getIcon() : null,
						sound != null && sound.isEnabled2());
			} else if (part instanceof ActionItem) {
				trainPainter.drawBounds(cells);
			} else if (part instanceof TurntableItem) {
				final TurnoutControl table = ((TurntableItem) part).getTurntable();
				trainPainter.drawTurntable(cells, TrackSide.NONE, table != null ? table.getTurntableItem() : Turntable.EMPTY,
						table != null ? table.getDisplayState() : TurntablePosition.NONE, new TurntableConnection(
								((TurntableItem) part).getDirection(), ((TurntableItem) part).getAlignment(),
								((TurntableItem) part).getWidth(), ((TurntableItem) part).getOffset()));
			} else if (part instanceof TransferTableItem) {
				// As the layout's tile: a connection of the part's size facing its start, whose
				// anchors its table places.
				final TransferTableItem item = (TransferTableItem) part;
				final TrainPorts table = item.getTransferTable();
				final TransferTableConnection connection = new TransferTableConnection(item.getDirection(), item.getAlignment(),
						item.getWidth());
				connection.setSize(part.getGridWidth(), part.getGridHeight());
				connection.setOrientation2(item.getStart());
				connection.setTurnout(table);
				try {
					trainPainter.drawTransferTable(cells, item.getStart(), TrackSide.NONE,
							table != null ? table.getConnectionSet() : ConnectionSet.EMPTY,
							table != null ? table.getDisplayState() : TransferTable.NONE, connection);
				} finally {
					connection.dispose();
				}
			} else if (part instanceof ShiftTableItem) {
				// As the layout's shift table tile: its connections, with the step the table is at.
				final ShiftTableSettings table = ((ShiftTableItem) part).getShiftTable();
				final TableConnectionTile connection = new TableConnectionTile();
				connection.setTable(table);
				try {
					trainPainter.paintShiftTable(cells, ((ShiftTableItem) part).getDirection(),
							table != null ? table.connections() : FunctionArray.DEFAULT,
							table != null ? table.getStep() : DirectionStep.NONE, connection);
				} finally {
					connection.dispose();
				}
			} else {
				// Equal start and end aspects show that aspect, different ones show mixed.
				final AspectElement aspect = ((AspectItem) part).getAspect();
				trainPainter.paintNumber(cells, aspect == null ? Block.NONE : aspect.getStartAspect() != aspect.getEndAspect() ? Block.MIXED
						: aspect.getStartAspect() != null ? aspect.getStartAspect() : Block.NONE);
			}
		} finally {
			tile.dispose();
		}
	}

	/**
	 * The graphics of onCells moved by half a cell, in which the layout's painter draws around the
	 * centre of the part's cell. The caller disposes it.
	 */
	private Graphics2D onCellCentre(Graphics2D g, Item part) {
		final Graphics2D tile = onCells(g, part);
		tile.translate(trainPainter.getGridSize() / 2.0, trainPainter.getGridSize() / 2.0);
		canvas.setGraphics(tile);
		return tile;
	}

	/**
	 * Draws the decoupler on the track of its part, turned to the part's direction, showing the
	 * outputs of its decoupler, as the layout's decoupler tile draws it.
	 */
	private void paintDecoupler(Graphics2D g, DecouplerItem part) {
		final Graphics2D tile = onCellCentre(g, part);
		try {
			final DecouplerFeedbacks decoupler = part.getDecoupler();
			final FeedbackDisplay first = decoupler != null ? FeedbackDisplay.of(decoupler.getFirstOutput()) : FeedbackDisplay.ALL;
			final FeedbackDisplay second = decoupler != null ? FeedbackDisplay.of(decoupler.getSecondOutput()) : FeedbackDisplay.ALL;
			trainPainter.setFacing(part.getSign() != null && part.getSign().isSet() ? part.getSign() : nl.gallafen.train.item.Direction.EAST);
			trainPainter.drawDecoupler(decoupler != null ? decoupler.getType() : DecouplerType.ON_OFF,
					first == second ? first : FeedbackDisplay.ACTIVE);
		} finally {
			tile.dispose();
		}
	}

	/**
	 * Draws the trains in the block of the part centred on its cell, as the layout's painter draws
	 * them on a running board: the label of the train, filled from the left as far as its speed goes.
	 */
	private void paintTrains(Graphics2D g, final BlockItem part, Block2 block) {
		final ActiveTrainSet trains = block != null ? block.getTrainBag() : null;
		if (trains == null || trains.getActive() == null) {
			return;
		}
		final Graphics2D label = onCellCentre(g, part);
		try {
			trainPainter.prepare(block, trains.getActive(), block.getFeedback());
			trainPainter.drawTrains(trains, block.getPosition(), new LabelStyle() {
				@Override
				public Direction getOrientation() {
					return part.getText();
				}

				@Override
				public Alignment getAlignment() {
					return part.getAlignment();
				}

				@Override
				public float getSpacing() {
					return part.getWidth();
				}
			}, new TextRect());
		} finally {
			label.dispose();
		}
	}
}
