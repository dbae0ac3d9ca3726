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
import nl.gallafen.train.model.BlockType;
import nl.gallafen.train.model.BoosterLimits;
import nl.gallafen.train.model.CarPositionList;
import nl.gallafen.train.model.ConnectionSet;
import nl.gallafen.train.model.Attachment;
import nl.gallafen.train.model.CrossingState;
import nl.gallafen.train.model.CrossingType;
import nl.gallafen.train.model.CurrentInfo;
import nl.gallafen.train.model.DecouplerState;
import nl.gallafen.train.model.DecouplerType;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.DirectionStep;
import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.model.FunctionArray;
import nl.gallafen.train.model.IntersectionState;
import nl.gallafen.train.model.LightColor;
import nl.gallafen.train.model.Listener;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.RelayState;
import nl.gallafen.train.model.RelayKind;
import nl.gallafen.train.model.Reservation;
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
import nl.gallafen.train.path.PathNode;
import nl.gallafen.train.routing.StatusMessage;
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

   void paintMarker(Attachment attachment);

   void drawGapArrow(nl.gallafen.train.item.Direction piece);

   void paintDirectionArrows(nl.gallafen.train.item.Direction piece, TrackCapabilities capabilities, TrackSide side);

   void paintPointer(double value);

   void paintCounter(int step);

   void drawEndLeft(nl.gallafen.train.item.Direction piece);

   void drawCross(nl.gallafen.train.item.Direction piece);

   void paintDot();

   void paintRunStatus(PathNode node);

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
}
