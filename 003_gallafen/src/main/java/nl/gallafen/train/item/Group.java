package nl.gallafen.train.item;

import nl.gallafen.xml.parse.XmlWriter;

/** Common interface for domain element sets that support reference definitions.
 */
public interface Group {
  /** Obtain the type name of the group.
   * @return XML tag name of the group.
   */
  String getTagName();
  
  /** Obtain the index element of the group, if any.
   * @return Element by which the group is identified.
   */
  Object getElement();
  
  /** Dump the item data to an XML stream.
   * @param out Writer to receive data fields.
   */
  void writeTo(XmlWriter out);
}
