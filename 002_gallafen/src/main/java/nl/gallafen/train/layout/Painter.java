package nl.gallafen.train.layout;

import nl.gallafen.sound.Waveform;
import nl.gallafen.graphics.Canvas;
import nl.gallafen.graphics.Color2;
import nl.gallafen.graphics.Font2;
import nl.gallafen.graphics.Stroke;
import nl.gallafen.train.signal.draw.SignalDrawing;
import nl.gallafen.train.model.ActiveTrainSet;
import nl.gallafen.train.model.Block;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockDirection;
import nl.gallafen.train.model.BlockType;
import nl.gallafen.train.model.BoosterLimits;
import nl.gallafen.train.model.CarPositionList;
import nl.gallafen.train.model.ConnectionSet;
import nl.gallafen.train.model.StateMarker;
import nl.gallafen.train.model.CrossingState;
import nl.gallafen.train.model.CrossingType;
import nl.gallafen.train.model.CurrentInfo;
import nl.gallafen.train.model.DecouplerState;
import nl.gallafen.train.model.DecouplerType;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.DirectionStep;
import nl.gallafen.train.model.FeedbackDisplay;
import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.model.FunctionArray;
import nl.gallafen.train.model.IntersectionState;
import nl.gallafen.train.model.LaneDirection;
import nl.gallafen.train.model.LightColor;
import nl.gallafen.train.model.Listener;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.RelayState;
import nl.gallafen.train.model.RelayKind;
import nl.gallafen.train.model.Reservation;
import nl.gallafen.train.model.Route2;
import nl.gallafen.train.model.LightType;
import nl.gallafen.train.model.Signal3;
import nl.gallafen.train.model.SoundState;
import nl.gallafen.train.model.SoundType;
import nl.gallafen.train.model.StationState2;
import nl.gallafen.train.model.TimedState;
import nl.gallafen.train.model.TrackCapabilities;
import nl.gallafen.train.model.TrackRouteState;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.TrainEndpointSet;
import nl.gallafen.train.model.TrainState;
import nl.gallafen.train.model.TransferTable;
import nl.gallafen.train.model.Trigger;
import nl.gallafen.train.model.Tunnel;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.TurnoutState;
import nl.gallafen.train.model.TurnoutType;
import nl.gallafen.train.model.Turntable;
import nl.gallafen.train.model.TurntablePosition;
import nl.gallafen.train.control4.Route;
import nl.gallafen.train.item.Facing;
import nl.gallafen.train.routing.StatusMessage;
import nl.gallafen.train.model.status.RunStatus;
import nl.gallafen.train.route.RouteState;
import nl.gallafen.text.Alignment;

/**
 * Drawing context handed to BoardItem.paint and Board.paint. Board.paint saves and restores the
 * canvas around each item, so item code can change state freely.
 */
public interface Painter {

   void reset();

   /**
    * When true, Board.paint also draws the background grid.
    */
   boolean isAnimated();

   PaintMode getMode();

   /**
    * Pixel size of one grid cell; Board.paint uses it to place grid lines.
    */
   int getGridSize();

   /**
    * Only items that intersect this rectangle are painted.
    */
   nl.gallafen.graphics.Bounds getClip();

   Canvas getGraphics();

   Palette getTheme();

   void setTheme(Palette palette);

   double getScale();

   void setScale(double scale);

   void fillArea(double x, double y);

   void rotateTo(nl.gallafen.train.item.Direction piece);

   void translate(double x, double y);

   void resetPaint();

   nl.gallafen.train.item.Direction paintMove(BoardItem item);

   /**
    * Applies the pending state and closes a move that paintMove started, at the same heading.
    */
   void endMove(nl.gallafen.train.item.Direction heading);

   nl.gallafen.train.item.Direction pieceFor(Placeable placeable);

   /**
    * Saves the current drawing state for a later restore.
    */
   void saveState();

   void setStatusColor(RailItem item);

   void reset2();

   void setStateColor(Block2 block, TrainState state, Direction direction);

   void paintBlock();

   void setAspectColor(Turnout turnout);

   boolean setFlagColor(Reservation flag);

   Block2 paintCrossing(TrackTile tile);

   Turnout paintSwitch(LaneRef lane);

   void setBedStyle();

   void offsetLabel(nl.gallafen.train.item.Direction piece, TurnoutType type);

   void setColorAndFont(Color2 color, Font2 font);

   void applyState();

   void translateToCenter(Bounds bounds);

   Block2 paintBlockSegment(SwitchableTile tile);

   Block2 paintBlockEnd(SwitchableTile tile);

   Block2 paintCurvedBlock(SignalComponent component);

   Turnout paintSwitchSegment(LaneTileSupport support);

   Turnout paintSwitchEnd(LaneTileSupport support);

