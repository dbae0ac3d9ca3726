package nl.gallafen.train.layout2;

import javax.swing.SwingUtilities;

import nl.gallafen.common.geom.XmlElementHandler;
import nl.gallafen.common.geom.XmlEndElement;
import nl.gallafen.common.geom.XmlErrors;
import nl.gallafen.train.model.AppContext;
import nl.gallafen.train.model.Layout;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The root XML handler of the layout document, registering the child-parsers
 * for the settings, interfaces, control-items and calibrate elements.
 */
public class ConfigHandler extends XmlElementHandler implements ParserContext
{
  private final AppContext layout;
  private final Layout model;
  private volatile XmlEndElement handler;

  /**
   * Creates a new instance of the layout parser.
   *
   * @param context  the application context
   */
  public ConfigHandler( final AppContext context )
  {
    // The context is stored as layout and its state as model; getLayout and getAccessoryState
    // return these respectively.
    layout = context;
    model = context.getState();

    // Child parsers take this as their context, so registration happens after both fields are set.
    registerChildren();
  }

  /**
   * Sets the handler for the root element of the document.
   *
   * @param handler  the root XML element handler
   */
  public void setHandler( final XmlEndElement handler )
  {
    // Volatile so a handler set from another thread is visible when parsing starts.
    this.handler = handler;
  }

  /**
   * Sets the handler for the switchboards of the document.
   *
   * @param handler  the switchboards XML element handler
   */
  public void setViewHandler( final XmlEndElement handler )
  {
    registerChild( handler );
  }

  /**
   * Registers the child-parsers for the layout parser itself.
   */
  private void registerChildren()
  {
    registerChild( new SettingsParser( this ) );
    registerChild( new InterfacesHandler( this ) );
    registerChild( new ControlItemsParser( this ) );
    registerChild( new CalibrateParser( this ) );
  }

  /**
   * Returns the current application context.
   *
   * @return the main application
   */
  public AppContext getLayout()
  {
    return layout;
  }

  /**
   * Returns the layout state which is being filled at this time.
   *
   * @return the layout state being filled
   */
  public Layout getAccessoryState()
  {
    return model;
  }

  /**
   * Returns the current element being parsed.
   *
   * @return the current parser
   */
  public TagStackParser getCurrentElement()
  {
    // Always null here, so callers of this context must handle having no current element.
    return null;
  }

  /**
   * Shows information for the user.
   *
   * @param message  the message to display
   * @see AppContext#showInfo
   */
  @Override
  public void showInfo( final String message )
  {
    layout.showInfo( message );
  }

  /**
   * Called when the document is starting.
   */
  @Override
  public void startDocument()
  {
    // Order matters: the model's update is begun and the session reset before any element is
    // parsed, and status is cleared for this document.
    model.beginUpdate();

    layout.getSession().reset();

    // The switchboard tabs follow the status group, so it is cleared on the event dispatch thread,
    // ahead of the switchboards this document hands over there.
    if ( SwingUtilities.isEventDispatchThread() )
    {
    layout.getStatus().clear();
    }
    else
    {
      SwingUtilities.invokeLater( () -> layout.getStatus().clear() );
    }

    if ( handler != null )
    {
      // Resets the root handler so values from a previous parse do not carry over.
      handler.reset();
    }
  }

  /**
   * Receives notification of the start of an element: the root handler, if set,
   * must match the element name and is passed the element.
   */
  @Override
  protected void startElement( final String name, final Attributes attrs ) throws SAXException
  {
    if ( handler != null )
    {
      // With a root handler set, the root element must have exactly its tag name or parsing fails;
      // without one, every start element is ignored here.
      final String expected = handler.getTagName();
      if ( !expected.equals( name ) )
      {
        throw XmlErrors.unexpectedTag( expected );
      }
      handler.startElement( name, attrs );
    }
  }

  /**
   * Called when the document has ended.
   */
  @Override
  public void endDocument()
  {
    // The model's update ends with the document, so its listeners see the parsed state at once.
    model.endUpdate();
  }
}
