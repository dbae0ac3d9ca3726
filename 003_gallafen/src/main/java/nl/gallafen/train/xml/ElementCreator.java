package nl.gallafen.train.xml;

import nl.gallafen.train.track.model.GroupNode;

import org.xml.sax.Attributes;

/**
 * Creates a group node directly from the attributes of a tag, without reading its child elements.
 */
public interface ElementCreator
{
	/**
	 * Creates a new group from the attributes of a tag.
	 * @param tagName The name of the XML-tag for which parsing is done.
	 * @param attributes The list of tag attributes.
	 * @return A new Group.
	 */
	public GroupNode parse(String tagName, Attributes attributes);
}
