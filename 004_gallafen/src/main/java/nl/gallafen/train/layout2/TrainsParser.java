package nl.gallafen.train.layout2;

/**
 * The <code>TrainsParser</code> class.
 * 
 * <p>
 * The <code>TrainsParser</code> class parses the trains element 
 * from an XML document.
 * 
 */
public final class TrainsParser extends ChildParser {
	
  /** 
   * Constructs a <code>TrainsParser</code> instance.
   * 
   */
	public TrainsParser(ParserContext context) {
		// Each train child is handled by one reused TrainParser.
		super(context, "trains", new TrainParser(context));
	}
}
