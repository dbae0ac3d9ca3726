/*
 * Collects function events from a functions section of the layout XML. Calling begin or start
 * clears the collected list and records the section's tag name. Each function child is turned into
 * an event by parseFunction and appended to the list. A two-value state machine records whether a
 * function element is open: children nested inside a function are rejected, the function's end tag
 * returns to NONE, and an end tag seen in NONE closes the section.
 */
package nl.gallafen.train.layout2;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.common.ListBuilder;
import nl.gallafen.common.geom.XmlAttributes;
import nl.gallafen.common.geom.XmlErrors;
import nl.gallafen.train.model.Function;
import nl.gallafen.train.model.FunctionAction;
import nl.gallafen.train.model.KnownFunctions;
import nl.gallafen.train.model.FunctionEvent;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class FunctionsHandler extends BaseElementParser {
	private String name;
	private final ListBuilder functionList = ListBuilder.create();
	/**
	 * Must be NONE between function elements; begin sets it back, but reset alone leaves it
	 * unchanged.
	 */
	private FunctionState state = FunctionState.NONE;

	public FunctionsHandler(ParserContext model) {
		super(model);
	}

	@Override
	public String getDefaultTagName() {
		return "functions";
	}

	public String getTagName() {
		return name;
	}

	public void reset() {
		this.name = getDefaultTagName();
		functionList.clear();
	}

	@Override
	public void start(Attributes atList) {
		begin(getDefaultTagName(), atList);
	}

	public void begin(String name, Attributes atList) {
		reset();
		this.name = name;
		state = FunctionState.NONE;
	}

	/**
	 * Only direct function children are accepted; any other tag, or any tag nested inside an open
	 * function, is passed to unexpected.
	 */
	public void startChild(String tagName, Attributes atList) throws SAXException {
		switch (state) {
		case NONE:
			if ("function".equals(tagName)) {
				state = FunctionState.FUNCTION;
				FunctionEvent function = parseFunction(tagName, atList);
				if (function != null)
					functionList.add(function);
				break;
			}
			unexpected(tagName);
			break;
		case FUNCTION:
			unexpected(tagName);
			break;
		default:
		}
	}

	public void endElement(String name, CharSequence text) throws LicenseException {
		switch (state) {
		case NONE:
			finishSection(name);
			break;
		case FUNCTION:
			state = FunctionState.NONE;
			break;
		default:
		}
	}

	/**
	 * The normalized id must name a function in the locomotive catalog, otherwise an invalid-value
	 * error is thrown, so an unknown id stops parsing instead of being skipped.
	 */
	static public FunctionEvent parseFunction(String element, Attributes atList) throws SAXException {
		String name = KnownFunctions.normalizeName(XmlAttributes.getRequiredString(element, atList, "id"));
		Function function = KnownFunctions.locomotiveCatalog().find(name);
		if (function == null)
			throw XmlErrors.invalidValue(element, "id", name);
		FunctionAction state = XmlAttributes.getRequiredEnum(FunctionAction.class, element, atList, "state");
		// Duration defaults to 2000 for pulse actions and 0 otherwise: a pulse action without a
		// duration attribute gets 2000, and delay defaults to 0 either way.
		return FunctionEvent.of(function, state, //
				XmlAttributes.getInt(element, atList, "duration", state.isPulse() ? 2000 : 0), //
				XmlAttributes.getInt(element, atList, "delay", 0));
	}

	/**
	 * getFunctionList and getResult both delegate here, so every result getter yields this same
	 * content.
	 */
	public ImmutableList getFunctions() {
		return ImmutableList.copyOfBuilder(functionList);
	}

	public ImmutableList getFunctionList() {
		return getFunctions();
	}

	public Object getResult() {
		return getFunctionList();
	}
}
