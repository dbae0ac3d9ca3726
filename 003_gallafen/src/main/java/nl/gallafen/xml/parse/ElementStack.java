package nl.gallafen.xml.parse;

/**
 * Handler stack used while parsing; the top handler gets the SAX events for the current element.
 */
public interface ElementStack {
	/**
	 * make the given handler the active one
	 * @param handler handler to activate
	 */
	public void pushHandler(XmlElementHandler handler);
    /**
     * remove the given handler
     * @param handler handler to remove
     * @return handler that is active afterwards
     */
	public XmlElementHandler popHandler(XmlElementHandler handler);
    /**
     * find the handler for the given element name
     * @param elementName name of the XML tag
     * @return active element handler
     */
    public XmlElementHandler findHandler(String elementName);
    /**
     * register a new element handler
     * @param elementName name of the XML tag
     * @param handler associated handler
     */
    public void registerHandler(String elementName, XmlElementHandler handler);
}
