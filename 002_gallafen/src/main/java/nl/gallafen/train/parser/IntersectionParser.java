package nl.gallafen.train.parser;

import nl.gallafen.train.model.ControlCollection;
import nl.gallafen.train.model.Intersection;
import nl.gallafen.train.model.IntersectionOption;
import nl.gallafen.train.model.ItemKind;
import nl.gallafen.util.TimeScale;
import nl.gallafen.util.xml.AttributeReader;
import nl.gallafen.util.xml.XmlHandler;

import org.xml.sax.Attributes;

/**
 * The <code>IntersectionParser</code> parses one intersection.
 */
public final class IntersectionParser extends ElementParser
{
    /** The intersection builder during parsing. */
    private final ControlCollection builder;

    /** The intersection options parser. */
    private final ClassHandler optionsParser;

    /** The intersection lane parser. */
    private final LanesParser laneParser;

    /** The intersection being parsed. */
    private Intersection intersection;

    /** The parsing state. */
    private IntersectionState state;

    /** Constructs an <code>IntersectionParser</code> based on a context. */
    public IntersectionParser(ParserContext context)
    {
        super(context);
        this.optionsParser = new ClassHandler(context, IntersectionOption.class);
        this.laneParser = new LanesParser(context);
        // All intersections are created through this shared collection that comes from the
        // context.
        this.builder = getContext().getControlCollection();
    }

    //----------------------------------------------------------------------------------------------

    /**
     * Returns the name of the element to parse: <code>intersection</code>.
     * @return the intersection element name.
     */
    @Override
    public final String getElementName()
    {
        return "intersection";
    }

    //----------------------------------------------------------------------------------------------

    /**
     * Resets this intersection parser.
     */
    @Override
    public final void reset()
    {
        this.intersection = null;
    }

    //----------------------------------------------------------------------------------------------

    /**
     * Parses the attributes of the <code>intersection</code> element.
     * @param attributes the collection of attributes to parse.
     */
    @Override
    public final void begin(Attributes attributes)
    {
        String element = getElementName();
        // Clears the previous intersection before a new one is created for this element.
        reset();

        String name = AttributeReader.readName(element, attributes);
        String description = AttributeReader.readDescription(element, attributes);
        ItemKind kind = AttributeReader.readEnum(element, attributes, "type",
                                                           ItemKind.OTHER);
        // The intersection exists from the start of the element, so the child handlers further on
        // can change it.
        this.intersection = (Intersection) this.builder.create(name, description, kind);

        this.state = IntersectionState.NONE;
    }

    //----------------------------------------------------------------------------------------------

    /**
     * Handles the start of child elements of the <code>intersection</code> element.
     * @param element the name of the child element.
     * @param attributes the attributes of the child element.
     */
    @Override
    public final void startChild(String element, Attributes attributes)
    {
        switch (this.state) {
          case NONE:
            if ("description".equals(element)) {
                this.state = IntersectionState.DESCRIPTION;
            } else if ("options".equals(element)) {
                this.state = IntersectionState.OPTIONS;
                // The options element is handed to a child handler; its result is picked up in
                // endHandler.
                startHandler(this.optionsParser, attributes);
            } else if ("comment".equals(element)) {
                this.state = IntersectionState.COMMENT;
            } else if ("id".equals(element)) {
                this.state = IntersectionState.ID;
            } else if ("lanes".equals(element)) {
                this.state = IntersectionState.LANES;

                // The transition time is given in MS unless a unit is stated; the current value is
                // the default, so leaving out the attribute keeps it.
                TimeScale unit = readUnit(element, attributes, TimeScale.MS);
                float previousSetting = this.intersection.getTransitionTime();
                float transitionTimeSetting = attributes.getValue("transition-time") == null
                    ? previousSetting
                    : unit.scale(AttributeReader.readFloat(element, attributes, "transition-time",
                                                           previousSetting));
                // The setter is called only when the value really changes.
                if (transitionTimeSetting != previousSetting) {
                    this.intersection.setTransitionTime(transitionTimeSetting);
                }

                // The lane parser gets the same attributes and handles the lane children itself.
                startHandler(this.laneParser, attributes);
            } else {
                passThrough(element);
                break;
            }
            break;

          default:
            passThrough(element);
            break;
        }
    }

    //----------------------------------------------------------------------------------------------

    /**
     * Ends any state and can therefore end the parser.
     * @param name the name of the element to end.
     */
    @Override
    public final void endChild(String name, CharSequence content)
    {
        switch (this.state) {
          case NONE:
            endElement(name);
            break;

          // Only DESCRIPTION uses toText; COMMENT uses asText.
          case DESCRIPTION:
            this.intersection.setDescription(AttributeReader.toText(name, content));
            this.state = IntersectionState.NONE;
            break;

          case COMMENT:
            this.intersection.setNote(AttributeReader.asText(name, content));
            this.state = IntersectionState.NONE;
            break;

          case ID:
            this.intersection.setIdentifier(AttributeReader.parseId(name, content));
            this.state = IntersectionState.NONE;
            break;

          // LANES and OPTIONS usually reach NONE through endHandler; this branch covers any state
          // that is still set.
          default:
            this.state = IntersectionState.NONE;
            break;
        }
    }

    //----------------------------------------------------------------------------------------------

    /**
     * Performs the work that spans several elements.
     * @param childHandler the child handler that has ended its parsing.
     */
    @Override
    public final void endChild(XmlHandler childHandler)
    {
        switch (this.state) {
          case OPTIONS:
            // Settings are taken only from the options handler; any other handler just resets the
            // state.
            if (childHandler == this.optionsParser) {
                this.intersection.setOptions(this.optionsParser.getOptions());
            }
            this.state = IntersectionState.NONE;
            break;

          case LANES:
            // The lanes are stored as the lane handler ends, using the collection it gathered.
            this.intersection.setLanes(this.laneParser.createLanes());
            this.state = IntersectionState.NONE;
            break;

          default:
            break;
        }

        // The base class is always called, whatever the state.
        super.endChild(childHandler);
    }

    //----------------------------------------------------------------------------------------------

    /**
     * Returns the intersection.
     * @return the intersection.
     */
    public final Intersection getIntersection()
    {
        return this.intersection;
    }

    //----------------------------------------------------------------------------------------------

    /**
     * Returns the intersection as parsing result.
     * @return the intersection, or <code>null</code> if none was parsed.
     */
    @Override
    public final Object getResult()
    {
        return getIntersection();
    }
}
//--------------------------------------------------------------------------------------------------
