/*
 * Turns comma-separated text reports from a TextDispatcher into changes to item lists and
 * attributes. The constructor routes every incoming message to handleMessage. initialize must
 * start the dispatcher before poll or checkFeedbacks can send anything. A poll sends everything
 * pending between progress 0 and 100.
 */
package nl.gallafen.train.text;

import java.util.logging.Logger;

import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.DefaultInterface;
import nl.gallafen.train.model.Attribute;
import nl.gallafen.train.model.ItemList;
import nl.gallafen.train.model.ItemListFactory;
import nl.gallafen.train.model.Location;
import nl.gallafen.util.SafeParsers;

/**
 * Device handler that polls the text feedback server and interprets incoming
 * comma-separated position reports.
 */
public final class TextFeedbackHandler extends DefaultInterface {

    private static final Logger logger3 = Logger.getLogger(TextFeedbackHandler.class.getName());

    private final TextDispatcher dispatcher;

    protected TextFeedbackHandler(Connection connection, TextFeedbackFactory factory) {
        super(factory);
        // The lambda is how replies reach handleMessage; nothing else calls it.
        dispatcher = new TextDispatcher(connection, factory.getOwner(), (TextMessage message) -> handleMessage(message));
    }

    @Override
    public void poll() {
        setProgress(0);
        dispatcher.pollAll();
        setProgress(100);
        go();
    }

    @Override
    protected void initialize() {
        dispatcher.start();
    }

    private TextMessage logUnsupported(String command) {
        return dispatcher.dispatch(TextMessage.parse(command));
    }

    // expected format: "address,location,type,feedback", where location may contain commas
    private void handleMessage(TextMessage message) {

        // For "12,#3,1,5" the fields are addr "12", location "#3", type "1" and code "5". For
        // "7,-1,-1,0,0" the location is "-1,-1", because only the first comma and the last two
        // commas split fields.
        String text = message.text();
        int firstComma = text.indexOf(',');
        if (firstComma < 0) {
            // Only a line with no comma is checked for "version "; everything after that word
            // becomes the version.
            int versionPos = text.indexOf("version ");
            if (versionPos >= 0) {
                setVersion(text.substring(versionPos + "version ".length()));
                return;
            }
        }
        int lastComma = text.lastIndexOf(',');
        // A version line returns above; any other line without three fields is logged as malformed
        // and then dropped.
        if ((firstComma < 0) || (lastComma < 0) || (firstComma == lastComma)) {
            logger3.warning("Message does not even contain three fields:" + text);
            return;
        }
        int beforeLastComma = text.lastIndexOf(',', lastComma - 1);
        if (beforeLastComma <= firstComma) {
            logger3.warning("Message does not contain at least four fields: " + text);
            return;
        }
        String addr = text.substring(0, firstComma);
        String locStr = text.substring(firstComma + 1, beforeLastComma).trim();
        String typeStr = text.substring(beforeLastComma + 1, lastComma);
        String code = text.substring(lastComma + 1);

        // Both numbers are parsed with 0 passed as the fallback. A type of 0 gives null items,
        // which clears the target instead of filling it.
        int type = SafeParsers.parseInt(typeStr, 0);
        int value = SafeParsers.parseInt(code, 0);
        ItemList items = (type == 0) ? null : ItemListFactory.fromCode(value);
        if (locStr.startsWith("#")) {
            // "#3" addresses slot 2, because ids start at 1 here and at 0 in clearAt and
            // setItemAt. "#0" or an unparsable id falls through to a name lookup of the whole
            // string.
            int locId = SafeParsers.parseInt(locStr.substring(1), 0);
            if (locId > 0) {
                locId--;
                if (items == null) {
                    clearAt(locId);
                } else {
                    setItemAt(locId, type, items);
                }
                return;
            }
        }
        // An empty location or "-1,-1" is looked up by the address field instead.
        if (0 == locStr.length() || locStr.equals("-1,-1")) {
            locStr = addr;
        }
        Location myLoc = findLocation(locStr);
        // A report for an unknown location is dropped silently.
        if (myLoc != null) {
            // The attribute is replaced only when its value differs from the reported type.
            if (myLoc.getAttribute().getValue() != type) {
                myLoc.setAttribute(Attribute.of(type));
            }
            if (items == null) {
                myLoc.clear();
            } else {
                myLoc.setItemList(items);
            }
        }
    }

    private void setVersion(String version) {
        announceVersion(version);
    }

    @Override
    public void checkFeedbacks() {
        logUnsupported("GetState");
        logger3.fine("Check feedbacks");
    }
}
