/*
 * Builds one intersection config. onStart creates it through the layout's control collection from
 * id, description and type. Child elements then set the description, note, identifier, options and
 * lanes. Options and lanes are handed to the reused OptionsHandler and LanesHandler through
 * enterChild. Their results are collected in onChildEnd, where the state shows which child was
 * open. Text children return to NONE on their closing text, and text in state NONE ends the
 * element.
 */
package nl.gallafen.train.xml;

import nl.gallafen.train.model.ControlCollection;
import nl.gallafen.train.model.InterfaceConfig;
import nl.gallafen.train.model.IntersectionOption;
import nl.gallafen.util.TimeScale;
import nl.gallafen.xml.parse.AttributeReader;
import nl.gallafen.xml.parse.XmlElementHandler;

import org.xml.sax.Attributes;

/**
 * Builds an intersection from attributes and child elements; options and lanes go to child
 * handlers.
 */
public final class IntersectionHandler extends ElementHandler {

    /**
     * Fetched once in the constructor, so the layout must already be available when this handler
     * is built.
     */
    private final ControlCollection factory;
    private final OptionsHandler optionsHandler;
    private final LanesHandler lanesHandler;

    /**
     * Created in onStart; null after reset and before the first start.
     */
    private InterfaceConfig intersection;
    /**
     * Set to NONE in onStart before any child event; it names the one child element currently
     * open.
     */
    private IntersectionState state;

    public IntersectionHandler(final ConfigContext context) {
        super(context);
        optionsHandler = new OptionsHandler(context, IntersectionOption.class);
        lanesHandler = new LanesHandler(context);
        factory = getLayout().getControlCollection();
    }

    @Override
    public String elementName() {
        return "intersection";
    }

    @Override
    public void reset() {
        intersection = null;
    }

    @Override
    public void onStart(final Attributes attributes) {
        final String tagName = elementName();
        // Reset comes first, so if reading the required name throws, the intersection is null
        // rather than the previous one.
        reset();

        final String id = AttributeReader.readRequiredName(tagName, attributes);
        final String description = AttributeReader.readDescription(tagName, attributes);
        // Type defaults to OTHER when the attribute is absent.
        final nl.gallafen.train.model.ItemKind type =
                                                        AttributeReader.getEnum(tagName, attributes,
                                                                                       "type", nl.gallafen.train.model.ItemKind.OTHER);
        intersection = factory.create(id, description, type);
        state = IntersectionState.NONE;
    }

    @Override
    public void onChildStart(final String tagName, final Attributes attributes) {
        // Children are accepted only in NONE; a tag arriving while a text child is open is
        // rejected.
        switch (state) {
            case NONE:
                if ("description".equals(tagName)) {
                    state = IntersectionState.DESCRIPTION;
                } else if ("options".equals(tagName)) {
                    state = IntersectionState.OPTIONS;
                    enterChild(optionsHandler, attributes);
                } else if ("comment".equals(tagName)) {
                    state = IntersectionState.COMMENT;
                } else if ("id".equals(tagName)) {
                    state = IntersectionState.ID;
                } else if ("lanes".equals(tagName)) {
                    state = IntersectionState.LANES;
                    // The unit attribute defaults to milliseconds; the transition time is kept in
                    // seconds, converted by the unit's toSeconds.
                    final TimeScale scale = readUnit(tagName, attributes, TimeScale.MS);
                    final float defaultTransitionTime = intersection.getTransitionTime();
                    // Without a transition-time attribute, the config's current time is kept. The
                    // setter runs only when the value differs, so an attribute equal to the
                    // current time leaves the config untouched.
                    final float transitionTime = attributes.getValue("transition-time") == null
                        ? defaultTransitionTime
                        : scale.toSeconds(AttributeReader.getFloat(tagName, attributes,
                                                                                              "transition-time",
                                                                                              defaultTransitionTime));
                    if (transitionTime != defaultTransitionTime) {
                        intersection.setTransitionTime(transitionTime);
                    }
                    // The lanes handler receives the lanes attributes; its list is taken in
                    // onChildEnd.
                    enterChild(lanesHandler, attributes);
                } else {
                    rejectSubtag(tagName);
                }
                break;
            default:
                rejectSubtag(tagName);
        }
    }

    @Override
    public void onChildText(final String tagName, final CharSequence text) {
        switch (state) {
            case NONE:
                endIfMatches(tagName);
                break;
            case DESCRIPTION:
                // Description is read with text while the comment is read with asText, two
                // different readers of AttributeReader.
                intersection.setDescription(AttributeReader.text(tagName, text));
                state = IntersectionState.NONE;
                break;
            case COMMENT:
                intersection.setNote(AttributeReader.asText(tagName, text));
                state = IntersectionState.NONE;
                break;
            case ID:
                // The identifier is parsed by the AttributeReader of the util.xml package, written
                // out in full because a different AttributeReader is imported.
                intersection.setIdentifier(nl.gallafen.util.xml.AttributeReader.parseId(tagName, text));
                state = IntersectionState.NONE;
                break;
            // Any other state returns to NONE.
            default:
                state = IntersectionState.NONE;
                break;
        }
    }

    @Override
    public void onChildEnd(final XmlElementHandler handler) {
        switch (state) {
            case OPTIONS:
                // Options are applied only when the handler that ended is the options handler; the
                // state is cleared either way.
                if (handler == optionsHandler) {
                    intersection.setOptions(optionsHandler.getFlags());
                }
                state = IntersectionState.NONE;
                break;
            case LANES:
                // Lanes are taken without checking which handler ended.
                intersection.setLanes(lanesHandler.createLanes());
                state = IntersectionState.NONE;
                break;
        }
        // The base handling runs after the child's result has been stored.
        super.onChildEnd(handler);
    }

    public InterfaceConfig getIntersection() {
        return intersection;
    }

    @Override
    public Object getResult() {
        return getIntersection();
    }
}
