package nl.gallafen.train.parser;

import lombok.SneakyThrows;

import nl.gallafen.train.cache.file.FunctionList;
import nl.gallafen.train.model.function.FunctionEntry;
import nl.gallafen.train.model.Channel;
import nl.gallafen.train.model.FunctionTiming;
import nl.gallafen.train.model.FunctionCatalog;
import nl.gallafen.util.ObjectList;
import nl.gallafen.util.xml.AttributeReader;
import nl.gallafen.common.geom.XmlErrors;

import org.xml.sax.Attributes;

/**
 * Parses a function-list XML section.
 *
 * <p>Each {@code function} entry has an {@code id}, an optional
 * {@code duration} and an optional {@code action}.</p>
 */
public final class FunctionListHandler extends ElementParser
{
	/** Parsed function declarations, prior to building. */
	private final ObjectList items;
	/** Function lookup catalog. */
	private final FunctionCatalog functions = FunctionCatalog.locomotiveCatalog();
	/** Current child element mode while parsing one item. */
	private FunctionListMode mode = FunctionListMode.NONE;

	/**
	 * Creates a parser for the function list.
	 *
	 * @param context parser context providing lookup callbacks
	 */
	public FunctionListHandler(final ParserContext context)
	{
		super(context);
		this.items = ObjectList.create();
	}

	@Override
	public String getElementName()
	{
		return "functions";
	}

	@Override
	public void reset()
	{
		// Only the declarations are cleared; the catalog is kept.
		items.clear();
	}

	@Override
	public void begin(final Attributes attributes)
	{
		final int count = AttributeReader.readInt(getElementName(), attributes, "count", 0);
		this.items.resetCapacity(count);
		this.mode = FunctionListMode.NONE;
	}

	@Override
	@SneakyThrows
	public void startChild(final String tag, final Attributes attributes)
	{
		switch (mode) { 
			case NONE:
				if ("function".equals(tag)) {
					this.mode = FunctionListMode.FUNCTION;
					// The id is normalised before lookup, so the exception reports the normalised
					// form rather than the raw attribute.
					final String id = FunctionCatalog.normalizeKey(AttributeReader.readRequiredString(tag, attributes, "id"));
					final Channel channel = functions.find(id);
					// An unknown function id aborts the parse.
					if (channel == null)
						throw XmlErrors.invalidAttribute(tag, "id", id);
					// The duration is taken as a plain integer with no unit conversion; 0 when
					// absent.
					final int duration = AttributeReader.readInt(tag, attributes, "duration", 0);
					// A missing action defaults to ROUTE.
					final FunctionTiming action = AttributeReader.readEnum(tag, attributes, "action", FunctionTiming.ROUTE);
					items.add(FunctionEntry.create(channel, action, duration));
					break;
				}
				skipUnknown(tag);
				break;
			default:
				skipUnknown(tag);
				break;
		}
	}

	@Override
	public void endChild(final String tag, final CharSequence text)
	{
		switch (mode) {
			case NONE:
				endUnknown(tag);
				break;
			default:
				// Any open function element returns the mode to NONE when it closes.
				mode = FunctionListMode.NONE;
				break;
		}
	}

	/**
	 * Builds a function list from the parsed declarations.
	 *
	 * @return function collection
	 */
	public FunctionList buildFunctions()
	{
		// A new set is built from the current declarations on every call.
		return FunctionList.create(items.toList());
	}

	/**
	 * Builds a function list from the parsed declarations.
	 *
	 * @return function collection
	 */
	public FunctionList getFunctions()
	{
		return buildFunctions();
	}

	@Override
	public Object getResult()
	{
		return getFunctions();
	}
}
