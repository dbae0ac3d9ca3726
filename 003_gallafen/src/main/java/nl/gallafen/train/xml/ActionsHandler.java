/*
 * Parses an actions element into a list of action objects held in a typed store. onStart reserves
 * room and resets the state, and each action child either creates or reuses an action by name.
 * Nested description, comment and id text, and the results of the options, condition and items
 * sub-handlers, are written to the action the store reports as current. The state steps between
 * levels as children open and close, and getActions returns the store's contents as a list.
 */
package nl.gallafen.train.xml;

import java.util.function.Function;

import nl.gallafen.train.model.ActionElement;
import nl.gallafen.train.model.ActionFactory;
import nl.gallafen.train.model.ActionType2;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.xml.parse.AttributeReader;
import nl.gallafen.xml.parse.XmlElementHandler;

import org.xml.sax.Attributes;

public final class ActionsHandler extends ElementHandler {
	private final ActionFactory actionRegistry;
	private final BaseTypedFactory actionStore;
	private final OptionsHandler optionsHandler;
	private final ConditionHandler conditionHandler;
	private final ActionHandler itemsHandler;

	/**
	 * Null until onStart runs, so onStart must come before any child callback, since every switch
	 * reads it directly.
	 */
	private ActionState state;

	public ActionsHandler(final ConfigContext context) {
		super(context);
		this.actionRegistry = this.getLayout().getActionFactory();
		// The store is given a function that builds an active action with an empty second argument
		// from a name, besides the actions added while parsing.
		this.actionStore = new BaseTypedFactory((Function<String, ActionElement>) s -> this.actionRegistry.createAction(s, "", true));
		this.optionsHandler = new OptionsHandler(context, ActionType2.class);
		this.conditionHandler = new ConditionHandler(context);
		this.itemsHandler = new ActionHandler(context, actionStore);
	}

	@Override
	public String elementName() {
		return "actions";
	}

	@Override
	public void begin() {
		// Clearing here empties the store so actions from an earlier parse do not remain; onStart
		// only reserves capacity.
		actionStore.clear();
	}

	private ActionElement currentAction() {
		return (ActionElement) actionStore.current();
	}

	@Override
	public void onStart(final Attributes atts) {
		// A missing count gives 0, which reserves nothing; the count is only a size hint and the
		// number of action children is not checked against it.
		final int count = AttributeReader.getInt(elementName(), atts, "count", 0);
		actionStore.reserve(count);
		state = ActionState.NONE;
	}

	@Override
	public void onChildStart(final String name, final Attributes atts) {
		// Only action is accepted at the top level; inside an action, description, comment and id
		// collect text, while options, condition and items hand parsing to their sub-handlers
		// until those end.
		switch (state) {
		case NONE:
			if ("action".equals(name)) {
				state = ActionState.ACTION;
				final String actionName = AttributeReader.readRequiredName(name, atts);
				final boolean active = AttributeReader.getBoolean(name, atts, "active", true);
				// An unknown name leads to creating a new action; otherwise the action is fetched by
				// name and only an inactive flag is applied.
				if (actionStore.isUnknown(actionName)) {
					actionStore.add(actionRegistry.createAction(actionName, "", active));
				} else {
					final ActionElement action = (ActionElement) actionStore.get(actionName);
					if (!active) {
						action.setActive(active);
					}
				}
			} else {
				rejectSubtag(name);
			}
			break;
		case ACTION:
			if ("description".equals(name)) {
				state = ActionState.DESCRIPTION;
			} else if ("options".equals(name)) {
				state = ActionState.OPTIONS;
				enterChild(optionsHandler, atts);
			} else if ("condition".equals(name)) {
				state = ActionState.CONDITION;
				enterChild(conditionHandler, atts);
			} else if ("items".equals(name)) {
				state = ActionState.ITEMS;
				enterChild(itemsHandler, atts);
			} else if ("comment".equals(name)) {
				state = ActionState.COMMENT;
			} else if ("id".equals(name)) {
				state = ActionState.ID;
			} else {
				rejectSubtag(name);
			}
			break;
		default:
			rejectSubtag(name);
			break;
		}
	}

	@Override
	public void onChildText(final String name, final CharSequence value) {
		// Each call closes the child just named, so the state steps back one level: closing an
		// action returns to NONE, and closing a text child writes its value to the current action
		// and returns to ACTION.
		switch (state) {
		case NONE:
			unexpectedText(name);
			break;
		case ACTION:
			state = ActionState.NONE;
			break;
		case DESCRIPTION:
			currentAction().setDescription(AttributeReader.text(name, value));
			state = ActionState.ACTION;
			break;
		case COMMENT:
			currentAction().setNote(AttributeReader.asText(name, value));
			state = ActionState.ACTION;
			break;
		case ID:
			// The id text is parsed with the AttributeReader in nl.gallafen.util.xml, named in
			// full, not the imported one.
			currentAction().setIdentifier(nl.gallafen.util.xml.AttributeReader.parseId(name, value));
			state = ActionState.ACTION;
			break;
		default:
			state = ActionState.ACTION;
			break;
		}
	}

	@Override
	public void onChildEnd(final XmlElementHandler end) {
		// A result is copied only when the ending handler is the one this state delegated to; the
		// state returns to ACTION either way, and the base class is told after the action is
		// updated.
		switch (state) {
		case OPTIONS:
			if (end == optionsHandler) {
				currentAction().setOptions(optionsHandler.getFlags());
			}
			state = ActionState.ACTION;
			break;
		case CONDITION:
			if (end == conditionHandler) {
				currentAction().setCondition(conditionHandler.getCondition());
			}
			state = ActionState.ACTION;
			break;
		case ITEMS:
			if (end == itemsHandler) {
				currentAction().setItems(itemsHandler.getActions());
			}
			state = ActionState.ACTION;
			break;
		default:
			break;
		}
		super.onChildEnd(end);
	}

	public ImmutableList getActions() {
		// Returns what the store holds at the time of the call, so calling it before the element
		// ends gives a partial list.
		return actionStore.toList();
	}

	public ImmutableList getActionsResult() {
		return getActions();
	}

	@Override
	public Object getResult() {
		return getActionsResult();
	}
}
