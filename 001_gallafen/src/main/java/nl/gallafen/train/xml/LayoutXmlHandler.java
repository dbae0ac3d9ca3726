package nl.gallafen.train.xml;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import nl.gallafen.train.core.SwitchboardId;
import nl.gallafen.train.model.Host;
import nl.gallafen.util.ImmutableList;

/**
 * Reads a layout file for its preview: the versions of the program and of Java that wrote it,
 * from the attributes of the root element, and the names of its switchboards.
 */
public final class LayoutXmlHandler extends DefaultHandler {

    private static final String ROOT = "train-control";
    private static final String BUILD = "build";
    private static final String JAVA_BUILD = "java-build";

    /**
     * The layout the preview shows.
     */
    private final Host layout;

    private final List<SwitchboardId> switchboards = new ArrayList<SwitchboardId>();

    private String version;
    private String build;
    private String javaVersion;
    private String javaBuild;

    public LayoutXmlHandler(final Host layout) {
        this.layout = layout;
    }

    public Host getLayout() {
        return layout;
    }

    /**
     * Drops the versions and switchboards of an earlier file.
     */
    public void reset() {
        version = null;
        build = null;
        javaVersion = null;
        javaBuild = null;
        switchboards.clear();
    }

    @Override
    public void startElement(final String uri, final String localName, final String qName, final Attributes attributes) {
        if (ROOT.equals(qName)) {
            version = attributes.getValue(XmlAttributes.VERSION);
            build = attributes.getValue(BUILD);
            javaVersion = attributes.getValue(XmlAttributes.JAVA);
            javaBuild = attributes.getValue(JAVA_BUILD);
        } else if (XmlTags.SWITCHBOARD.equals(qName)) {
            final String name = attributes.getValue(XmlAttributes.NAME);
            if (name != null) {
                switchboards.add(SwitchboardId.of(name));
            }
        }
    }

    /**
     * The switchboards of the file read last, in the order of the file.
     */
    public ImmutableList getResult() {
        return ImmutableList.copyOfList(switchboards);
    }

    public String getVersion() {
        return version;
    }

    public String getBuild() {
        return build;
    }

    public String getJavaVersion() {
        return javaVersion;
    }

    public String getJavaBuild() {
        return javaBuild;
    }
}
