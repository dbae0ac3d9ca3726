/*
 * Contract for track elements that name their XML element, write themselves and give a key.
 */
package nl.gallafen.train.item;

import nl.gallafen.train.model.TrackKey;
import nl.gallafen.util.xml.XmlWriter;

public interface XmlItem {
	String typeName();

	void writeXml(XmlWriter writer);

	TrackKey getKey();
}
