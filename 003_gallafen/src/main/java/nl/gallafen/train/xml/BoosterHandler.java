/*
 * Reads one booster element into an Accessory made by the layout's accessory factory, as a state
 * machine driven by the parser's callbacks. onStart creates the accessory from the tag's
 * attributes. onChildStart picks a BoosterState for each child tag and hands options and limits to
 * their own handlers. onChildText stores each child's text and steps the state back toward NONE,
 * and onChildEnd collects the sub-handlers' results. The state field ties these callbacks
 * together, so a child's start, text and end must arrive in that order, and the result is read
 * back through grow, getBoosterElement or getResult.
 */
package nl.gallafen.train.xml;

import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.AccessoryFactory;
import nl.gallafen.train.model.BoosterOption;
import nl.gallafen.train.model.AccessoryProperty;
import nl.gallafen.train.model.BoosterType;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.Relay;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.util.FlagSet;
import nl.gallafen.xml.parse.AttributeReader;
import nl.gallafen.xml.parse.XmlElementHandler;
import nl.gallafen.xml.parse.XmlExceptions;

import org.xml.sax.Attributes;

/** Data processor for a booster.
*/
public final class BoosterHandler
    extends AddressListHandler
{
    /**
     * Taken once from the layout in the constructor; every booster this handler reads is created
     * through it.
     */
    private final AccessoryFactory boosterFactory;
    private final OptionsHandler boosterParser;
    private final LimitsHandler limitsParser;
    private Accessory booster;
    /**
     * Marks which child element is open; NONE means the next tag must be a direct child of
     * booster.
     */
    private BoosterState state = BoosterState.NONE;

    public BoosterHandler(final ConfigContext parent)
    {
        super(parent);

        boosterParser = new OptionsHandler(parent, BoosterOption.class);
        limitsParser = new LimitsHandler(parent);

        boosterFactory = parent.getLayout().getAccessoryFactory();
    }

    @Override public String elementName()
    {
        return "booster";
    }

    @Override public void begin()
    {
        super.begin();

        // Clears the previous booster, so grow returns null until onStart creates a new one.
        booster = null;
    }

    @Override public void onStart(final Attributes attrs)
    {
        final String name = elementName();

        begin();

        final String id = AttributeReader.readRequiredName(name, attrs);
        final String description = AttributeReader.readDescription(name, attrs);

        final BoosterType type = AttributeReader.getEnum(name, attrs, "type", BoosterType.OTHER);
        // This local shadows the state field, which is why the field is reset through this.state
        // below.
        final ControlAction state = AttributeReader.getEnum(name, attrs, "state", ControlAction.UNKNOWN);

        booster = boosterFactory.createAccessory(id, description);
        booster.putValue(AccessoryProperty.TYPE, type);
        booster.setBoosterState(state);

        // Resets the parse position, so each booster is read starting from the top level.
        this.state = BoosterState.NONE;
    }

    @Override public void onChildStart(final String name, final Attributes attrs)
    {
        try
        {
            switch(state)
            {
            case NONE:
                if("description".equals(name))
                {
                    state = BoosterState.DESCRIPTION;
                }
                else if("options".equals(name))
                {
                    state = BoosterState.OPTIONS;

                    // Options and limits are read by their own handlers, and their results are
                    // picked up in onChildEnd.
                    enterChild(boosterParser, attrs);
                }
                else if("interface".equals(name))
                {
                    state = BoosterState.INTERFACE;

                    // True while the booster has no train yet; readInterface gets it as its
                    // new-item flag.
                    final boolean newBoosterFlag = booster.getTrain() == null;

                    readInterface(name, attrs, booster, newBoosterFlag);
                    readAddress(name, attrs);
                }
                else if("relay".equals(name))
                {
                    state = BoosterState.RELAY;

                    final String aname = AttributeReader.readRequiredName(name, attrs);
                    final TrackElement accessory = findAccessory(aname);

                    // A name that resolves to a Relay is linked, and one that resolves to another
                    // kind of element is an error. A name that resolves to nothing is skipped
                    // without error.
                    if(accessory instanceof Relay)
                    {
                        booster.setRelay((Relay)accessory);
                    }
                    else if(accessory != null)
                    {
                        throw XmlExceptions.wrongAttributeValue(name, "name", aname);
                    }
                }
                else if("feedback".equals(name))
                {
                    state = BoosterState.FEEDBACK;

                    final String fname = AttributeReader.readRequiredName(name, attrs);
                    final RailItem feedback = findFeedback(fname);

                    // An unknown feedback name leaves the booster's feedback unchanged.
                    if(feedback != null)
                    {
                        booster.setFeedback(feedback);
                    }
                }
                else if("limits".equals(name))
                {
                    state = BoosterState.LIMITS;

                    enterChild(limitsParser, attrs);
                }
                else if("comment".equals(name))
                {
                    state = BoosterState.COMMENT;
                }
                else if("id".equals(name))
                {
                    state = BoosterState.ID;
                }
                else
                {
                    rejectSubtag(name);
                }
                break;

            // Inside interface only address children are allowed; their text is read in
            // onChildText.
            case INTERFACE:
                if("address".equals(name))
                {
                    state = BoosterState.ADDRESS;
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
        catch(final Throwable t)
        {
            // Any failure, checked or not, leaves through rethrow as the same object, without
            // being wrapped.
            throw rethrow(t);
        }
    }

    @Override public void onChildText(final String name, final CharSequence text)
    {
        switch(state)
        {
        case NONE:
            // In NONE the closing element is the booster itself: a booster still without a train
            // gets an interface assigned before endIfMatches ends it.
            if(booster.getTrain() == null)
            {
                assignInterface(booster);
            }
            endIfMatches(name);
            break;

        case INTERFACE:
            // The addresses gathered from the address children become the booster's route.
            booster.setRoute(toAddresses());
            state = BoosterState.NONE;
            break;

        case DESCRIPTION:
            booster.setDescription(AttributeReader.text(name, text));
            state = BoosterState.NONE;
            break;

        case ID:
            booster.setIdentifier(nl.gallafen.util.xml.AttributeReader.parseId(name, text));
            state = BoosterState.NONE;
            break;

        case COMMENT:
            booster.setNote(AttributeReader.asText(name, text));
            state = BoosterState.NONE;
            break;

        case ADDRESS:
            readAddressText(name, text);
            // Returns to INTERFACE so that further address children are accepted.
            state = BoosterState.INTERFACE;
            break;

        default:
            // RELAY, FEEDBACK and the other states that store no text return to NONE here.
            state = BoosterState.NONE;
        }
    }

    @Override public void onChildEnd(final XmlElementHandler sub)
    {
        switch(state)
        {
        case OPTIONS:
            // The result is taken only from the handler that was entered, and the state returns to
            // NONE either way.
            if(sub == boosterParser)
            {
                final FlagSet options = boosterParser.buildFlags();

                booster.setOptions(options);
            }
            state = BoosterState.NONE;
            break;

        case LIMITS:
            if(sub == limitsParser)
            {
                booster.setLimits(limitsParser.buildLimits());
            }
            state = BoosterState.NONE;
            break;

        default:
            break;
        }

        // Runs for every child end, after the booster has taken its result.
        super.onChildEnd(sub);
    }

    /** Returns the result of construction.
        @return the result.
    */
    public Accessory grow()
    {
        // Null before the first onStart.
        return booster;
    }

    /** The booster processor returns a booster.
        @return {@code booster}.
    */
    public Accessory getBoosterElement()
    {
        return grow();
    }

    /** {@inheritDoc}
        @see Accessory
    */
    @Override public Object getResult()
    {
        return getBoosterElement();
    }

    /** Rethrows any throwable without declaring it.
    */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T
    {
        // Because T is erased, the cast does nothing at run time, so checked exceptions pass
        // through with no throws clause at the caller. The RuntimeException return type lets
        // callers write throw rethrow(t).
        throw (T)thrown;
    }

} // class BoosterHandler
