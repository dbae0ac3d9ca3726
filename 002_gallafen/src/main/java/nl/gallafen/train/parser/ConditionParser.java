/*
 * Builds one Condition2 tree from a condition element, using start and end callbacks for its
 * children. The states stack records which kind of child is open, so each callback can read nested
 * children and finish the right condition. groupStack holds the open and/or groups, each a list
 * headed by its operator and followed by finished operands. Most leaf conditions span several
 * calls: startChild stores attributes and looked-up model objects in fields, nested train or car
 * children refine them, and endChild builds the condition, adds it to the innermost group and
 * clears the fields. begin must run first to open the root OR group.
 */
package nl.gallafen.train.parser;

import lombok.SneakyThrows;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockWait;
import nl.gallafen.train.model.Booster;
import nl.gallafen.train.model.CarCondition;
import nl.gallafen.train.model.CarFuelCondition;
import nl.gallafen.train.model.CarRoute;
import nl.gallafen.train.model.CarRouteRef;
import nl.gallafen.train.model.CarState;
import nl.gallafen.train.model.CarType;
import nl.gallafen.train.model.CarTypeCondition;
import nl.gallafen.train.model.Combination;
import nl.gallafen.train.model.Condition2;
import nl.gallafen.train.model.CarLane;
import nl.gallafen.train.model.DayTimestamp;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.FeedbackCondition;
import nl.gallafen.train.model.FeedbackTrigger;
import nl.gallafen.train.model.FeedbackValue;
import nl.gallafen.train.model.BlockFreeCondition;
import nl.gallafen.train.model.GroupState;
import nl.gallafen.train.model.InterfaceCondition;
import nl.gallafen.train.model.FreeLane;
import nl.gallafen.train.model.LogicOperator;
import nl.gallafen.train.model.OccupiedBlock;
import nl.gallafen.train.model.OccupiedBlock2;
import nl.gallafen.train.model.OccupiedLane;
import nl.gallafen.train.model.PathOption;
import nl.gallafen.train.model.Percentage;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.RandomCondition;
import nl.gallafen.train.model.SpeedClock;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TimeCondition;
import nl.gallafen.train.model.Train;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainBlockState;
import nl.gallafen.train.model.TrainDirectionControl;
import nl.gallafen.train.model.TrainItem;
import nl.gallafen.train.model.TrainRouteCondition;
import nl.gallafen.train.model.TrainRouteComponent;
import nl.gallafen.train.model.TrainType2;
import nl.gallafen.train.model.TrainTypeCondition;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.route.RouteState;
import nl.gallafen.util.ConnectionSet;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.WeekdaySet;
import nl.gallafen.util.xml.AttributeReader;
import nl.gallafen.common.geom.XmlErrors;

import org.xml.sax.Attributes;

public final class ConditionParser extends ElementParser {
   /**
    * Stack of open child kinds. Its top decides how the next start or end callback is handled, and
    * an empty stack means top level.
    */
   private final ConnectionSet<ConditionType> states = ConnectionSet.create(4);
   /**
    * Stack of open groups. Finished conditions join the last entry, and the bottom entry is the
    * root OR group opened by begin.
    */
   private final ConnectionSet<ConnectionSet<Condition2>> groupStack = ConnectionSet.create();
   /**
    * The fields from here to carRoute are scratch values for the leaf condition being built.
    * startChild and nested children fill them, and endChild consumes and clears them.
    */
   private GroupState signalState;
   private RouteState stateCondition;
   private Direction2 trainDirection;
   private TrackSide side;
   private Percentage percentage;
   /**
    * NaN means the current block element had no position attribute.
    */
   private float position;
   private Block2 block;
   private Train2 train;
   private TrainType2 trainType;
   private Train trainRoute;
   private Turnout lane;
   private ControlledVehicle car;
   private CarType carType;
   private CarRoute carRoute;
   /**
    * The finished tree. It stays Condition2.TRUE until the root group closes.
    */
   private Condition2 result;

   public ConditionParser(ParserContext context) {
      super(context);
   }

