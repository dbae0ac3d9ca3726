/*
 * Reads the calibrate element, which holds the speed-info measurements for locomotives and cars,
 * and hands both to the layout's block controller when the element closes. A locomotive or car
 * child switches the state. A speed-info inside either is read by one shared SpeedInfoHandler, and
 * onChildEnd stores its result in the matching field. A speed-info placed directly under calibrate
 * fills the car measurement. Nothing is returned as a result; the effect is the two setMeasurement
 * calls.
 */
package nl.gallafen.train.xml;

import nl.gallafen.train.model.FeedbackDuo;
import nl.gallafen.train.model.Measurement;
import nl.gallafen.train.model.SpeedDeviceController;
import nl.gallafen.train.model.VehicleType2;
import nl.gallafen.xml.parse.XmlElementHandler;

import org.xml.sax.Attributes;

/** Data processor for the calibration data: the speed information
    of locomotives and cars.
*/
public final class CalibrateHandler
    extends ElementHandler
{
    /**
     * Receives both measurements when the calibrate element closes.
     */
    private final SpeedDeviceController speedInfoSource;
    /**
     * One instance serves every speed-info child; onChildEnd takes its result while the state
     * still names the field it belongs to.
     */
    private final SpeedInfoHandler speedInfoParser;
    private Measurement locoSpeedInfo;
    private Measurement carSpeedInfo;
    private CalibrateState state = CalibrateState.NONE;

    public CalibrateHandler(final ConfigContext parent)
    {        
        super(parent);
        
        this.speedInfoSource = getLayout().getBlockController();
        this.speedInfoParser = new SpeedInfoHandler(parent);
    }

    @Override public String elementName()
    {
        return "calibrate";
    }

    /** Sets the default values.
    */
    @Override public void begin()
    {
        // Both values start out DEFAULT, so a vehicle kind with no speed-info is stored as DEFAULT.
        this.locoSpeedInfo = FeedbackDuo.DEFAULT;
        this.carSpeedInfo = FeedbackDuo.DEFAULT;
    }

    @Override public void onStart(final Attributes attrs)
    {
        begin();

        // Starts at the top level for each calibrate element.
        state = CalibrateState.NONE;
    }

    @Override public void onChildStart(final String name, final Attributes attrs)
    {
        switch(state)
        {
        case NONE:
            if("locomotive".equals(name))
            {
                state = CalibrateState.LOC;
            }
            else if("car".equals(name))
            {
                state = CalibrateState.CAR;
            }
            else if("speed-info".equals(name))
            {
                state = CalibrateState.OLD_INFO;

                enterChild(speedInfoParser, attrs);
            }
            else
            {
                rejectSubtag(name);
            }
            break;

        // Inside locomotive or car only speed-info may follow; any other tag is rejected.
        case LOC:
            if("speed-info".equals(name))
            {
                state = CalibrateState.LOC_INFO;

                enterChild(speedInfoParser, attrs);
            }
            else
            {
                rejectSubtag(name);
            }
            break;

        case CAR:
            if("speed-info".equals(name))
            {
                state = CalibrateState.CAR_INFO;

                enterChild(speedInfoParser, attrs);
            }
            else
            {
                rejectSubtag(name);
            }
            break;

        default:
            rejectSubtag(name);
        }
    }

    @Override public void onChildText(final String name, final CharSequence text)
    {
        switch(state)
        {
        case NONE:
            // Only the closing calibrate tag stores the values, so a calibrate element with no
            // children stores DEFAULT for both kinds.
            if(elementName().equals(name))
            {
                speedInfoSource.setMeasurement(VehicleType2.LOCOMOTIVE, locoSpeedInfo);
                speedInfoSource.setMeasurement(VehicleType2.CAR, carSpeedInfo);

                end();
            }
            break;

        case LOC:
        case CAR:
        // Closing a locomotive, a car or a top-level speed-info returns to the top level.
        case OLD_INFO:
            state = CalibrateState.NONE;
            break;

        case LOC_INFO:
            // Closing the speed-info returns to the enclosing locomotive.
            state = CalibrateState.LOC;
            break;

        case CAR_INFO:
            // CAR_INFO goes back to CAR.
            state = CalibrateState.CAR;
            break;
        }
    }

    @Override public void onChildEnd(final XmlElementHandler handler)
    {
        // Ends of other handlers are ignored.
        if(speedInfoParser == handler)
        {
            // A measurement is stored only while the state still says which speed-info was open;
            // the state then returns to its parent.
            switch(state)
            {
            case LOC_INFO:
                locoSpeedInfo = speedInfoParser.createSpeedInfo();

                state = CalibrateState.LOC;
                break;

            case CAR_INFO:
                carSpeedInfo = speedInfoParser.createSpeedInfo();

                state = CalibrateState.CAR;
                break;

            // A top-level speed-info is stored as the car measurement.
            case OLD_INFO:
                carSpeedInfo = speedInfoParser.createSpeedInfo();

                state = CalibrateState.NONE;
                break;

            default:
                break;
            }
        }
    }

    /** Returns the result of parsing.
        @return {@code null}: parsing does not have a result.
    */
    @Override public Object getResult()
    {
        return null;
    }

} // class CalibrateHandler
