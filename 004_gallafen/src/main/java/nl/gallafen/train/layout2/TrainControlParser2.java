/*
 * Reads the train-control root element and checks the file version. A child whose start tag
 * carries a version attribute has it parsed and compared by major and minor number with the
 * application's version. A mismatch aborts parsing with a SAXException; otherwise the value is
 * kept and returned as the parse result.
 */
package nl.gallafen.train.layout2;

import nl.gallafen.app.AboutInfo;
import nl.gallafen.app.Version;
import nl.gallafen.common.Messages;
import nl.gallafen.common.geom.XmlBaseParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The <code>TrainControlParser2</code> class.
 * 
 * <p>
 * The <code>TrainControlParser2</code> class parses the train-control element from an XML
 * document.
 * 
 */
public class TrainControlParser2 extends XmlBaseParser {

  private final AboutInfo versionSource;
  private Version version;
  
  // ---------------------------------------------------------------------------
  // Constructors.
  // ---------------------------------------------------------------------------

  /**
   * Constructs a <code>TrainControlParser2</code> instance.
   * 
   */
  public TrainControlParser2(ParserContext context, AboutInfo versionInfo) {
    super(context);
    this.versionSource = versionInfo;
  }
  
  // ---------------------------------------------------------------------------
  // Parser.
  // ---------------------------------------------------------------------------

  @Override 
  public String getTagName() {
    return "train-control";
  }
    
  @Override 
  public void reset() {
    // Stays null when no child declares a version.
    version = null;
  }
  
  @Override
  public void startChild(String name, Attributes attrs) throws SAXException {
    // Children without a version attribute are passed over; if several carry one, the last
    // accepted value is kept.
    String v = attrs.getValue("version");
    
    if (v != null) {
      Version vi = Version.parse(v);
      Version version = versionSource.getVersion();
      
      // When the application reports no version, any file version is accepted.
      if (version != null && !version.matchesMajorMinor(vi)) {
        throw new SAXException(
            Messages.format("main.error.load.file.version", vi.formatWith("")));
      }
      this.version = vi;
    }
  }
  
  @Override
  public void endElement(String name, CharSequence txt) throws LicenseException {
    finishSection(name);
  }
  
  public final Version getVersion() {
    return version;
  }

  @Override
  public Object getResult() {
    return getVersionInfo();
  }
  
  public Version getVersionInfo() {
    return getVersion();
  }
}
