/*
 * Declares the view the route tools draw on. It holds view state such as scale, offset, pointer,
 * direction and color scheme, looks up blocks and lanes, and has many draw methods, a large share
 * of them taking an ItemState with the element's model values. SelectionTool.handleRoute shows one
 * calling pattern: it reads getViewport().isZoomed() and getScale(), calls resetRoute, takes
 * colors from getColors, sets a text style before drawLabel, and adds trackDistance results to a
 * running distance.
 */
package nl.gallafen.train.route;

import nl.gallafen.graphics.Bounds;
import nl.gallafen.graphics.Canvas;
import nl.gallafen.graphics.Color2;
import nl.gallafen.graphics.Font2;
import nl.gallafen.sound.Waveform;
import nl.gallafen.text.Alignment;
import nl.gallafen.train.item.Direction;
import nl.gallafen.train.signal.draw.SignalDrawing;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockState;
import nl.gallafen.train.model.ChangeKind;
import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.model.Connector;
import nl.gallafen.train.model.ConnectorType;
import nl.gallafen.train.model.Block;
import nl.gallafen.train.model.CrossingOrientation;
import nl.gallafen.train.model.CrossingSide;
import nl.gallafen.train.model.DrawState;
import nl.gallafen.train.model.DriveMode;
import nl.gallafen.train.model.DriveSpeed;
import nl.gallafen.train.model.ElementChangeEvent;
import nl.gallafen.train.model.Feedback;
import nl.gallafen.train.model.Indication;
import nl.gallafen.train.model.Junction;
import nl.gallafen.train.model.LaneKind;
import nl.gallafen.train.model.IntersectionState;
import nl.gallafen.train.model.Load;
import nl.gallafen.train.model.Listener;
import nl.gallafen.train.model.Occupancy;
import nl.gallafen.train.model.OccupancyKind;
import nl.gallafen.train.model.Operation;
import nl.gallafen.train.model.PowerOption;
import nl.gallafen.train.model.PowerState;
import nl.gallafen.train.model.Record;
import nl.gallafen.train.model.RelayConfig;
import nl.gallafen.train.model.RelayPins;
import nl.gallafen.train.model.Reservation;
import nl.gallafen.train.model.ShiftTable;
import nl.gallafen.train.model.ShiftTableResult;
import nl.gallafen.train.model.Side;
import nl.gallafen.train.model.SignalBody;
import nl.gallafen.train.model.Trigger;
import nl.gallafen.train.model.Sign;
import nl.gallafen.train.model.CurrentInfo;
import nl.gallafen.train.model.SoundEvent;
import nl.gallafen.train.model.SoundKind;
import nl.gallafen.train.model.Tag;
import nl.gallafen.train.model.BlockType;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.TurnoutState;
import nl.gallafen.train.layout.LabelStyle;
import nl.gallafen.train.layout.TextRect;
import nl.gallafen.train.layout.LaneSource;
import nl.gallafen.train.layout.TrackTile;
import nl.gallafen.train.model.file.FileRecord;
import nl.gallafen.train.model.routing.RouteStatus;
import nl.gallafen.train.routing.StatusMessage;
import nl.gallafen.util.Counter;

public interface LayoutView {
	void redraw();

	boolean isDirty();

	Viewport getViewport();

	int getCount();

	Bounds getBounds();

	Canvas getCanvas();

	/**
	 * SelectionTool picks its active or inactive label color and its text font from this scheme;
	 * setColors swaps it.
	 */
	ColorScheme getColors();

	void setColors(final ColorScheme colors);

	/**
	 * SelectionTool compares this with 1.25 in a zoomed view: at 1.0 it adds a track distance, at
	 * 2.0 it draws the block name instead.
	 */
	double getScale();

	void setScale(double scale);

	void setOffset(double x, double y);

	void setDirection(Direction dir);

	void setPointer(double x, double y);

	void resetZoom();

	/**
	 * Overloaded for PlacedItem and Directed; the argument's static type chooses the version.
	 */
	Direction directionOf(PlacedItem item);

	Direction directionOf(Directed item);

	void clearSelection();

	void drawFeedback(Feedback fb);

	/**
	 * SelectionTool calls this for a route step with no block or in a zoomed view, before adding a
	 * distance or drawing a label.
	 */
	void resetRoute();

	/**
	 * SelectionTool passes the block, its cell's junction, which may be null, and the power state
	 * from its helper.
	 */
	void connectBlock(Block2 block, Junction junction, PowerState ps);

	void refresh();

	void setLane(Turnout lane);

	boolean canReserve(Reservation rsv);

	Block2 findBlock(TrackTile loc);

	Turnout laneOf(LaneSource source);

