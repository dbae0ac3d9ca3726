/*
 * Splits a byte stream into lines and parses each non-empty line as one XML document, passing the
 * result to a consumer as a Dsi2Message. forStream builds a non-validating SAX reader with
 * external entities turned off. If setup fails, the error is printed and the reader is null, and
 * frames are then delivered without a node. The line buffer, input source and tree handler are
 * reused for every frame, and the buffer starts at 4096 bytes and doubles when full. Each call to
 * read delivers at most one frame.
 */
package nl.gallafen.train.protocol;

import java.io.InputStream;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import nl.gallafen.io.ByteSliceInputStream;
import nl.gallafen.train.accessory.AbstractMessageReader;
import nl.gallafen.train.bytes.ByteData;
import nl.gallafen.xml.parse.XmlTreeParser;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/** Reads and parses XML frames from input stream. */
public final class XmlFrameReader extends AbstractMessageReader {
    public static XmlFrameReader forStream(final InputStream input) {
        final SAXParserFactory saxFactory = SAXParserFactory.newInstance();
        saxFactory.setNamespaceAware(false);
        saxFactory.setValidating(false);
        try {
            // Do not resolve external entities from device input
            saxFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException | SAXException e) {
            // Failure to set these features is only printed, and the factory is still used.
            e.printStackTrace();
        }
        XMLReader parser = null;

        try {
            final SAXParser saxParser = saxFactory.newSAXParser();
            // If this fails, parser stays null.
            parser = saxParser.getXMLReader();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException sxe) {
            sxe.printStackTrace();
        }

        return new XmlFrameReader(input, parser);
    }

    public XmlFrameReader(final InputStream in, final XMLReader reader) {
        super(in);
        // The buffer only grows and keeps its size across frames.
        buffer = new byte[4096];
        inputSource = new InputSource();
        // XML bytes are decoded with the same charset that Dsi2Message.getText uses.
        inputSource.setEncoding(Dsi2Message.CHARSET.charsetName());
        handler = new XmlTreeParser();
        this.reader = reader;
        // With a null reader, no content handler is set and read skips parsing.
        if (this.reader != null) {
            this.reader.setContentHandler(handler);
        }
    }

    /** Reads next chunk of input that can be parsed. */
    @Override
    public void read(final Consumer handler) {
        try {
            // Waits for the first byte of the next frame.
            int ch = readUnsignedByte();

            // Skip any additional empty lines
            while (ch == '\n' || ch == '\r') {
                // Only line ends that are already available are skipped. If none is waiting, ch
                // becomes -1 and the call returns without a frame.
                ch = (available() > 0) ? readUnsignedByte() : -1;
            }
            if (ch < 0) {
                return;
            }

            buffer[0] = (byte) ch;
            int bufferLength = 1;
            ch = readUnsignedByte();

            // Read rest of frame
            while (ch != '\n' && ch != '\r') {
                // For example, once 4096 bytes are full, the bytes are copied into a new 8192-byte
                // buffer.
                if (bufferLength >= buffer.length) {
                    // Grow buffer
                    final byte[] newBuffer = new byte[buffer.length * 2];
                    System.arraycopy(buffer, 0, newBuffer, 0, bufferLength);
                    buffer = newBuffer;
                    if (logger.isLoggable(Level.FINE)) {
                        logger.fine("Input buffer resized to " + newBuffer.length + "bytes");
                    }
                }
                
                buffer[bufferLength++] = (byte) ch;
                ch = readUnsignedByte();
            }
            
            // Check for paired line-end.
            if (this.available() > 0) {
                if (stream.markSupported()) {
                    stream.mark(1);
                    ch = readUnsignedByte();
                    if (ch != '\n' && ch != '\r') {
                        stream.reset();
                    }
                } else if (ch == '\r') {
                    readUnsignedByte();
                }
            }

            // Inside this method, handler is the consumer parameter, while this.handler is the
            // tree parser that builds the node.
            boolean parsed = false;
            if (reader != null) {
                try {
                    // Only the bytes of this frame are parsed, not the whole buffer.
                    inputSource.setByteStream(ByteSliceInputStream.wrap(buffer, 0, bufferLength));
                    // An IOException from parse is not caught here; the outer catch rethrows it.
                    reader.parse(inputSource);
                    parsed = true;
                    
                } catch (SAXException e) {
                    e.printStackTrace();
                }
            }
            
            // The frame is delivered without a node when parsing fails or no parser
            // exists.
            handler.accept(Dsi2Message.fromBytesWithNode(buffer, 0, bufferLength,
                    parsed ? this.handler.getRoot() : null));
        } catch (Throwable e) {
            // Every exception, checked or not, leaves read unchanged.
            throw sneakyThrow(e);
        }
    }

    /** Rethrows any exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final Logger logger = Logger.getLogger(XmlFrameReader.class.getName());

    private final XMLReader reader;
    /**
     * getRoot is read right after each successful parse, before the next frame replaces it.
     */
    private final XmlTreeParser  handler;
    private final InputSource inputSource;
    private       byte[]      buffer;
}