   @Override
   public String getElementName() {
      return "condition";
   }

   /**
    * Returns the parser to its empty state: scratch fields null, position NaN, no open groups and
    * result TRUE. The states stack is left alone here and is cleared by begin.
    */
   @Override
   public void reset() {
      this.signalState = null;
      this.stateCondition = null;
      this.trainDirection = null;
      this.side = null;
      this.percentage = null;
      this.position = Float.NaN;
      this.block = null;
      this.train = null;
      this.trainType = null;
      this.trainRoute = null;
      this.lane = null;
      this.car = null;
      this.carType = null;
      this.carRoute = null;
      this.groupStack.clear();
      this.result = Condition2.TRUE;
   }

   /**
    * An empty stack reads as NONE, so top-level children and the close of the root go through the
    * same switch cases.
    */
   private ConditionType peekState() {
      return this.states.isEmpty() ? ConditionType.NONE : this.states.getLast();
   }

   // A group starts with its operator, followed by its operands.
   private void startGroup(LogicOperator operator) {
      ConnectionSet<Condition2> group = ConnectionSet.create(4);
      group.add(Combination.ofOperator(operator));
      this.groupStack.add(group);
   }

   /**
    * Pops the innermost group and folds it into one condition. A group with exactly one operand
    * collapses to that operand, so no one-element and/or is built; otherwise the operator's
    * Combination receives all operands. Example: the root holds [OR] and an and child holds [AND,
    * time, random]. Closing the and gives AND(time, random), which joins the root; when the root
    * then closes with that single operand, result is the AND itself with no OR wrapper. Once the
    * stack is empty, the condition becomes result instead of joining a parent.
    */
   private void endGroup() {
      ConnectionSet<Condition2> group = this.groupStack.removeLast();
      Condition2 first = group.removeFirst();
      if (first instanceof Combination) {
         Combination combination = (Combination)first;
         Condition2 combined = group.size() == 1 ? group.getFirst() : combination.withElements(ImmutableList.copyOfList(group));
         if (this.groupStack.isEmpty()) {
            this.result = combined;
         } else {
            this.groupStack.getLast().add(combined);
         }
      }
   }

   /**
    * Needs an open group, which begin provides until the root group is closed.
    */
   private void addCondition(Condition2 condition) {
      this.groupStack.getLast().add(condition);
   }

   /**
    * reset empties groupStack, so the root OR group must be opened after it. states is also
    * cleared, so each condition element starts at top level.
    */
   @Override
   public void begin(Attributes attributes) {
      this.reset();
      this.startGroup(LogicOperator.OR);
      this.states.clear();
   }