	void clearPath();

	void setDriveMode(Direction dir, DriveMode mode);

	/**
	 * SelectionTool sets this just before drawLabel, so the label takes the chosen color and font.
	 */
	void setTextStyle(final Color2 color, final Font2 font);

	void flush();

	void drawItem(final ItemState state);

	Block2 findBlockAt(final Cell cell);

	Block2 findBlockNear(final Cell cell);

	Block2 findBlockBy(final Filter filter);

	Turnout laneFor(final Zone zone);

	Turnout laneFrom(final Zone zone);

	Turnout laneAt(final Anchor anchor);

	void setPainter(final Painter p);

	void markDirection(final Direction dir);

	void drawOperation(final Direction dir, final Operation op, final Side side);

	void setLineScale(final double scale);

	void setLayer(final int layer);

	void clearDirection(final Direction dir);

	void toggleDirection(final Direction dir);

	void flushAll();

	void showStatus(final RouteStatus status);

	void showMessage(final StatusMessage msg);

	void setDirections(final Direction dir1, final Direction dir2);

	/**
	 * The last parameter is written as nl.gallafen.text.Direction because the imported Direction
	 * is the item one.
	 */
	double computeCondition(final FeedbackType kind, final ChangeKind change, final double value, CurrentInfo source, nl.gallafen.text.Direction dir);

	void drawChange(final ChangeKind change, final CurrentInfo source, final String name, final LabelStyle vis, final TextRect dist);

	void setDriveModeAt(Direction dir, int len, DriveMode mode);

	void setSpeedAt(Direction dir, int len, DriveMode mode, DriveSpeed speed);

	void clearSpeedAt(Direction dir, int len, DriveMode mode, DriveSpeed speed);

	void connect(Connector connector, ConnectorType type);

	void setRadius(Direction dir, double radius);

	void drawTrain(SignalDrawing symbol, DrawState state, boolean odd);

	void drawTrainPair(SignalDrawing first, DrawState state1, boolean odd1, SignalDrawing second, DrawState state2, boolean odd2);

	void drawChannel(ItemState state, Block ids);

	void drawRelays(ItemState state, RelayConfig config, RelayPins pins);

	void drawSignal(ItemState state, SignalBody body, Trigger setting, Indication indication);

	void playSound(ItemState state, SoundEvent event, SoundKind kind, float level, Waveform wave, boolean stop);

	void drawCrossing(ItemState state, Direction dir, CrossingSide side, CrossingOrientation orient);

	void showTag(Tag name);

	/**
	 * SelectionTool adds the result to its distance, passing BlockType.NONE when the route step
	 * has no block.
	 */
	double trackDistance(BlockType track, double d);

	/**
	 * SelectionTool uses this instead of trackDistance when the block's cell has a junction,
	 * passing itself as the LabelStyle and its distance as the TextRect.
	 */
	void drawElement(ElementChangeEvent event, BlockState state, LabelStyle vis, TextRect dist);

	double measure(Load load);

	void drawRecord(FileRecord file, Record rec, LabelStyle vis, TextRect dist);

	void drawZone(ItemState state, Sign sign);

	void drawLamp(ItemState state, IntersectionState lamp);

	void drawIndex(ItemState state, int index);

	void drawBox(ItemState state, int width, int height, int radius, boolean fill);

	void eraseItem(ItemState state);

	void highlightItem(ItemState state);

	/**
	 * Takes the same LabelStyle and TextRect as drawElement; SelectionTool calls it for a block
	 * name in a zoomed view at scale 1.25 or more.
	 */
	void drawLabel(String label, LabelStyle vis, TextRect dist);

	/**
	 * Takes the text Direction and accepts any number of lines as varargs, including none.
	 */
	void drawText(ItemState state, nl.gallafen.text.Direction dir, Alignment halign, Alignment valign, String... lines);

	void drawPower(ItemState state, PowerState ps, PowerOption pow, Listener event);

	/**
	 * Returns an int, as drawOccupancy does, while the other draw methods return nothing.
	 */
	int drawTurnout(ItemState state, Side side, Turnout turn, TurnoutState ts, SwitchSetting ss);

	int drawOccupancy(ItemState state, Direction dir, Side side, Occupancy occ, OccupancyKind kind, Counter counter);

	void drawShiftTable(ItemState state, Direction dir, ShiftTable table, ShiftTableResult res, ShiftFlag flag);

	void drawValue(ItemState state, Direction dir, Object value, boolean span);

	/**
	 * Clears what an earlier drawing left in the view, before the next item is drawn.
	 */
	void reset();

	/**
	 * Draws the symbol of a lane of the given kind.
	 */
	void draw(LaneKind kind);
}