   Turnout paintCurvedSwitch(BlockElement element);

   void paintMarker(StateMarker marker);

   void drawGapArrow(nl.gallafen.train.item.Direction piece);

   void paintDirectionArrows(nl.gallafen.train.item.Direction piece, TrackCapabilities capabilities, TrackSide side);

   void paintPointer(double value);

   void paintCounter(int step);

   void drawEndLeft(nl.gallafen.train.item.Direction piece);

   void drawCross(nl.gallafen.train.item.Direction piece);

   void paintDot();

   void paintRunStatus(RunStatus status);

   void paintWarning(StatusMessage block);

   nl.gallafen.train.item.Direction paintCheck(Placeable placeable);

   void drawDiagonal(nl.gallafen.train.item.Direction from, nl.gallafen.train.item.Direction to);

   /**
    * Returns a double, which the caller may use for further layout.
    */
   double paintFeedback(FeedbackType type, TimedState state, double scale, CurrentInfo info,
         nl.gallafen.text.Direction orientation);

   void paintFeedbackLabel(TimedState state, CurrentInfo info, String label, LabelStyle style, TextRect area);

   void paintEntry(nl.gallafen.train.item.Direction piece, int gridPos, TurnoutType type);

   void paintPoints(nl.gallafen.train.item.Direction piece, int gridPos, TurnoutType type, TurnoutState state);

   void paintRouteSetting(nl.gallafen.train.item.Direction piece, int gridPos, TurnoutType type, TurnoutState state);

   void paintDecoupler(DecouplerType type, DecouplerState state);

   void rotateAndShift(nl.gallafen.train.item.Direction piece, double extent);

   void paintSignal(SignalDrawing drawing, Signal3 blocks, boolean flag);

   void paintDoubleSignal(SignalDrawing drawing1, Signal3 blocks1, boolean flag1, SignalDrawing drawing2,
         Signal3 blocks2, boolean flag2);

   void paintNumber(Bounds area, Block block);

   /**
    * Paints a number at the centre of the tile; a negative value paints nothing.
    */
   void paintNumber(int value);

   void paintRelay(Bounds area, RelayKind type, RelayState state);

   void paintLamp(Bounds area, LightType signal, Trigger trigger, LightColor color);

   void paintSound(Bounds area, SoundType type, SoundState state, float value, Waveform sound, boolean flag);

   void paintLevelCrossing(Bounds area, nl.gallafen.train.item.Direction piece, CrossingType type, CrossingState state);

   void paintRouteState(TrackRouteState state);

   double paintBlockKind(BlockType type, double length);

   void paintTrainLabel(ActiveTrainSet trains, TrainEndpointSet set, LabelStyle style, TextRect area);

   double paintTunnel(Tunnel tunnel);

   void paintRouteLabel(Route route, CarPositionList positions, LabelStyle style, TextRect area);

   void paintStationFrame(Bounds area, StationState2 state);

   void paintIntersectionFrame(Bounds area, IntersectionState state);

   void paintState(Bounds area, int number);

   void paintClock(Bounds area, int hours, int minutes, int seconds, boolean flag);

   void paintCrossBox(Bounds area);

   void drawPlatform(Bounds area);

   /**
    * Outlines the area, for an item that is shown by its bounds alone.
    */
   void drawBounds(Bounds area);

   void drawBufferEnd();

   void paintGrid(Bounds area);

   void paintLabel(String text, LabelStyle style, TextRect area);

   /**
    * Each entry of lines is drawn as one text line within the area.
    */
   void paintText(Bounds area, nl.gallafen.text.Direction orientation, Alignment alignment, Alignment subAlignment,
         String... lines);

   void paintBooster(Bounds area, nl.gallafen.train.accessory.ControlAction power, BoosterLimits mode, Listener listener);

   /**
    * Returns an int that the caller may use.
    */
   int paintTurntable(Bounds area, TrackSide side, Turntable table, TurntablePosition position,
         TileConnectionsHolder holder);

   int paintTransferTable(Bounds area, nl.gallafen.train.item.Direction piece, TrackSide side, ConnectionSet set,
         TransferTable transTable, BoundaryProvider provider);

   void paintShiftTable(Bounds area, nl.gallafen.train.item.Direction piece, FunctionArray functions, DirectionStep step,
         LaneSource lanes);

   void paintImage(Bounds area, nl.gallafen.train.item.Direction piece, Object object, boolean flag);

   /**
    * Draws a transfer table facing one of the four straight ways.
    */
   default int drawRoute(Bounds area, Facing facing, TrackSide side, ConnectionSet set, TransferTable transTable,
         BoundaryProvider provider) {
      return paintTransferTable(area, facing.getDirection(), side, set, transTable, provider);
   }