   @Override
   public void startChild(String localName, Attributes attributes) {
      // NONE and OPERATOR both mean "directly inside a group", so the same condition children are
      // accepted at top level and inside and, or and feedbacks.
      switch(this.peekState()) {
      case NONE:
      case OPERATOR:
         String options;
         // A time condition is complete at start: the clock comes from the context's time settings
         // and the condition is added at once. The pushed TIME state exists only so endChild can
         // pop it.
         if ("time".equals(localName)) {
            this.states.add(ConditionType.TIME);
            SpeedClock clock = this.getContext().getTimeSettings().getCondition();
            DayTimestamp timestamp = parseTime(localName, attributes);
            this.addCondition(new TimeCondition(clock, timestamp));
            break;
         }

         // and, or and feedbacks each push OPERATOR and open a nested group; the group closes when
         // the OPERATOR state ends.
         if ("and".equals(localName)) {
            this.states.add(ConditionType.OPERATOR);
            this.startGroup(LogicOperator.AND);
            break;
         }

         if ("or".equals(localName)) {
            this.states.add(ConditionType.OPERATOR);
            this.startGroup(LogicOperator.OR);
            break;
         }

         // Only the percentage is kept here. RandomCondition is added when the RANDOM state ends.
         if ("random".equals(localName)) {
            this.states.add(ConditionType.RANDOM);
            this.percentage = parseRandom(localName, attributes);
            break;
         }

         // A feedback condition is added immediately. An unknown name stops parsing with an
         // invalid-attribute error from parseFeedback.
         if ("feedback".equals(localName)) {
            this.states.add(ConditionType.FEEDBACK);
            RailItem item = this.parseFeedback(localName, attributes);
            FeedbackCondition feedbackCondition = parseFeedbackAction(localName, attributes);
            this.addCondition(new FeedbackTrigger(item, feedbackCondition));
            break;
         }

         // These eight names are accessory kinds. They bypass the chain below and reach the
         // ACCESSORY branch after it.
         if (!"aspect".equals(localName) && !"relay".equals(localName) && !"signal".equals(localName) && !"turnout".equals(localName) && !"light".equals(localName) && !"sound".equals(localName) && !"crossing".equals(localName) && !"decoupler".equals(localName)) {
            if ("interface".equals(localName)) {
               this.states.add(ConditionType.INTERFACE);
               Controller controller = this.parseInterface(localName, attributes);
               // The state attribute is required for interface conditions.
               ControlAction power = AttributeReader.readRequiredEnum(ControlAction.class, localName, attributes, "state");
               this.addCondition(new InterfaceCondition(controller, power));
               break;
            }

            if ("booster".equals(localName)) {
               this.states.add(ConditionType.BOOSTER);
               Accessory accessory = this.parseBooster(localName, attributes);
               ControlAction direction = AttributeReader.readRequiredEnum(ControlAction.class, localName, attributes, "state");
               this.addCondition(new Booster(accessory, direction));
               break;
            }

            // The block and lane prefix tests come before the suffix tests below, so a name such
            // as block-state is read as a block, not as a train state. Defaults are side NONE,
            // position NaN and state OTHER, and endChild uses these values to choose the
            // condition.
            if (localName.startsWith("block")) {
               this.states.add(ConditionType.BLOCK);
               this.block = this.parseBlock(localName, attributes);
               this.side = AttributeReader.readEnum(localName, attributes, "side", TrackSide.NONE);
               this.position = AttributeReader.readFloat(localName, attributes, "position", Float.NaN);
               this.signalState = AttributeReader.readEnum(localName, attributes, "state", GroupState.OTHER);
               break;
            }

            // Lanes default their side to BOTH, not NONE.
            if (localName.startsWith("lane")) {
               this.states.add(ConditionType.LANE);
               this.lane = this.parseLane(localName, attributes);
               this.side = AttributeReader.readEnum(localName, attributes, "side", TrackSide.BOTH);
               this.signalState = AttributeReader.readEnum(localName, attributes, "state", GroupState.OTHER);
               break;
            }

            if ("feedbacks".equals(localName)) {
               this.states.add(ConditionType.OPERATOR);
               // The group operator comes from the operator attribute and defaults to OR.
               this.startGroup(AttributeReader.readEnum(localName, attributes, "operator", LogicOperator.OR));
               break;
            }

            // Exact names train and car are checked before the suffix tests, so these bare names
            // never reach the direction, state, type or route branches.
            if ("train".equals(localName)) {
               this.states.add(ConditionType.TRAIN);
               this.train = this.findTrain2(AttributeReader.readName(localName, attributes));
               break;
            }

            if ("car".equals(localName)) {
               this.states.add(ConditionType.CAR);
               this.car = this.findBlockSection(AttributeReader.readName(localName, attributes));
               break;
            }

            // From here on the match is by suffix (direction, state, type, route, fuel), and a car
            // prefix selects the car variant where one exists.
            if (localName.endsWith("direction")) {
               this.states.add(ConditionType.TRAIN_DIRECTION);
               this.trainDirection = AttributeReader.readEnum(localName, attributes, "direction", Direction2.NONE);
               break;
            }

            // Any name ending in state without the car prefix becomes a train state. The state
            // attribute is required.
            if (localName.endsWith("state")) {
               if (localName.startsWith("car")) {
                  this.states.add(ConditionType.CAR_STATE);
               } else {
                  this.states.add(ConditionType.TRAIN_STATE);
               }

               this.stateCondition = AttributeReader.readRequiredEnum(RouteState.class, localName, attributes, "state");
               break;
            }

            if (localName.endsWith("type")) {
               if (localName.startsWith("car")) {
                  this.states.add(ConditionType.CAR_TYPE);
                  this.carType = AttributeReader.readRequiredEnum(CarType.class, localName, attributes, "type");
               } else {
                  this.states.add(ConditionType.TRAIN_TYPE);
                  // Train types use readNameOrEmpty, and endChild adds nothing if the lookup
                  // yields null.
                  this.trainType = this.findLocoDecoder(AttributeReader.readNameOrEmpty(localName, attributes));
               }
               break;
            }

            // Unlike the state and type branches, route conditions are added at end even when the
            // lookup returns null.
            if (localName.endsWith("route")) {
               options = AttributeReader.readNameOrEmpty(localName, attributes);
               if (localName.startsWith("car")) {
                  this.states.add(ConditionType.CAR_ROUTE);
                  this.carRoute = this.findRoute(options);
               } else {
                  this.states.add(ConditionType.TRAIN_ROUTE);
                  this.trainRoute = this.findTrainByName(options);
               }
               break;
            }

            if (localName.endsWith("fuel")) {
               this.states.add(ConditionType.CAR_FUEL);
               // Fuel reuses parseRandom to read its required percentage attribute.
               this.percentage = parseRandom(localName, attributes);
               break;
            }

            // An unrecognised child is skipped without pushing a state.
            this.skipChild(localName);
            break;
         }

         // An accessory condition is complete at start; endChild only pops ACCESSORY.
         this.states.add(ConditionType.ACCESSORY);
         TrackElement element = this.parseAccessory(localName, attributes);
         // The element's state class is passed to parseAccessoryStateFor, so the state's meaning
         // depends on the accessory that was found.
         State state = parseAccessoryStateFor(element.getStateClass(), localName, attributes);
         this.addCondition(new PathOption(element, state));
         break;
      // Nested children refine the open leaf. For a train state or direction, a train child names
      // the train; its TRAIN_SUB state only pops at end, so train stays set for the parent's
      // endChild.
      case TRAIN_STATE:
      case TRAIN_DIRECTION:
         if ("train".equals(localName)) {
            this.states.add(ConditionType.TRAIN_SUB);
            this.train = this.findTrain2(AttributeReader.readName(localName, attributes));
         } else {
            this.skipChild(localName);
         }
         break;
      // A block may be narrowed to one train or one train type. withTrainFilter uses these only
      // when the block ends in the block-state case.
      case BLOCK:
         if ("train".equals(localName)) {
            this.states.add(ConditionType.TRAIN_SUB);
            this.train = this.findTrain2(AttributeReader.readName(localName, attributes));
         } else if ("train-type".equals(localName)) {
            this.states.add(ConditionType.TRAIN_TYPE_SUB);
            this.trainType = this.findLocoDecoder(AttributeReader.readName(localName, attributes));
         } else {
            this.skipChild(localName);
         }
         break;
      case CAR_STATE:
         if ("car".equals(localName)) {
            this.states.add(ConditionType.CAR_SUB);
            this.car = this.findBlockSection(AttributeReader.readNameOrEmpty(localName, attributes));
         } else {
            this.skipChild(localName);
         }
         break;
      // For lanes and fuel, a car child with an empty name means "match by car type" instead, and
      // then its type attribute is required.
      case LANE:
      case CAR_FUEL:
         if ("car".equals(localName)) {
            this.states.add(ConditionType.CAR_SUB);
            options = AttributeReader.readNameOrEmpty(localName, attributes);
            if (options.isEmpty()) {
               this.carType = AttributeReader.readRequiredEnum(CarType.class, localName, attributes, "type");
            } else {
               this.car = this.findBlockSection(options);
            }
         } else {
            this.skipChild(localName);
         }
         break;
      // Children of leaf conditions that take no sub-elements are skipped.
      default:
         this.skipChild(localName);
      }

   }

