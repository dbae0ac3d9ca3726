/*
 * Parses a lane element into a Route made of a direction and the cars placed on the lane. begin
 * resolves the lane through the context's lane visitor, reads the direction and clears the current
 * car. A car child directly under the lane gets no feedback item. A car child nested inside a
 * feedback child is paired with that feedback item. Four states track whether the parser is at
 * lane level, inside a feedback, or inside a car at either level, and endChild uses them to decide
 * what to record and where to return.
 */
package nl.gallafen.train.parser;

import nl.gallafen.train.control4.CarPosition;
import nl.gallafen.train.control4.Route;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.util.ObjectList;
import nl.gallafen.util.xml.AttributeReader;

import org.xml.sax.Attributes;

/**
 * The <code>LaneParser</code> parses a lane element and the cars on it.
 */
public final class LaneParser extends ElementParser
{
    /**
     * The required lane resolved in begin; getLane exposes it.
     */
    private Turnout lane;
    /**
     * Set from the direction attribute in begin, defaulting to NEXT there and to NONE after reset;
     * createLaneCars passes it on to the Route.
     */
    private TrackSide direction;
    /**
     * The rail item of the feedback element currently open; it is null outside a feedback or when
     * the name attribute is empty.
     */
    private RailItem feedback;
    /**
     * The car currently open and its converted position, consumed when that car element ends.
     */
    private ControlledVehicle car;
    private double position;
    /**
     * CarPosition entries in the order their car elements ended.
     */
    private final ObjectList cars;

    /** The parsing state of the <code>LaneParser</code>. */
    private LaneState state;

    //----------------------------------------------------------------------------------------------

    /**
     * Constructs a <code>LaneParser</code>.
     */
    public LaneParser(ParserContext context)
    {
        super(context);

        this.cars = ObjectList.create();
        // The state starts at NONE, so car and feedback children are recognised straight away.
        this.state = LaneState.NONE;
    }

    //----------------------------------------------------------------------------------------------

    /**
     * Returns the name of the element to parse: <code>lane</code>.
     * @return the lane element name.
     */
    @Override
    public final String getElementName()
    {
        return "lane";
    }

    //----------------------------------------------------------------------------------------------

    @Override
    public final void reset()
    {
        this.lane = null;
        this.direction = TrackSide.NONE;
        this.feedback = null;
        this.cars.clear();
        // Clears the list and the feedback item, then the current car.
        resetCar();
    }

    //----------------------------------------------------------------------------------------------

    private void resetCar()
    {
        this.car = null;
        // NaN marks that no position has been read for a car.
        this.position = Double.NaN;
    }

    //----------------------------------------------------------------------------------------------

    /**
     * Parses the attributes of the <code>lane</code> element.
     * @param attributes the collection of attributes to parse.
     */
    @Override
    public final void begin(Attributes attributes)
    {
        String element = getElementName();

        // A missing count gives 0; it only serves as a capacity hint for the car list.
        int carCount = AttributeReader.readInt(element, attributes, "count", 0);
        // The lane is required and resolved through the lane visitor; the result is cast to
        // Turnout.
        this.lane = (Turnout)resolveRequired(element, attributes, getContext().getLaneVisitor());
        this.direction = AttributeReader.readEnum(element, attributes, "direction",
                                                          TrackSide.NEXT);
        // A feedback item from an earlier lane must not leak into this one.
        this.feedback = null;
        // begin calls resetCapacity on the car list rather than clear.
        this.cars.resetCapacity(carCount);
        resetCar();
        this.state = LaneState.NONE;
    }

    //----------------------------------------------------------------------------------------------

    /**
     * Handles the start of complex children elements.
     * @param element the name of the child element.
     * @param attributes the attributes of the child element.
     */
    @Override
    public final void startChild(String element, Attributes attributes)
    {
        // NONE handles lane-level children, FEEDBACK handles children of a feedback, and the car
        // states pass everything through.
        switch (this.state) {
          case NONE:
            if ("feedback".equals(element)) {
                this.state = LaneState.FEEDBACK;

                String name = AttributeReader.readString(element, attributes, "name", "");
                // An empty or missing name leaves the feedback item null, so its cars are recorded
                // without feedback.
                this.feedback = name.length() > 0 ? findRailItem(name) : null;
            } else if ("car".equals(element)) {
                this.state = LaneState.CAR;

                // The car is required and comes from the context's car factory. A missing position
                // attribute gives NaN, which CarPosition.toPosition converts against that car.
                this.car = (ControlledVehicle)resolveRequired(element, attributes, getContext().getCarFactory());
                this.position =
                    CarPosition.toPosition(this.car,
                                           AttributeReader.readFloat(element, attributes,
                                                                     "position", Float.NaN));
            } else {
                passThrough(element);
            }
            break;

          case FEEDBACK:
            // Inside a feedback only car children count; FEEDBACK_CAR records that the parser must
            // return to FEEDBACK afterwards.
            if ("car".equals(element)) {
                this.state = LaneState.FEEDBACK_CAR;

                this.car = (ControlledVehicle)resolveRequired(element, attributes, getContext().getCarFactory());
                this.position =
                    CarPosition.toPosition(this.car,
                                           AttributeReader.readFloat(element, attributes,
                                                                     "position", Float.NaN));
            } else {
                passThrough(element);
            }
            break;

          default:
            passThrough(element);
            break;
        }
    }

    //----------------------------------------------------------------------------------------------

    /**
     * Handles the end of inner elements.
     * @param name the name of the child element.
     */
    @Override
    public final void endChild(String name, CharSequence content)
    {
        switch (this.state) {
          case NONE:
            endElement(name);
            break;

          case FEEDBACK:
            // Leaving the feedback drops its item, so later direct car children get null.
            this.state = LaneState.NONE;
            this.feedback = null;
            break;

          case CAR:
            // A car directly under the lane is stored without a feedback item.
            this.cars.add(CarPosition.of(this.car, null, this.position));
            this.state = LaneState.NONE;
            resetCar();
            break;

          case FEEDBACK_CAR:
            // Returning to FEEDBACK rather than NONE lets further sibling cars in the same
            // feedback share its item.
            this.cars.add(CarPosition.of(this.car, this.feedback, this.position));
            this.state = LaneState.FEEDBACK;
            resetCar();
            break;

          default:
            break;
        }
    }

    //----------------------------------------------------------------------------------------------

    /**
     * Returns the lane this parser parses.
     * @return the lane.
     */
    public final Turnout getLane()
    {
        return this.lane;
    }

    //----------------------------------------------------------------------------------------------

    public Route createLaneCars()
    {
        // Pairs the direction with a list taken from the collected cars; each call builds a new
        // Route.
        return Route.of(this.direction, this.cars.toList());
    }

    //----------------------------------------------------------------------------------------------

    /**
     * Returns the parsed cars on the lane.
     * @return the lane cars.
     */
    public final Route getLaneCars()
    {
        // Delegates to createLaneCars, so each call returns a new Route.
        return createLaneCars();
    }

    //----------------------------------------------------------------------------------------------

    /**
     * Returns the cars in the lane.
     * @return the cars on the lane.
     */
    @Override
    public final Object getResult()
    {
        // The result is the Route of cars, not the lane itself, which only getLane returns.
        return getLaneCars();
    }
}
//--------------------------------------------------------------------------------------------------
