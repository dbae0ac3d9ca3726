/*
 * Receives text lines from a FeedbackParser on the connection and applies them to the layout. A
 * line with a version marker goes to notifyInfo. A comma-separated line sets the state and
 * occupying train of a rail item or of an indexed feedback. onStart opens the parser, onInit
 * closes it, and onUpdate sends a GetState request through it; each message reaches handleMessage
 * through the callback given in the constructor.
 */
package nl.gallafen.train.feedback2;

import java.util.logging.Logger;

import nl.gallafen.train.control.AbstractStubInterface;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.feedback.FeedbackMessage;
import nl.gallafen.train.model.FeedbackList;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.TimedState;
import nl.gallafen.train.model.VehicleChain;
import nl.gallafen.util.ValueParser;

public final class FeedbackHandler extends AbstractStubInterface
{

    private static final Logger logger = Logger.getLogger(FeedbackHandler.class.getName());

    private final FeedbackParser parser;

    protected FeedbackHandler(Connection connection, FeedbackHandlerFactory factory)
    {
        super(factory);

        // The callback casts each message to FeedbackMessage, so the parser must deliver only that
        // type.
        parser = new FeedbackParser(connection, factory.getOwner(),
                msg -> handleMessage((FeedbackMessage) msg)
        );

    }

    @Override
    public void onStart()
    {
        setProgress(0);

        parser.open();

        setProgress(100);

        onError();
    }

    @Override
    protected void onInit()
    {
        parser.close();
    }

    private FeedbackMessage logUnsupported( String command )
    {
        // Sends the command text as a request and returns the parser's reply.
        return parser.request(FeedbackMessage.fromText(command));
    }

    private void handleMessage(FeedbackMessage response)
    {

        String str = response.text();

        String address;

        // a message without any comma may carry the version
        int index0 = str.indexOf(',');

        // A message with no comma can only be a version line; any other one fails the field
        // check below and is logged as a bad message.
        if( index0 < 0 ) {
            int vi = str.indexOf("version " );
            if(vi >= 0) {
                handleVersion(str.substring(vi + "version ".length()));
                return;
            }
        }


        // last comma
        int index1 = str.lastIndexOf(',');

        // index0 is the first comma, index1 the last and index2 the one before it; index2 > index0
        // needs at least three commas. In "S1,12,1,3" the address is S1, the feedback 12, the
        // state 1 and the train 3.
        if(index0 >= 0 && index1 >= 0 && index0 != index1) {
            int index2 = str.lastIndexOf(',', index1 - 1);

            if(index2 <= index0) {
                logger.warning("Message does not contain at least four fields: " + str);
                return;
            }

            address = str.substring(0, index0);

            // All middle fields land here, so "S1,-1,-1,1,3" yields the feedback address -1,-1,
            // which is replaced by the first field below.
            String feedbackAddress = str.substring(index0 + 1, index2).trim();

            String sState = str.substring(index2 + 1, index1);
            String sTrainAddress = str.substring(index1 + 1);

            int stateInt = ValueParser.parseInt(sState, 0);
            int trainAddress = ValueParser.parseInt(sTrainAddress, 0);
            // A non-zero state with train 3 gives a chain holding train 3; state 0 gives null,
            // which clears the feedbacks below.
            FeedbackList trains = stateInt != 0 ? VehicleChain.of(trainAddress) : null;

            // "#n" addresses a feedback by its one-based index
            if( feedbackAddress.startsWith( "#" ) )
            {
                int svgIndex = ValueParser.parseInt(feedbackAddress.substring(1), 0);
                // #3 targets index 2; a number that parses to 0 or less falls through to the
                // lookup by name.
                if( svgIndex > 0 )
                {
                    svgIndex--;
                    if(trains == null) {
                        clearTags3(svgIndex);
                    } else {
                        setFeedbacks2(svgIndex, stateInt, trains);
                    }
                    return;
                }

            }

            // without an address field the first field is used
            if( feedbackAddress.length() == 0 || feedbackAddress.equals("-1,-1")) {
                feedbackAddress = address;
            }

            RailItem item = findRailItem(feedbackAddress);

            if(item != null)
            {
                // The state is replaced only on change, so the TimedState.ofNow timestamp keeps
                // the moment of the last real change.
                if(item.getState().getValue() != stateInt) {
                    item.setState(TimedState.ofNow(stateInt));
                }

                if(trains == null)
                {
                    item.setFeedbacks(FeedbackList.EMPTY);
                }
                else
                {
                    item.setFeedbacks(trains);
                }
            }

        } else {
            // bad message
            logger.warning("Message does not even contain three fields:" + str);
        }

    }

    private void handleVersion(String str) {
        notifyInfo(str);
    }

    @Override
    public void onUpdate() {

        logUnsupported("GetState");
        logger.fine("Check feedbacks");
    }

}