   /**
    * Finishes whatever the top state describes and pops it. Leaf cases build their condition from
    * fields filled since the matching start, then clear those fields so the next sibling starts
    * empty.
    */
   @Override
   public void endChild(String localName, CharSequence characters) {
      switch(this.peekState()) {
      case NONE:
         // With no state open, the closing element ends the innermost group (normally the root),
         // which sets result.
         this.endGroup();
         this.skipText(localName);
         break;
      case OPERATOR:
         // Closing and, or or feedbacks folds its group into the enclosing group.
         this.endGroup();
         this.states.removeLast();
         break;
      case TRAIN_STATE:
         // train is null when no nested train child was given, and the condition is then built
         // with a null train.
         if (this.stateCondition != null) {
            this.addCondition(new TrainRouteComponent(this.train, this.stateCondition));
            this.train = null;
            this.stateCondition = null;
         }

         this.states.removeLast();
         break;
      case TRAIN_DIRECTION:
         if (this.trainDirection != null) {
            this.addCondition(new TrainDirectionControl(this.train, this.trainDirection));
            this.train = null;
            this.trainDirection = null;
         }

         this.states.removeLast();
         break;
      case BLOCK:
         // The closing name's suffix is checked first (free, occupied, wait). Otherwise the
         // attributes decide, in this order: a position gives OccupiedBlock2; a state other than
         // OTHER gives TrainBlockState with an optional train filter; a specific side gives
         // OccupiedBlock; anything else falls back to BlockFreeCondition.
         if (localName.endsWith("free")) {
            this.addCondition(new BlockFreeCondition(this.block));
         } else if (localName.endsWith("occupied")) {
            Block2 block = this.block;
            // A non-specific side widens to BOTH. Direction.valueOf needs a Direction constant
            // with the same name as the TrackSide value, or it throws IllegalArgumentException.
            TrackSide resolvedSide = this.side.isSpecific() ? this.side : TrackSide.BOTH;
            this.addCondition(new OccupiedBlock(block, Direction.valueOf(resolvedSide.name())));
         } else if (localName.endsWith("wait")) {
            this.addCondition(new BlockWait(this.block));
         } else if (!Float.isNaN(this.position)) {
            Block2 block = this.block;
            TrackSide resolvedSide = this.side.isSpecific() ? this.side : TrackSide.BOTH;
            this.addCondition(new OccupiedBlock2(block, Direction.valueOf(resolvedSide.name()), this.position));
         } else if (this.signalState != GroupState.OTHER) {
            Block2 block = this.block;
            TrackSide resolvedSide = this.side.isSpecific() ? this.side : TrackSide.BOTH;
            this.addCondition(this.withTrainFilter(new TrainBlockState(block, Direction.valueOf(resolvedSide.name()), this.signalState)));
         } else if (this.side.isSpecific()) {
            this.addCondition(new OccupiedBlock(this.block, Direction.valueOf(this.side.name())));
         } else {
            this.addCondition(new BlockFreeCondition(this.block));
         }

         // position is not cleared here, because each block start rereads it with a NaN default.
         this.block = null;
         this.side = null;
         this.signalState = null;
         this.states.removeLast();
         break;
      case CAR_STATE:
         if (this.stateCondition != null) {
            this.addCondition(new CarState(this.car, this.stateCondition));
            this.car = null;
            this.stateCondition = null;
         }

         this.states.removeLast();
         break;
      case LANE:
         // Same pattern as blocks, without position: free and occupied suffixes come first, then
         // only a state other than OTHER adds a car filter, and anything else is a FreeLane.
         if (localName.endsWith("free")) {
            this.addCondition(new FreeLane(this.lane));
         } else if (localName.endsWith("occupied")) {
            Turnout lane = this.lane;
            TrackSide resolvedSide = this.side.isSpecific() ? this.side : TrackSide.BOTH;
            this.addCondition(new OccupiedLane(lane, resolvedSide));
         } else if (this.signalState != GroupState.OTHER) {
            Turnout lane = this.lane;
            TrackSide resolvedSide = this.side.isSpecific() ? this.side : TrackSide.BOTH;
            this.addCondition(this.withCarFilter(new CarLane(lane, resolvedSide, this.signalState)));
         } else {
            this.addCondition(new FreeLane(this.lane));
         }

         this.lane = null;
         this.side = null;
         this.signalState = null;
         this.states.removeLast();
         break;
      case CAR_FUEL:
         // With a named car, the fuel condition stands alone. Without one, it is built with a null
         // car and ANDed with a car-type filter when a type was read.
         if (this.percentage != null) {
            Condition2 fuel = new CarFuelCondition(this.car, this.percentage);
            this.addCondition(this.car != null ? fuel : this.withCarFilter(fuel));
            this.car = null;
            this.percentage = null;
         }

         this.states.removeLast();
         break;
      case TRAIN:
         if (this.train != null) {
            this.addCondition(new TrainItem(this.train));
            this.train = null;
         }

         this.states.removeLast();
         break;
      case TRAIN_TYPE:
         if (this.trainType != null) {
            this.addCondition(new TrainTypeCondition(this.trainType));
            this.trainType = null;
         }

         this.states.removeLast();
         break;
      case TRAIN_ROUTE:
         // Added even when the route lookup returned null.
         this.addCondition(new TrainRouteCondition(this.trainRoute));
         this.trainRoute = null;
         this.states.removeLast();
         break;
      case CAR:
         if (this.car != null) {
            this.addCondition(new CarCondition(this.car));
            this.car = null;
         }

         this.states.removeLast();
         break;
      case CAR_TYPE:
         if (this.carType != null) {
            this.addCondition(new CarTypeCondition(this.carType));
            this.carType = null;
         }

         this.states.removeLast();
         break;
      case CAR_ROUTE:
         // Added even when the route lookup returned null.
         this.addCondition(new CarRouteRef(this.carRoute));
         this.carRoute = null;
         this.states.removeLast();
         break;
      case RANDOM:
         if (this.percentage != null) {
            this.addCondition(new RandomCondition(this.percentage));
            this.percentage = null;
         }

         this.states.removeLast();
         break;
      // TIME, FEEDBACK, ACCESSORY, INTERFACE, BOOSTER and the nested sub states add nothing at
      // end. Their condition was either added at start or is consumed by the parent's end.
      default:
         this.states.removeLast();
      }

   }

