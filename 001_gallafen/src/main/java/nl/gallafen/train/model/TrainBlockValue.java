package nl.gallafen.train.model;

/**
 * Action of ActionType.BLOCK_ROUTE_TRAIN that sends a train to a block: the side it enters from,
 * the position it waits at, the control mode it runs in and the route mode and options it is
 * routed with.
 */
public final class TrainBlockValue extends Action2 {

   private final Decoder item;
   private final Block2 block;
   private final Direction direction;
   private final WaitPosition waitPosition;
   private final ControlType2 controlMode;
   private final RouteMode routeMode;
   private final RouteOptions routeOptions;

   /**
    * A new action for the layout of the host; its id is 0 until the layout stores it.
    */
   public static TrainBlockValue create(Decoder item, Block2 block, Direction direction, WaitPosition waitPosition,
         ControlType2 controlMode, RouteMode routeMode, RouteOptions routeOptions, Host host) {
      return new TrainBlockValue(item, block, direction, waitPosition, controlMode, routeMode, routeOptions, 0);
   }

   private TrainBlockValue(Decoder item, Block2 block, Direction direction, WaitPosition waitPosition,
         ControlType2 controlMode, RouteMode routeMode, RouteOptions routeOptions, int id) {
      super(id);
      this.item = item;
      this.block = block;
      this.direction = direction;
      this.waitPosition = waitPosition;
      this.controlMode = controlMode;
      this.routeMode = routeMode;
      this.routeOptions = routeOptions;
   }

   @Override
   public ActionType getEventType() {
      return ActionType.BLOCK_ROUTE_TRAIN;
   }

   public Decoder getItem() {
      return this.item;
   }

   public Block2 getBlock() {
      return this.block;
   }

   public Direction getDirection() {
      return this.direction;
   }

   public WaitPosition getWaitPosition() {
      return this.waitPosition;
   }

   public ControlType2 getControlMode() {
      return this.controlMode;
   }

   public RouteMode getRouteMode() {
      return this.routeMode;
   }

   public RouteOptions getRouteOptions() {
      return this.routeOptions;
   }

   @Override
   public Marker getBinding() {
      return null;
   }

   @Override
   public int hashCode() {
      return super.hashCode() ^ (this.block != null ? this.block.hashCode() : 0);
   }

   @Override
   public boolean equals(Object o) {
      boolean same;
      if (this == o) {
         same = true;
      } else if (o != null && this.getClass() == o.getClass()) {
         TrainBlockValue other = (TrainBlockValue) o;
         same = this.hasSameId(other) && this.item == other.item && this.block == other.block
               && this.direction == other.direction && this.waitPosition == other.waitPosition
               && this.controlMode == other.controlMode && this.routeMode == other.routeMode
               && java.util.Objects.equals(this.routeOptions, other.routeOptions);
      } else {
         same = false;
      }
      return same;
   }

   @Override
   public Action2 withId(int id) {
      if (this.getId() == id) {
         return this;
      }
      return new TrainBlockValue(this.item, this.block, this.direction, this.waitPosition, this.controlMode,
            this.routeMode, this.routeOptions, id);
   }

   @Override
   public String toString() {
      return "Train: " + this.item + " to " + this.block;
   }
}
