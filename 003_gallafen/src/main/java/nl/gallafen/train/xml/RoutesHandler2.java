package nl.gallafen.train.xml;

import lombok.SneakyThrows;

import nl.gallafen.train.model.RouteElement;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ObjectList;
import nl.gallafen.xml.parse.AttributeReader;
import nl.gallafen.xml.parse.XmlExceptions;

import org.xml.sax.Attributes;

/**
 * Handler that processes a list of items having a name attribute. Derived classes create each item from its name; the handler records which
 * item is selected.
 */
public abstract class RoutesHandler2 extends ElementHandler {
	/**
	 * Capacity is reset from the "count" attribute at each start; the list grows past it when more
	 * routes follow.
	 */
	protected final ObjectList routes = ObjectList.empty();
	private int selectedIndex;
	private RouteState4 state = RouteState4.NONE;

	public RoutesHandler2(final ConfigContext appConfig) {
		super(appConfig);
	}

	@Override
	public final String elementName() {
		return "routes";
	}

	/** Create a list item; returns null when the name is not accepted */
	protected abstract RouteElement createItem(String name);

	protected final int getSelectedIndex() {
		return this.selectedIndex;
	}

	protected final ImmutableList getRoutes() {
		return this.routes.toImmutable();
	}
	@Override
	public final void reset() {
		this.routes.clear();
		// -1 means no route is marked selected; it stays -1 when no route has selected="true".
		this.selectedIndex = -1;
	}
	@Override
	public final void onStart(final Attributes attrs) {
		final int count = AttributeReader.getInt(elementName(), attrs, "count", 0);
		this.routes.resetCapacity(count);

		// Cleared again here, so a selection from an earlier list never carries into this one.
		this.selectedIndex = -1;
		this.state = RouteState4.NONE;
	}
	@Override
	@SneakyThrows
	public final void onChildStart(final String name, final Attributes attrs) {
		switch (this.state) {
			case NONE:
				if ("route".equals(name)) {
					this.state = RouteState4.ITEM;

					final String routeName = AttributeReader.readRequiredName(name, attrs);
					final RouteElement route = createItem(routeName);
					if (route != null) {
						final boolean isSelected = AttributeReader.getBoolean(name, attrs, "selected", false);
						if (isSelected) {
							// The index is the position the route is about to take, so it matches
							// its place in getRoutes(); with several selected routes the last one
							// wins.
							this.selectedIndex = this.routes.size();
						}

						this.routes.add(route);
					} else {
						// A name the subclass refuses fails the whole load instead of skipping the
						// route.
						throw XmlExceptions.wrongAttributeValue(name, "name", routeName);
					}
				} else {
					rejectSubtag(name);
				}
				break;
			// this state is an intermediate state
			// When we reach this state we have read a complete item and we expect </route> to come.
			case ITEM:
			default:
				rejectSubtag(name);
				break;
		}
	}
	@Override
	public final void onChildText(final String name, final CharSequence chars) {
		switch (this.state) {
			case NONE:
				// Only the end of the <routes> element itself ends this handler; other end tags
				// are ignored here.
				endIfMatches(name);
				break;
			// this state is an intermediate state
			// When we reach this state we have read a complete item and this means we also have read the end tag of the <route> element
			case ITEM:
			default:
				// reset the state and wait for the next <route> element
				this.state = RouteState4.NONE;
				break;
		}
	}
}