   /**
    * ANDs condition with a train filter read from the open block. A named train wins over a train
    * type, and only the field that was used is cleared. Example: a block state with a train child
    * yields AND(TrainBlockState, TrainItem); with neither field set, condition is returned
    * unchanged.
    */
   private Condition2 withTrainFilter(Condition2 condition) {
      Condition2 combined;
      if (this.train != null) {
         combined = new TrainItem(this.train);
         combined = Combination.ofOperatorAndElements(LogicOperator.AND, ImmutableList.of(condition, combined));
         this.train = null;
      } else if (this.trainType != null) {
         combined = new TrainTypeCondition(this.trainType);
         combined = Combination.ofOperatorAndElements(LogicOperator.AND, ImmutableList.of(condition, combined));
         this.trainType = null;
      } else {
         combined = condition;
      }

      return combined;
   }

   /**
    * Car counterpart of withTrainFilter: a named car wins over a car type, only the used field is
    * cleared, and the filter is ANDed after condition.
    */
   private Condition2 withCarFilter(Condition2 condition) {
      Condition2 combined;
      if (this.car != null) {
         combined = new CarCondition(this.car);
         combined = Combination.ofOperatorAndElements(LogicOperator.AND, ImmutableList.of(condition, combined));
         this.car = null;
      } else if (this.carType != null) {
         combined = new CarTypeCondition(this.carType);
         combined = Combination.ofOperatorAndElements(LogicOperator.AND, ImmutableList.of(condition, combined));
         this.carType = null;
      } else {
         combined = condition;
      }

      return combined;
   }

