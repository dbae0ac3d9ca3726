/*
 * Previews a layout file. buildPreview, the asynchronous half, parses the file's bytes with a SAX
 * parser through xmlHandler into the shared layout host. applyPreview then writes version text,
 * equipment counts and the parsed switchboards into the labels and the pager. Both halves share
 * the panel's single layout host and handler: refresh clears the host, the pager and the handler,
 * and parseSource resets the handler before each parse. Byte input may be plain XML or a ZIP
 * archive, from which the first entry ending in .tcd is read.
 */
package nl.gallafen.train.swing.editor5;

import java.awt.BorderLayout;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

import nl.gallafen.codec.ByteBlock;
import nl.gallafen.io.FileType;
import nl.gallafen.file.FileLocation;
import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.Host;
import nl.gallafen.train.model.store.LayoutStore;
import nl.gallafen.train.xml.LayoutXmlHandler;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Messages;

/**
 * A Swing panel that shows the version information and equipment counts of a
 * layout file above a preview of its contents, filled in when the asynchronous
 * loading is finished
 */
public final class ProjectInfoPanel extends AsyncPreviewPanel {
    private static final Logger logger = Logger.getLogger(ProjectInfoPanel.class.getName());

    /**
     * These constants hold label texts looked up once when the class loads, not message keys.
     */
    private static final String interfacesLabelKey = Messages.getString("main.action.edit.interfaces");
    private static final String boostersLabelKey = Messages.getString("main.action.edit.boosters");
    private static final String feedbacksLabelKey = Messages.getString("main.action.edit.feedbacks");
    private static final String accessoriesLabelKey = Messages.getString("main.action.edit.accessories");
    private static final String locomotivesLabelKey = Messages.getString("main.action.edit.locomotives");
    private static final String carsLabelKey = Messages.getString("main.action.edit.cars");
    private static final String blocksLabelKey = Messages.getString("main.action.edit.blocks");
    private static final String lanesLabelKey = Messages.getString("main.action.edit.lanes");

    private final JLabel summaryLabel;
    private final JLabel versionLabel;
    private final SwitchboardPager contentPanel;
    private final Host layout = LayoutStore.get();
    /**
     * The handler is built on the same host whose counts updateSummary reads.
     */
    private final LayoutXmlHandler xmlHandler = new LayoutXmlHandler(layout);

    public ProjectInfoPanel() {
        super(new BorderLayout());
        summaryLabel = new JLabel();
        summaryLabel.setHorizontalAlignment(SwingConstants.LEADING);
        versionLabel = new JLabel();
        versionLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        contentPanel = new SwitchboardPager(layout);

        // Places the summary on the leading side and the version on the trailing side, pushed
        // apart by glue.
        LayoutBuilder labelBuilder = LayoutBuilder.create();
        labelBuilder.add(summaryLabel);
        labelBuilder.addGlue();
        labelBuilder.addGap();
        labelBuilder.add(versionLabel);

        JPanel panel = getContentPanel();
        panel.add(labelBuilder.build(), BorderLayout.NORTH);
        panel.add(contentPanel.getComponent(), BorderLayout.CENTER);
    }

    @Override
    public FileType getFileType() {
        return FileType.LAYOUT;
    }

    @Override
    public JComponent getEditorComponent() {
        return getContentPanel();
    }

    @Override
    public void clearPreview() {
        versionLabel.setText("");
        summaryLabel.setText("");
        contentPanel.clear();
    }

    @Override
    public void refresh() {
        layout.clear();
        contentPanel.refresh();
        xmlHandler.reset();
    }

    @Override
    public void onActivate() {
        contentPanel.activate();
    }

    @Override
    public void onDeactivate() {
        contentPanel.deactivate();
    }

