package nl.gallafen.common.geom;

import nl.gallafen.xml.parse.XmlWriter;

/**
 * Implemented by objects that can emit themselves as XML.
 */
public interface XmlWritable {

    void writeTo(XmlWriter writer);

}