   @SneakyThrows
   private static DayTimestamp parseTime(String localName, Attributes attributes) {
      WeekdaySet days = WeekdaySet.parse(attributes.getValue("days"));
      String timeString = attributes.getValue("value");
      if (timeString != null) {
         DayTimestamp timestamp = DayTimestamp.parse(days, timeString);
         if (timestamp.isUnset()) {
            throw XmlErrors.invalidAttribute(localName, "value", timeString);
         } else {
            return timestamp;
         }
      } else {
         int hours = AttributeReader.readInt(localName, attributes, "hours", -1);
         int minutes = AttributeReader.readInt(localName, attributes, "minutes", -1);
         return DayTimestamp.of(days, hours, minutes);
      }
   }

   /**
    * Each lookup helper below reads the required name attribute and throws an invalid-attribute
    * error carrying that name when nothing is found, so callers never receive null.
    */
   @SneakyThrows
   private Controller parseInterface(String localName, Attributes attributes) {
      String name = AttributeReader.readName(localName, attributes);
      Controller controller = this.findBlock(name);
      if (controller == null) {
         throw XmlErrors.invalidAttribute(localName, "name", name);
      } else {
         return controller;
      }
   }

   @SneakyThrows
   private RailItem parseFeedback(String localName, Attributes attributes) {
      String name = AttributeReader.readName(localName, attributes);
      RailItem item = this.findRailItem(name);
      if (item == null) {
         throw XmlErrors.invalidAttribute(localName, "name", name);
      } else {
         return item;
      }
   }