    /**
     * Runs as the asynchronous half of the preview. It returns the parsed ImmutableList, or null when
     * the source is not a byte array or parsing fails.
     */
    public final ImmutableList readLayout(final FileLocation load, final Object source) {
        if (source instanceof byte[]) {
            final byte[] blob = (byte[]) source;
            // Zipped input is recognised by the two-byte signature that opens a ZIP archive; a
            // blob shorter than two bytes is treated as plain XML.
            boolean zipped = blob.length > 1 && blob[0] == 0x50 && blob[1] == 0x4B;

            InputStream buffer = ByteBlock.toStream(blob);
            // try-with-resources closes the zip or plain stream. Its catch clauses also cover
            // exceptions thrown while openTcdEntry opens the archive.
            try (InputStream xsource = zipped ? openTcdEntry(buffer, load.getName()) : buffer) {
                InputSource xml = new InputSource(xsource);
                xml.setEncoding("UTF-8");

                parseSource(xml);
                return xmlHandler.getResult();
            } catch (SAXParseException exc) {
                logger.warning(exc.getMessage() + " in " + exc.getLineNumber());
                return null;
            } catch (IOException | SAXException | ParserConfigurationException exc) {
                logger.warning(exc.getMessage());
                return null;
            } catch (UncheckedIOException exc) {
                // I/O failures from openTcdEntry arrive wrapped, so the cause's message is logged.
                logger.warning(exc.getCause().getMessage());
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Returns the zip stream positioned at the first entry whose name ends in .tcd, so reading it
     * yields just that entry. If none matches, the stream is returned after its last entry.
     */
    private static InputStream openTcdEntry(final InputStream buffer, final String entryName) {
        ZipInputStream stream = new ZipInputStream(buffer);

        try {
            ZipEntry entry = stream.getNextEntry();
            while (entry != null) {
                if (entry.getName().endsWith(".tcd")) {
                    return stream;
                } else {
                    entry = stream.getNextEntry();
                }
            }
        } catch (IOException exc) {
            // Wrapped as unchecked, since the method declares no checked exceptions; readLayout
            // catches it.
            throw new UncheckedIOException(exc);
        }

        return stream;
    }

    private void parseSource(final InputSource source) throws ParserConfigurationException, SAXException, IOException {
        SAXParserFactory spf = SAXParserFactory.newInstance();
        // Namespace handling and validation are off.
        spf.setNamespaceAware(false);
        spf.setValidating(false);
        // layout files never load external entities or DTDs
        spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

        // Reset here so that the result and version data describe only this document.
        xmlHandler.reset();

        SAXParser sp = spf.newSAXParser();
        XMLReader xr = sp.getXMLReader();
        xr.setContentHandler(xmlHandler);
        xr.parse(source);
    }

    protected void updateSummary(final ImmutableList section) {
        StringBuilder builder = new StringBuilder();

        String appVersion = xmlHandler.getVersion();
        String appBuild = xmlHandler.getBuild();
        String javaVersion = xmlHandler.getJavaVersion();

        // Version text is "v" plus the application version, or "?" when it is absent, then ", "
        // and the build, then ", Java " with the Java version and its build. Example: version V,
        // build B, Java J without a build gives "vV, B, Java J".
        if (appVersion != null) {
            builder.append("v");
            builder.append(appVersion);
        } else {
            builder.append("?");
        }
        if (appBuild != null) {
            builder.append(", ");
            builder.append(appBuild);
        }

        if (javaVersion != null) {
            String javaBuild = xmlHandler.getJavaBuild();
            builder.append(", Java ");
            builder.append(javaVersion);
            if (javaBuild != null) {
                builder.append(' ');
                builder.append(javaBuild);
            }
        }

        versionLabel.setText(builder.toString());

        // The builder is reused for the count summary.
        builder.setLength(0);

        // Counts are listed in this order: interfaces, feedbacks, accessories, boosters, blocks,
        // lanes, locomotives, cars.
        appendCount(builder, layout.getInterfaces().count(), interfacesLabelKey);
        appendCount(builder, layout.getFeedbacks().count(), feedbacksLabelKey);
        appendCount(builder, layout.getAccessories().count(), accessoriesLabelKey);
        appendCount(builder, layout.getBoosters().count(), boostersLabelKey);

        appendCount(builder, layout.getBlocks().count(), blocksLabelKey);
        appendCount(builder, layout.getLanes().count(), lanesLabelKey);

        appendCount(builder, layout.getLocomotives().count(), locomotivesLabelKey);
        appendCount(builder, layout.getCars().count(), carsLabelKey);

        summaryLabel.setText(builder.toString());
        // The pager receives the list returned by readLayout.
        contentPanel.setSwitchboards(section);
    }

    private static void appendCount(final StringBuilder builder, final int num, final String key) {
        // Zero counts are left out, and ", " goes only between entries. Example: 2 interfaces, 0
        // feedbacks and 5 accessories give "2 <interfaces text>, 5 <accessories text>".
        if (num > 0) {
            if (builder.length() > 0) {
                builder.append(", ");
            }
            builder.append(num);
            builder.append(' ');
            builder.append(key);
        }
    }

    @Override
    protected void applyPreview(final Object result) {
        // Receives the result of buildPreview.
        updateSummary((ImmutableList) result);
    }

    @Override
    public Object buildPreview(final FileLocation load, final Object source) {
        return readLayout(load, source);
    }
}
