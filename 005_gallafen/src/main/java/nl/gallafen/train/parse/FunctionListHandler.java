/*
 * Collects function actions into a FunctionList. Each top-level function tag names a FunctionDef
 * by id in the shared FunctionRegistry and adds a duration and an action, which together become a
 * FunctionItem. An id the registry does not know stops the section with an error. The state field
 * marks an open function so nested tags go to startOther and the next end tag closes it.
 */
package nl.gallafen.train.parse;

import lombok.SneakyThrows;

import nl.gallafen.train.model.FunctionAction;
import nl.gallafen.train.model.FunctionDef;
import nl.gallafen.train.model.FunctionRegistry;
import nl.gallafen.train.model.items.FunctionItem;
import nl.gallafen.train.model.items.FunctionList;

import org.xml.sax.Attributes;

/**
 * Parses a {@code <functions>} section. Each {@code <function>} refers by id to
 * a {@link FunctionDef} of the {@link FunctionRegistry}, with an action and a
 * duration.
 */
public final class FunctionListHandler extends SectionHandler {

    /**
     * The registry instance is fetched once when the handler is built, and every lookup goes
     * through it.
     */
    private final FunctionRegistry functionsRegistry = FunctionRegistry.getInstance();
    private final nl.gallafen.util.ObjectList functions = nl.gallafen.util.ObjectList.create();
    private FunctionListState state = FunctionListState.NONE;

    public FunctionListHandler(HandlerContext context) {
        super(context);
    }

    @Override
    public String getElementName() {
        return "functions";
    }

    @Override
    public void reset() {
        functions.clear();
    }

    @Override
    public void start(Attributes attributes) {
        // count, 0 when absent, only sets the initial capacity passed to resetCapacity.
        int initialCapacity = nl.gallafen.util.xml.AttributeReader.readInt(getElementName(), attributes, "count", 0);
        functions.resetCapacity(initialCapacity);
        state = FunctionListState.NONE;
    }

    @Override
    @SneakyThrows
    public void startElement(String aElementName, Attributes attributes) {
        switch (state) {
        case NONE:
            if ("function".equals(aElementName)) {
                state = FunctionListState.FUNCTION;
                // id is required and normalized before lookup, so the error below reports the
                // normalized form rather than the raw attribute.
                String name = FunctionRegistry.normalizeId(nl.gallafen.util.xml.AttributeReader.readRequiredString(aElementName, attributes, "id"));
                FunctionDef functionDef = functionsRegistry.find(name);
                if (functionDef != null) {
                    // duration defaults to 0 and action to ROUTE when their attributes are absent.
                    int clickDelay = nl.gallafen.util.xml.AttributeReader.readInt(aElementName, attributes, "duration", 0);
                    FunctionAction action = nl.gallafen.util.xml.AttributeReader.readEnum(aElementName, attributes, "action", FunctionAction.ROUTE);
                    functions.add(FunctionItem.create(functionDef, action, clickDelay));
                } else {
                    throw nl.gallafen.common.geom.XmlErrors.invalidValue(aElementName, "id", name);
                }
            } else {
                startOther(aElementName);
            }
            break;
        default:
            startOther(aElementName);
            break;
        }
    }

    @Override
    public void endElement(String aElementName, CharSequence value) {
        switch (state) {
        case NONE:
            endOther(aElementName);
            break;
        default:
            // Any end tag while a function is open closes it and returns to NONE.
            state = FunctionListState.NONE;
            break;
        }
    }

    public FunctionList getFunctionList() {
        // Wraps the entries collected so far; reset clears them for the next section.
        return FunctionList.of(functions.toList());
    }

    public FunctionList getFunctionListCopy() {
        return getFunctionList();
    }

    @Override
    public Object getResult() {
        return getFunctionListCopy();
    }
}
