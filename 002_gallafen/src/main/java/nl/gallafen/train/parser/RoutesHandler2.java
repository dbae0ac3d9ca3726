/*
 * Base for parsing a "routes" element into an ordered list of existing routes; subclasses supply
 * the lookup by name through findRoute2. begin sizes the list from "count" and clears the
 * selection. Each "route" child is resolved by its "name" attribute and appended, and its position
 * is recorded when it is marked selected. A two-value state records whether parsing is inside a
 * "route", so nested elements there are passed through and the route's closing tag returns to
 * NONE.
 */
package nl.gallafen.train.parser;

import lombok.SneakyThrows;

import nl.gallafen.train.model.RouteElement;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ObjectList;
import nl.gallafen.util.xml.AttributeReader;
import nl.gallafen.common.geom.XmlErrors;

import org.xml.sax.Attributes;

public abstract class RoutesHandler2
    extends ElementParser {

  protected final ObjectList routes = ObjectList.create();
  /**
   * Index into routes of the last route read with selected="true", or -1 when there is none; reset
   * and begin both set it to -1.
   */
  private int selectedIndex;

  private RouteState state = RouteState.NONE;

  public RoutesHandler2(ParserContext context) {
    super(context);
  }

  @Override
  public final String getElementName() {
    return "routes";
  }

  protected abstract RouteElement findRoute2(String name);

  protected final int getSelectedIndex() {
    return this.selectedIndex;
  }

  protected final ImmutableList getRoutes() {
    return routes.toList();
  }

  @Override
  public final void reset() {
    this.routes.clear();
    this.selectedIndex = -1;
  }

  @Override
  public final void begin(Attributes attributes) {
    final var elementName = getElementName();
    final var count = AttributeReader.readInt(elementName, attributes, "count", 0);
    this.routes.resetCapacity(count);
    this.selectedIndex = -1;
    this.state = RouteState.NONE;
  }

  @Override
  @SneakyThrows
  public final void startChild(String qName, Attributes attributes) {
    switch (state) {
      case NONE:
        if ("route".equals(qName)) {
          state = RouteState.ITEM;

          final var name = AttributeReader.readName(qName, attributes);
          final var route = findRoute2(name);
          // An unknown route name fails the parse instead of adding a null entry.
          if (route == null) {
            throw XmlErrors.invalidAttribute(qName, "name", name);
          }

          final var selected = AttributeReader.readBoolean(qName,
              attributes, "selected", false);
          if (selected) {
            // The index is taken before add, so it equals the position the route is about to get:
            // with two routes already read, a selected third one gets index 2.
            this.selectedIndex = routes.size();
          }
          this.routes.add(route);
        } else {
          passThrough(qName);
        }
        break;

      default:
        passThrough(qName);
        break;
    }
  }

  @Override
  public final void endChild(String qName, CharSequence value) {
    switch (state) {
      case NONE:
        passEnd(qName);
        break;
      default:
        // Any closing tag inside a route returns to NONE, so the next "route" start is recognised
        // again.
        state = RouteState.NONE;
        break;
    }
  }

}
