package nl.gallafen.train.parser;

import nl.gallafen.train.track.model.Node;

import org.xml.sax.Attributes;

/**
 * Builds the node of a leaf element (a block or a lane) of a track layout from its attributes.
 */
@FunctionalInterface
public interface ParserFactory {

    /**
     * @param name the name of the element
     * @param attributes the attributes of the element
     * @return the node the element stands for
     */
    Node parse(String name, Attributes attributes);
}
