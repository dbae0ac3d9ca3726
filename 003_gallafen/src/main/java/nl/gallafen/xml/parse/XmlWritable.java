package nl.gallafen.xml.parse;

/**
 * interface that indicates that the implementor wants to
 * write its state in XML
 *
 */
public interface XmlWritable {
	/**
	 * write the state of the implementor to the XML
	 * @param out writer to write the XML content to
	 */
	public void writeTo(XmlWriter out);
}
