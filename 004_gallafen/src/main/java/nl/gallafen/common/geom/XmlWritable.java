/*
 * Lets an object serialise itself through an XmlWriter.
 */
package nl.gallafen.common.geom;

public interface XmlWritable {

    void writeTo(XmlWriter writer);

}