   /**
    * A selected attribute, when present, decides alone. Otherwise change is required and value
    * defaults to 0.
    */
   private static FeedbackCondition parseFeedbackAction(String localName, Attributes attributes) {
      Boolean selected = AttributeReader.readBooleanObject(localName, attributes, "selected", (Boolean)null);
      if (selected != null) {
         return FeedbackCondition.fromBoolean(selected);
      } else {
         FeedbackValue change = AttributeReader.readRequiredEnum(FeedbackValue.class, localName, attributes, "change");
         int value = AttributeReader.readInt(localName, attributes, "value", 0);
         return FeedbackCondition.of(change, value);
      }
   }

   @SneakyThrows
   private TrackElement parseAccessory(String localName, Attributes attributes) {
      String name = AttributeReader.readName(localName, attributes);
      TrackElement element = this.findTrackElement(name);
      if (element == null) {
         throw XmlErrors.invalidAttribute(localName, "name", name);
      } else {
         return element;
      }
   }

   /**
    * Boosters resolve through findSignal.
    */
   @SneakyThrows
   private Accessory parseBooster(String localName, Attributes attributes) {
      String name = AttributeReader.readName(localName, attributes);
      Accessory accessory = this.findSignal(name);
      if (accessory == null) {
         throw XmlErrors.invalidAttribute(localName, "name", name);
      } else {
         return accessory;
      }
   }

   @SneakyThrows
   private Block2 parseBlock(String localName, Attributes attributes) {
      String name = AttributeReader.readName(localName, attributes);
      Block2 block = this.findBlock2(name);
      if (block == null) {
         throw XmlErrors.invalidAttribute(localName, "name", name);
      } else {
         return block;
      }
   }

   /**
    * Lanes resolve through findLocomotive.
    */
   @SneakyThrows
   private Turnout parseLane(String localName, Attributes attributes) {
      String name = AttributeReader.readName(localName, attributes);
      Turnout lane = this.findLocomotive(name);
      if (lane == null) {
         throw XmlErrors.invalidAttribute(localName, "name", name);
      } else {
         return lane;
      }
   }

   /**
    * Shared by random and fuel conditions; the percentage attribute is required.
    */
   private static Percentage parseRandom(String localName, Attributes attributes) {
      int percent = AttributeReader.readRequiredInt(localName, attributes, "percentage");
      return new Percentage(percent);
   }

   /**
    * Returns TRUE if no root group has closed since the last reset.
    */
   public Condition2 getCondition() {
      return this.result;
   }

   public Condition2 getResult() {
      return this.getCondition();
   }

   @Override
   public Object getResultValue() {
      return this.getResult();
   }
}