   /**
    * Draws a shift table facing one of the four straight ways.
    */
   default void drawSignal(Bounds area, Facing facing, FunctionArray functions, DirectionStep step, LaneSource lanes) {
      paintShiftTable(area, facing.getDirection(), functions, step, lanes);
   }

   /**
    * Turns the drawing to the mast of a signal and shifts it sideways by the offset.
    */
   default void drawMast(nl.gallafen.train.item.Direction orientation, double offset) {
      rotateAndShift(orientation, offset);
   }

   /**
    * Draws the home and the warning signal of a combined signal side by side.
    */
   default void drawCombiSignal(SignalDrawing home, Signal3 homeAspect, boolean homeBlocked, SignalDrawing warning,
         Signal3 warningAspect, boolean warningBlocked) {
      paintDoubleSignal(home, homeAspect, homeBlocked, warning, warningAspect, warningBlocked);
   }

   /**
    * Marks the state of a train's route, as a dot in the route colour while a route is on and in
    * the inactive colour otherwise.
    */
   default void drawRouteStatus(RouteState state) {
      Palette theme = getTheme();
      getGraphics().setColor(state.isActive() ? theme.getRouteColor() : theme.getInactiveColor());
      paintDot();
   }

   /**
    * Shows how many trains a route selection holds, as a number at the centre of the tile; an
    * empty selection shows none.
    */
   default void drawRoute(Route2 route) {
      paintNumber(route.isEmpty() ? -1 : route.size());
   }

   /**
    * Draws the track end on the side the tile faces.
    */
   default void drawSide(nl.gallafen.train.item.Direction side) {
      drawEndLeft(side);
   }

   /**
    * Draws a decoupler of the type showing the outputs of the display.
    */
   default void drawDecoupler(DecouplerType type, FeedbackDisplay display) {
      paintDecoupler(type, display.getState());
   }

   /**
    * Marks the status on top of the tile, as a dot in the route colour for a reserved part.
    */
   default void drawStatus(Status status) {
      if (status == Status.RESERVED) {
         getGraphics().setColor(getTheme().getRouteColor());
         paintDot();
      }
   }

   /**
    * Draws the connection points of a shift table along the side of the area, with the step shown.
    */
   default void drawTableConnection(Bounds area, nl.gallafen.train.item.Direction side, FunctionArray functions,
         DirectionStep step, LaneSource lanes) {
      paintShiftTable(area, side, functions, step, lanes);
   }

   /**
    * Drops any rotation and translation left on the canvas.
    */
   default void resetTransform() {
      getGraphics().resetTransform();
   }

   /**
    * The options the painter paints with: the mode it was made for.
    */
   default PaintMode getOptions() {
      return getMode();
   }

   /**
    * Moves the drawing to the centre of the tile, where the item's pieces are drawn around.
    */
   default void paintElement(Bounds tile) {
      translateToCenter(tile);
   }

   /**
    * Moves the drawing to the centre of the tile before a turnout group is drawn.
    */
   default void beginTile(Bounds tile) {
      translateToCenter(tile);
   }

   /**
    * Keeps the drawing state, so the offset piece drawn after it can be undone.
    */
   default void beginOffset() {
      saveState();
   }

   /**
    * Draws the entry of a turnout that is stacked on another one.
    */
   default void drawOffset(nl.gallafen.train.item.Direction piece, int gridPos, TurnoutType type) {
      paintEntry(piece, gridPos, type);
   }

   /**
    * Draws the points of a turnout in the given state.
    */
   default void drawTurnout(nl.gallafen.train.item.Direction piece, int gridPos, TurnoutType type, TurnoutState state) {
      paintPoints(piece, gridPos, type, state);
   }

   /**
    * Draws the block type symbol and returns the extent it takes.
    */
   default double drawType(BlockType type, double length) {
      return paintBlockKind(type, length);
   }

   /**
    * The block that the painter resolves for the tile, through its connection.
    */
   default Block2 getBlock(SwitchableTile tile) {
      return paintCrossing((TrackTile) tile.getConnection());
   }

   /**
    * Looks up the lane of the tile through its connection.
    */
   default Turnout paintSwitch(SwitchableTile tile) {
      return paintSwitch((LaneRef) tile.getConnection());
   }

   /**
    * Marks the side of the item in the selection colour.
    */
   default void highlightSide(nl.gallafen.train.item.Direction side) {
      getGraphics().setColor(getTheme().getSelectedColor());
      drawEndLeft(side);
   }

   /**
    * Sets the side that later painter calls draw the item on.
    */
   void setSide(nl.gallafen.train.item.Direction side);

   /**
    * Draws a straight lane segment through the region; a lane that is not single gets an arrow on
    * the side it runs to.
    */
   default void paintSegment(nl.gallafen.train.item.Direction region, LaneDirection direction, TrackSide side) {
      drawEndLeft(region);
      if (!direction.isSingle() && side.isSpecific()) {
         drawGapArrow(side.isNext() ? region : region.opposite());
      }
   }

