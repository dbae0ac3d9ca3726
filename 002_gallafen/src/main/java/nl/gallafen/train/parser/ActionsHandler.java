/*
 * Reads an actions element into a name-keyed cache of action entries. Each action child either
 * adds a new entry made by the action factory or reuses the existing entry for that name. Its text
 * children and the results of the options, condition and items child handlers are then set on the
 * entry the handler treats as current. The state field tracks which child is open, so each end
 * event knows where its text or result belongs. Entries accumulate across begin calls until reset
 * clears the cache, and ConfigHandler adds each entry from buildActions to the document's action
 * factory.
 */
package nl.gallafen.train.parser;

import java.util.function.Function;

import nl.gallafen.train.model.ActionElement;
import nl.gallafen.train.model.ActionFactory;
import nl.gallafen.train.model.ActionType2;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.xml.AttributeReader;
import nl.gallafen.util.xml.XmlHandler;

import org.xml.sax.Attributes;

/**
 * Handles &lt;actions&gt;.
 *
 * <p>Each &lt;action&gt; element delegates to inner handlers:
 * <ul>
 *   <li>&lt;options&gt; to {@link ClassHandler} (ActionType2)</li>
 *   <li>&lt;condition&gt; to {@link ConditionParser}</li>
 *   <li>&lt;items&gt; to {@link LayoutHandler}</li>
 *   <li>&lt;description&gt;, &lt;comment&gt;, &lt;id&gt; handled inline</li>
 * </ul>
 *
 * <p>XML structure:
 * <pre>
 * &lt;actions count="1"&gt;
 *   &lt;action name="..." active="true"&gt;
 *     &lt;id&gt;...&lt;/id&gt;
 *     &lt;description&gt;...&lt;/description&gt;
 *     &lt;comment&gt;&lt;/comment&gt;
 *     &lt;options&gt;...&lt;/options&gt;
 *     &lt;condition&gt;...&lt;/condition&gt;
 *     &lt;items&gt;...&lt;/items&gt;
 *   &lt;/action&gt;
 * &lt;/actions&gt;
 * </pre>
 */
public final class ActionsHandler extends ElementParser {

    /**
     * Action factory from the parser context; new entries, whether added in startChild or created
     * by the cache, come from it.
     */
    private final ActionFactory actionRegistry;

    /**
     * Cache of the actions read so far, looked up by name; the same instance is handed to the
     * items handler.
     */
    private final ItemCache<ActionElement> actionList;

    private final ClassHandler optionsHandler;
    private final ConditionParser conditionHandler;
    private final LayoutHandler itemsHandler;

    /**
     * Position inside the element: NONE between action elements, ACTION inside one, and one value
     * for each kind of open child element.
     */
    private ActionState state;

    /**
     * Creates a new handler.
     *
     * @param parserContext the parser context
     */
    public ActionsHandler(final ParserContext parserContext) {
        super(parserContext);

        actionRegistry = getContext().getActionFactory();

        // The function lets the cache create an entry for a name it has not seen, with an empty
        // string and active true; startChild passes the same arguments except for the active flag,
        // which it reads from the element.
        actionList =
                new ItemCache((Function<String, ActionElement>) name -> actionRegistry.createAction(name, "", true));

        optionsHandler = new ClassHandler(parserContext, ActionType2.class);
        conditionHandler = new ConditionParser(parserContext);
        // Items are parsed against this handler's own cache, so both handlers work on one set of
        // action entries.
        itemsHandler = new LayoutHandler(parserContext, actionList);
    }

    @Override
    public String getElementName() {
        return "actions";
    }

    @Override
    public void reset() {
        // Drops every cached action; begin does not clear the cache, so without reset a second
        // actions element adds to the entries of the first.
        actionList.clear();
    }

    private ActionElement currentAction() {
        return actionList.first();
    }

    @Override
    public void begin(final Attributes attributes) {
        // A missing count reserves nothing, and the cache grows as actions are added.
        final int count = AttributeReader.readInt(getElementName(), attributes, "count", 0);
        actionList.reserve(count);
        state = ActionState.NONE;
    }

