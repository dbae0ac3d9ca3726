/*
 * Contract for editing an element's children by appending or inserting them, or by finding,
 * replacing and removing them by name.
 */
package nl.gallafen.common.geom;

public interface XmlBuilder {

    void appendChild(XmlEndElement child);
    
    XmlEndElement insertChild(XmlEndElement child);
    
    XmlEndElement findChild(String name);
    
    void setChild(String name, XmlEndElement child);
    
    void removeChild(String name);

}
