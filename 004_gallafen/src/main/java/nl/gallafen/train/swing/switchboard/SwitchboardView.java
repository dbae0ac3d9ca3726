package nl.gallafen.train.swing.switchboard;

import java.util.List;

import javax.swing.SwingUtilities;

import nl.gallafen.common.geom.XmlSectionHandler;
import nl.gallafen.train.layout2.LicenseException;
import nl.gallafen.train.layout2.ParserContext;

/**
 * Document event handler for XML.
 * 
 */
public final class SwitchboardView extends XmlSectionHandler {

    /**
     * Document event handler for XML.
     * @param context the current parsing context.
     */
	public SwitchboardView(final ParserContext context) {
		// Registers this handler for the "switchboards" section and hands it a reader built on the
		// same context.
		super(context, "switchboards",  new SwitchboardReader(context));
	}

    @Override
    public void endElement(final String uri, final CharSequence localName) throws LicenseException {
        // The superclass must finish the element first so that the items are complete before they
        // are read.
        super.endElement(uri, localName);
        List items = getItems();
        // the view must be updated on the event dispatch thread
        if (SwingUtilities.isEventDispatchThread()) {
            updateView(items);
        }
        else {
            // From any other thread the list is handed to a task queued on the event dispatch
            // thread, so it is shown later rather than at once.
            SwingUtilities.invokeLater(new UpdateViewTask(this, items));
        }
    }

    /**
     * Must run on the event dispatch thread, because it passes the items to the status of the
     * layout.
     */
    void updateView(List items) {
        ((ParserContext)context).getLayout().getStatus().update(items);
    }
}
