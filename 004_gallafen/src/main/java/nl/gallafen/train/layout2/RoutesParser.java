package nl.gallafen.train.layout2;

/**
 * The <code>RoutesParser</code> class.
 * 
 * <p>
 * The <code>RoutesParser</code> class parses the routes element 
 * from an XML document.
 * 
 */
public final class RoutesParser extends ChildParser {
	
  /** 
   * Constructs a <code>RoutesParser</code> instance.
   * 
   */
	public RoutesParser(ParserContext context) {
		// Each route child is handled by one reused RouteParser.
		super(context, "routes", new RouteParser(context));
	}
}
