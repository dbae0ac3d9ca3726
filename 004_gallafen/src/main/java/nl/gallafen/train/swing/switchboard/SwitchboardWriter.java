/*
 * Writes switchboards as XML using the same tag and attribute names that SwitchboardReader reads.
 * A switchboards wrapper holds one switchboard element per board, carrying gridWidth, gridHeight
 * and title attributes, then its key mappings, then the content the board writes itself. Key
 * mappings become one key element per key stroke, with a reference child for a bound signal or
 * action sequence.
 */
package nl.gallafen.train.swing.switchboard;

import nl.gallafen.common.KeyStroke2;
import nl.gallafen.common.geom.XmlWriter;
import nl.gallafen.train.layout2.LayoutXmlWriter;
import nl.gallafen.train.model.ActionSequence;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.layout2.KeyMappings;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.swing.render.ItemGroup;
import nl.gallafen.train.swing.render.TrackLayout;

/**
 * Serializes switchboards to Xml.
 * 
 */
public final class SwitchboardWriter extends LayoutXmlWriter {

    /**
     * Constructs a new <code>SwitchboardWriter</code>.
     * 
     * @param writer Xml writer.
     */
    public SwitchboardWriter(XmlWriter writer) {
        super(writer);
    }

    /**
     * Writes all switchboards attached to this item.
     * 
     * @param group Item to which switchboards are attached.
     */
    public void writeCarRef(ItemGroup group) {
        this.writer.startElement("switchboards");

        // Each entry is cast to TrackLayout, so an entry of any other type fails with a
        // ClassCastException.
        for (Object sw : group.getBounds()) {
            this.writeSwitchboard((TrackLayout) sw);
        }

        this.writer.endElement("switchboards");
    }

    public void writeSwitchboard(TrackLayout sw) {
        this.writer.startElement("switchboard");
        // The attributes must be written before closeStartTag. The grid form is used here, which
        // the reader checks before width/height.
        this.writer.intAttribute("gridWidth", sw.getGridX());
        this.writer.intAttribute("gridHeight", sw.getGridY());
        this.writer.attribute("title", sw.getName());

        this.writer.closeStartTag();
        // Key mappings come before the board's own content inside the switchboard element.
        writeKeyMappings(sw.getModel());
        sw.writeTo(writer);
        this.writer.endElement("switchboard");
    }

    public void writeKeyMappings(KeyMappings keyMappings) {
        // A null mapping set writes nothing, while an empty one writes an empty key-mappings
        // element.
        if (keyMappings != null) {
            // tag:<key-mappings>
            if (keyMappings.size() > 0) {
                this.writer.startElement("key-mappings");

                for (KeyStroke2 code : keyMappings.getKeys()) {
                    Configurable2 item = keyMappings.get(code);
                    int modifier = code.getModifiers();

                    // tag:<key>
                    this.writer.startElement("key");
                    this.writer.intAttribute("code", code.getKeyCode());

                    // A zero modifier is left out rather than written as 0.
                    if (modifier != 0) {
                        this.writer.intAttribute("modifier", modifier);
                    }

                    // An unbound key closes as an empty element. A bound item that is neither a
                    // Signal nor an ActionSequence gives a key element with no child.
                    if (item != null) {
                        this.writer.closeStartTag();
                        if (item instanceof Signal) {
                            this.writeAccessoryRef((Signal) item);
                        } else if (item instanceof ActionSequence) {
                            this.writeTrackRef((ActionSequence) item);
                        }
                        this.writer.endElement("key");
                    } else {
                        this.writer.endEmptyElement();
                    }
                }

                this.writer.endElement("key-mappings");
            } else {
                this.writer.startElement("key-mappings");
                this.writer.endEmptyElement();
            }
        }
    }

}
