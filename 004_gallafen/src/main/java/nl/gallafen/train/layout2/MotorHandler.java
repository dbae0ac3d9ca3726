package nl.gallafen.train.layout2;

import nl.gallafen.common.geom.XmlAttributes;
import nl.gallafen.train.control.motor.MotorSettings;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The parser for the &lt;<code>motor</code>&gt; XML element with its &lt;<code>speed</code>&gt;
 * and &lt;<code>kick-start</code>&gt; children, creating
 * {@link nl.gallafen.train.control.motor.MotorSettings} instances.
 */
public class MotorHandler extends BaseElementParser
{
  /**
   * Fields keep values across elements until reset runs; a speed or kick-start child
   * overwrites only its own group.
   */
  private int minSpeed;
  private int maxSpeed;
  private int stepDelay;
  private boolean kickStart;
  private int kickStartSpeed;
  private int kickStartDelay;

  /**
   * Tracks whether a speed or kick-start child is open, so its end tag is not passed to handleEnd.
   */
  private MotorState state = MotorState.NONE;

  /**
   * Creates a new handler/parser instance for the "motor" XML element.
   *
   * @param context  the parser context used to communicate with the parsing engine
   */
  public MotorHandler( final ParserContext context )
  {
    super( context );
  }

  /**
   * Returns the name of the XML element handled by this handler.
   *
   * @return the element name
   */
  public String getTagName()
  {
    return XmlTags.MOTOR;
  }

  /**
   * Resets the parser by setting all attributes to their default values.
   */
  public void reset()
  {
    // Defaults apply when the motor element has no speed child: min 50, max 70, step delay 64.
    minSpeed = 50;
    maxSpeed = 70;
    stepDelay = 64;
    // Kick-start stays off unless a kick-start child appears, but its speed 100 and delay 48 are
    // still passed to MotorSettings.
    kickStart = false;
    kickStartSpeed = 100;
    kickStartDelay = 48;
  }

  /**
   * Method called by the parser at the start of parsing each XML element.
   *
   * @param attrs  the <code>SAX</code> parser attributes for the start element
   * @throws SAXException  when a content-error is detected during parsing
   */
  @Override
  public void start( final Attributes attrs ) throws SAXException
  {
    super.start( attrs );
    // Clears any state left from a previous motor element that ended inside a child.
    state = MotorState.NONE;
  }

  /**
   * Starts parsing an element encountered inside the element handled by this parser.
   *
   * @param name  the name of the started element
   * @param attrs the SAX attributes for this element
   * @throws SAXException          when a parsing-error is encountered
   */
  public void startElement( final String name, final Attributes attrs ) throws SAXException
  {
    // Only direct children of motor are recognised; the same names nested deeper go to
    // handleStart.
    if ( state == MotorState.NONE )
    {
      if ( XmlTags.SPEED.equals( name ) )
      {
        state = MotorState.SPEED;
        // All three attributes are required; a missing one fails the whole speed element via
        // getRequiredInt.
        minSpeed = XmlAttributes.getRequiredInt( name, attrs, "min" );
        maxSpeed = XmlAttributes.getRequiredInt( name, attrs, "max" );
        stepDelay = XmlAttributes.getRequiredInt( name, attrs, "step-delay" );
      }
      else if ( XmlTags.KICK_START.equals( name ) )
      {
        state = MotorState.KICKSTART;
        // Presence of the element alone turns kick-start on; there is no attribute to turn it off.
        kickStart = true;
        kickStartSpeed = XmlAttributes.getRequiredInt( name, attrs, XmlTags.SPEED );
        kickStartDelay = XmlAttributes.getRequiredInt( name, attrs, XmlTags.DELAY );
      }
      else
      {
        skipElement( name );
      }
    }
    else
    {
      // child-element nested inside <speed>/<kick-start>
      skipElement( name );
    }
  }

  /**
   * Finalizes parsing an element encountered inside the element handled by this parser.
   *
   * @param name   the name of the ended element
   * @param value  the text content of the element
   * @throws LicenseException  when ending the element fails
   */
  public void endElement( final String name, final CharSequence value ) throws LicenseException
  {
    // Any end tag while a child is open returns to NONE, so a nested element's end closes the
    // child state early.
    if ( state == MotorState.NONE )
    {
      finishSection( name );
    }
    else
    {
      // end of <speed>/<kick-start>
      state = MotorState.NONE;
    }
  }

  /**
   * Builds a new {@link MotorSettings} instance using the data parsed till then.
   *
   * @return the parsed {@link MotorSettings} instance
   */
  public MotorSettings buildMotor()
  {
    // Builds a new instance on each call, so getMotor and getValue never return the same object
    // twice.
    return MotorSettings.create( minSpeed, maxSpeed, stepDelay, kickStart, kickStartSpeed, kickStartDelay );
  }

  /**
   * Returns the parsed {@link MotorSettings} data as an instance.
   *
   * @return the {@link MotorSettings} instance as parsed
   */
  public MotorSettings getMotor()
  {
    return buildMotor();
  }

  /**
   * Returns the parsed {@link MotorSettings} data as an instance.
   *
   * @return the {@link MotorSettings} instance as parsed
   */
  public Object getResult()
  {
    return getMotor();
  }
}
