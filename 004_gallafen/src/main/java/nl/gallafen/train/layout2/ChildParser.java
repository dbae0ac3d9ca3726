package nl.gallafen.train.layout2;

import nl.gallafen.common.geom.XmlSectionHandler;

/**
 * Section handler without data of its own.
 */
public class ChildParser extends XmlSectionHandler {

	public ChildParser(ParserContext context, String name, 
				BaseElementParser parent) {
		super(context, name, parent);
	}
	
}
