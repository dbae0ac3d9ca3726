/*
 * Serves as the root SAX handler for a switchboard document and as the parser context shared by
 * its section parsers. The constructor stores the application context, then registers five child
 * parsers that each receive this object, which gives them access to the application and its state.
 * startDocument refreshes the status before any elements arrive.
 */
package nl.gallafen.train.swing.switchboard;

import nl.gallafen.common.geom.XmlElementHandler;
import nl.gallafen.train.layout2.TagStackParser;
import nl.gallafen.train.layout2.CalibrateParser;
import nl.gallafen.train.layout2.ControlItemsParser;
import nl.gallafen.train.layout2.InterfacesHandler;
import nl.gallafen.train.layout2.ParserContext;
import nl.gallafen.train.layout2.SettingsParser;
import nl.gallafen.train.model.AppContext;
import nl.gallafen.train.model.Layout;

import org.xml.sax.Attributes;

/**
 * Document event handler for XML.
 * 
 */
public class SwitchboardContext extends XmlElementHandler implements ParserContext {

    private final AppContext app;

    /**
     * Document event handler for XML.
     * @param app the application context to use
     */
	public SwitchboardContext(final AppContext app) {
		super();
        this.app = app;
        // Runs after app is set, so the children built here see a non-null application context.
        registerHandlers();
	}


    private void registerHandlers() {
        registerChild(new SettingsParser(this));
        registerChild(new InterfacesHandler(this));
        registerChild(new ControlItemsParser(this));
        registerChild(new CalibrateParser(this));
        registerChild(new SwitchboardView(this));
    }


    @Override
    public AppContext getLayout() {
        return app;
    }


    @Override
    public Layout getAccessoryState() {
        return app.getState();
    }


    @Override
    public TagStackParser getCurrentElement() {
        // Always null: this root tracks no current element.
        return null;
    }


    @Override
    public void removeChild(final String localName) {
        // Only reports the name through showInfo; nothing is unregistered.
        app.showInfo(localName);
    }

    @Override
    protected void startElement(final String localName, final Attributes attrs) {
        // do nothing yet
    }

    @Override
    public void startDocument() {
        app.getStatus().refresh();
    }


    @Override
    public void endDocument() {
        // do nothing yet
    }

}