   /**
    * Marks the item with the indication, as a dot in the route colour.
    */
   default void drawIndication(Indication indication) {
      getGraphics().setColor(getTheme().getRouteColor());
      paintDot();
   }

   /**
    * Highlights the item, as a dot in the route colour.
    */
   default void paintHighlight(Highlight highlight) {
      getGraphics().setColor(getTheme().getRouteColor());
      paintDot();
   }

   /**
    * Marks the way the track runs through the tile, as an arrow towards the side.
    */
   default void paintDirectionMarks(nl.gallafen.train.item.Direction side) {
      drawGapArrow(side);
   }

   /**
    * The reservation the painter last took its colour from.
    */
   Reservation getState();

   /**
    * Marks the turnout as locked, as a cross over its straight track.
    */
   default void lock(nl.gallafen.train.item.Direction piece, TurnoutType type) {
      drawCross(piece);
   }

   /**
    * Marks why the turnout is locked, as a dot in the colour of the reason.
    */
   default void lock(LockReason reason) {
      Palette theme = getTheme();
      switch (reason) {
      case RESERVED:
         getGraphics().setColor(theme.getRouteColor());
         break;
      case MANUAL:
         getGraphics().setColor(theme.getEditColor());
         break;
      default:
         getGraphics().setColor(theme.getInactiveColor());
         break;
      }
      paintDot();
   }

   /**
    * Draws a turntable in the tile and returns the number of steps drawn.
    */
   default int drawTurntable(Bounds area, TrackSide side, Turntable table, TurntablePosition position,
         TileConnectionsHolder holder) {
      return paintTurntable(area, side, table, position, holder);
   }

   /**
    * Draws a transfer table in the tile and returns the number of steps drawn.
    */
   default int drawTransferTable(Bounds area, nl.gallafen.train.item.Direction piece, TrackSide side, ConnectionSet set,
         TransferTable transTable, BoundaryProvider provider) {
      return paintTransferTable(area, piece, side, set, transTable, provider);
   }

   /**
    * Draws the track of the item and returns the side it heads to.
    */
   default nl.gallafen.train.item.Direction drawTrack(LayoutItem item) {
      return paintMove((BoardItem) item);
   }

   /**
    * Draws a platform beside the track on the given side, with an arrow to the side of the block
    * that the train stands at.
    */
   default void drawPlatform(nl.gallafen.train.item.Direction side, BlockDirection direction, TrackSide traySide) {
      drawEndLeft(side.rotate(2));
      if (traySide.isSpecific()) {
         drawGapArrow(traySide.isNext() ? side : side.opposite());
      }
   }

   /**
    * Fills the platform, as a dot in the current colour.
    */
   default void fillPlatform() {
      paintDot();
   }

   /**
    * Marks where trains stop at the platform, as a cross at the side.
    */
   default void drawStopMarker(nl.gallafen.train.item.Direction side) {
      drawCross(side);
   }

   /**
    * The mode the painter paints in.
    */
   default PaintMode getStyle() {
      return getMode();
   }

   /**
    * Sets the colour of labels and of the border drawn around them.
    */
   void setColors(Color2 color, Color2 border);

   /**
    * Picks the colour of a block from its state, its train and the side its feedback reports.
    */
   default void prepare(Block2 block, TrainState state, Direction feedback) {
      setStateColor(block, state, feedback);
   }

   /**
    * Keeps the drawing state; same as saveState.
    */
   default void save() {
      saveState();
   }

   /**
    * Sets the colour and font that later text is drawn in.
    */
   default void setPaint(Color2 color, Font2 font) {
      setColorAndFont(color, font);
   }

   /**
    * Draws a line of text in the label's style within the area.
    */
   default void drawText(String text, LabelStyle style, TextRect area) {
      paintLabel(text, style, area);
   }

   /**
    * Draws a label in its style within the area.
    */
   default void drawLabel(String text, LabelStyle style, TextRect area) {
      paintLabel(text, style, area);
   }

   /**
    * Draws the label of a feedback in the colour of its state.
    */
   default void drawLabel(TimedState state, CurrentInfo info, String label, LabelStyle style, TextRect area) {
      paintFeedbackLabel(state, info, label, style, area);
   }

   /**
    * Draws the labels of the trains in a block.
    */
   default void drawTrains(ActiveTrainSet trains, TrainEndpointSet set, LabelStyle style, TextRect area) {
      paintTrainLabel(trains, set, style, area);
   }

   /**
    * Turns the drawing to face the given way.
    */
   void setFacing(nl.gallafen.train.item.Direction facing);

   /**
    * Sets the way the side of the item faces.
    */
   void setSideFacing(nl.gallafen.train.item.Direction side);
}
