/*
 * Turns a functions element into a FunctionList. onStart sizes the entry list from the count
 * attribute and sets the mode back to NONE. Each function child has its id normalized and looked
 * up in the locomotive catalog, and is then added as a FunctionEntry with its action and duration.
 * The mode field makes sure that only function children are accepted directly under the element,
 * and that any tag nested inside a function is rejected. getResult, getFunctions and
 * buildFunctions all return a new FunctionList built from the collected entries.
 */
package nl.gallafen.train.xml;

import lombok.SneakyThrows;
import nl.gallafen.train.model.FunctionTiming;
import nl.gallafen.train.model.Channel;
import nl.gallafen.train.model.FunctionCatalog;
import nl.gallafen.train.model.function.FunctionEntry;
import nl.gallafen.train.cache.file.FunctionList;
import nl.gallafen.util.ObjectList;
import nl.gallafen.xml.parse.AttributeReader;
import nl.gallafen.xml.parse.XmlExceptions;

import org.xml.sax.Attributes;

public final class FunctionsHandler2 extends ElementHandler {

 /**
  * The catalog is fetched once for each handler instance and is used for every function id that
  * this handler resolves.
  */
 private final FunctionCatalog functionRegistry = FunctionCatalog.locomotiveCatalog();
 private final ObjectList functions = ObjectList.create();
 /**
  * NONE means the handler is waiting for a function child. FUNCTION means a function child is open
  * and anything nested inside it is refused.
  */
 private FunctionMode mode = FunctionMode.NONE;

 public FunctionsHandler2(final ConfigContext context) {
 super(context);
 }

 @Override
 public String elementName() {
 return "functions";
 }

 @Override
 public void reset() {
 // Only the collected entries are cleared here. The mode is set back in onStart.
 functions.clear();
 }

 @Override
 public void onStart(final Attributes attributes) {
 // A missing count attribute gives 0. The value only sets the list's capacity, so it does not
 // limit how many function children may follow.
 final int count = AttributeReader.getInt(elementName(), attributes, XmlAttributes.COUNT, 0);
 functions.resetCapacity(count);
 mode = FunctionMode.NONE;
 }

 /**
  * SneakyThrows lets the exception from XmlExceptions escape without being declared on this
  * method.
  */
 @Override
 @SneakyThrows
 public void onChildStart(final String tag, final Attributes attributes) {
 switch (mode) {
 case NONE:
 if ("function".equals(tag)) {
 mode = FunctionMode.FUNCTION;
 // The id attribute is required. It is normalized before the lookup, so catalog keys are matched
 // in their normalized form. The error for an unknown id reports the normalized value.
 final String id = FunctionCatalog.normalizeKey(AttributeReader.getRequiredString(tag, attributes, XmlAttributes.ID));
 final Channel function = functionRegistry.find(id);
 if (function != null) {
 // When the attributes are absent, duration defaults to 0 and action defaults to
 // FunctionTiming.ROUTE.
 final int duration = AttributeReader.getInt(tag, attributes, XmlAttributes.DURATION, 0);
 final FunctionTiming action = AttributeReader.getEnum(tag, attributes, XmlAttributes.ACTION, FunctionTiming.ROUTE);
 functions.add(FunctionEntry.create(function, action, duration));
 } else {
 throw XmlExceptions.wrongAttributeValue(tag, XmlAttributes.ID, id);
 }
 } else {
 rejectSubtag(tag);
 }
 break;
 default:
 rejectSubtag(tag);
 break;
 }
 }

 @Override
 public void onChildText(final String tag, final CharSequence text) {
 switch (mode) {
 case NONE:
 // In NONE mode the tag is passed to endIfMatches. In FUNCTION mode the call closes the open
 // function, so the next function child is accepted again.
 endIfMatches(tag);
 break;
 default:
 mode = FunctionMode.NONE;
 break;
 }
 }

 public FunctionList buildFunctions() {
 // getFunctions and getResult both delegate to this method, so each call creates a separate
 // FunctionList.
 return FunctionList.create(functions.toImmutableCopy());
 }

 public FunctionList getFunctions() {
 return buildFunctions();
 }

 @Override
 public Object getResult() {
 return getFunctions();
 }
}