    @Override
    public void startChild(final String localName, final Attributes attributes) {
        switch (state) {
            case NONE:
                if ("action".equals(localName)) {
                    state = ActionState.ACTION;
                    final String actionName = AttributeReader.readName(localName, attributes);
                    final boolean active = AttributeReader.readBoolean(localName,
                                                                                       attributes,
                                                                                       "active",
                                                                                       true);
                    // A new name is added with the element's active flag. A repeated name keeps
                    // its entry and can only have active turned off: active="false" clears it,
                    // while true or a missing attribute leaves the earlier value unchanged.
                    if (actionList.isMissing(actionName)) {
                        actionList.add(actionRegistry.createAction(actionName, "", active));
                    } else {
                        final ActionElement actionElement = actionList.getOrCreate(actionName);
                        if (!active) {
                            actionElement.setActive(active);
                        }
                    }
                } else {
                    unexpectedChild(localName);
                }
                break;
            case ACTION:
                if ("description".equals(localName)) {
                    state = ActionState.DESCRIPTION;
                } else if ("options".equals(localName)) {
                    state = ActionState.OPTIONS;
                    // Options, condition and items are parsed by their own handlers; their results
                    // arrive in endChild(XmlHandler) once the child element closes.
                    delegate(optionsHandler, attributes);
                } else if ("condition".equals(localName)) {
                    state = ActionState.CONDITION;
                    delegate(conditionHandler, attributes);
                } else if ("items".equals(localName)) {
                    state = ActionState.ITEMS;
                    delegate(itemsHandler, attributes);
                } else if ("comment".equals(localName)) {
                    state = ActionState.COMMENT;
                } else if ("id".equals(localName)) {
                    state = ActionState.ID;
                } else {
                    unexpectedChild(localName);
                }
                break;
            default:
                unexpectedChild(localName);
                break;
        }
    }

    @Override
    public void endChild(final String localName, final CharSequence charSequence) {
        switch (state) {
            // An end event with no action open is the end of the actions element itself.
            case NONE:
                closeElement(localName);
                break;
            case ACTION:
                // Closing an action returns to NONE so that the next action element is accepted.
                state = ActionState.NONE;
                break;
            case DESCRIPTION:
                // Description and comment are read through different text readers (toText and
                // asText), and the id through parseId; each then returns to ACTION for the next
                // child.
                currentAction().setDescription(AttributeReader.toText(localName, charSequence));
                state = ActionState.ACTION;
                break;
            case COMMENT:
                currentAction().setNote(AttributeReader.asText(localName, charSequence));
                state = ActionState.ACTION;
                break;
            case ID:
                currentAction().setIdentifier(AttributeReader.parseId(localName, charSequence));
                state = ActionState.ACTION;
                break;
            default:
                state = ActionState.ACTION;
                break;
        }
    }

    @Override
    public void endChild(final XmlHandler childElement) {
        switch (state) {
            case OPTIONS:
                // The result is taken only when the finished handler is the one the state expects;
                // state returns to ACTION either way.
                if (childElement == optionsHandler) {
                    currentAction().setOptions(optionsHandler.getOptions());
                }
                state = ActionState.ACTION;
                break;
            case CONDITION:
                if (childElement == conditionHandler) {
                    currentAction().setCondition(conditionHandler.getCondition());
                }
                state = ActionState.ACTION;
                break;
            case ITEMS:
                if (childElement == itemsHandler) {
                    currentAction().setItems(itemsHandler.createCommandList());
                }
                state = ActionState.ACTION;
                break;
            default:
                // No state for child processing
                break;
        }
        // The base class is told about the finished child after its result has been copied.
        super.endChild(childElement);
    }

    /**
     * Builds the accumulated action list.
     *
     * @return immutable list of actions
     */
    public ImmutableList buildActions() {
        // Builds a new list from the cache on each call; getActions and getResult both go through
        // here.
        return actionList.toList();
    }

    /**
     * Returns the accumulated action list.
     *
     * @return immutable list of actions
     * @see #buildActions()
     */
    public ImmutableList getActions() {
        return buildActions();
    }

    @Override
    public Object getResult() {
        return getActions();
    }
}
