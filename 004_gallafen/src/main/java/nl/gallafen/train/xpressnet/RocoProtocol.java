/*
 * Drives a Roco interface over XpressNet. RocoLink carries the traffic and returns each received
 * message to handleServiceMessage, which routes it to dispatch, feedback, programming or logging.
 * initReset starts the link before any command is sent, and initLocoConfig then sets up feedback
 * reporting. Feedback modules are never polled; instead configureModules tells the interface how
 * many to report, and later queries can only raise that count.
 */
package nl.gallafen.train.xpressnet;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionListener;
import nl.gallafen.train.model.Layout;

public final class RocoProtocol extends XpressNetController {

    /*-- Static fields -------------------------------------------------*/

    private static Logger log = Logger.getLogger(RocoProtocol.class.getName());

    /**
     * MAX_LOCO_CHUNK caps each module block in configureModules; FEEDBACK_PREFIX is the high
     * nibble a message type code must carry for handleResult to read it.
     */
    private static final int MAX_LOCO_CHUNK = 10, FEEDBACK_PREFIX = 0xF0, GROUP_SIZE = 32;
    private static final int ACCESSORY_RANGE = 0x40, BLOCK_SIZE = GROUP_SIZE;

    /*-- Fields --------------------------------------------------------*/

    private final XpressNetProtocol communicator;
    private final int feedbackModules;

    private volatile int lastSetCount;

    public RocoProtocol(Layout layout,
                        ConnectionListener context,
                        Connection connection,
                        int initialize,
                        boolean useVirtual,
                        int feedbackModules) {
        super(layout, context, initialize, 0, useVirtual, false);
        // Without feedbacks, zero is sent as the module value under 0x21.
        this.feedbackModules = hasFeedbacks() ? feedbackModules : 0;
        communicator = new RocoLink(this, connection, getSink());
    }

    protected XpressNetProtocol startLocTimer() {
        return communicator;
    }

    @Override
    protected void initReset() throws IOException {
        communicator.start();
        communicator.sendCommandArray(0x40, MessageType.EXTRA, new int[0]);
        requestVersionInfo();
    }

    @Override
    protected void initLocoConfig() throws IOException {
        communicator.sendCommand(0x21, MessageType.EXTRA1, feedbackModules);
        communicator.sendCommandArray(0x23, MessageType.EXTRA2, 0, 0);
        communicator.sendCommandArray(0x23, MessageType.EXTRA2, 1, 0x10);
        configureModules(getFeedbackModuleCount());
    }

    @Override
    public void requestInterfaceInfo() throws IOException {
        log.finer("Retrieving interface info");
        Message message = communicator.request(MessageType.ROCO_FW);
        if (message != null)
            handleInterfaceMessage(message);
    }

    // Splits the module count over two blocks of at most MAX_LOCO_CHUNK each
    private void configureModules(int moduleCount) throws IOException {
        // The count is doubled before splitting. For example, 3 modules give 6, sent as 6 and 0; 7
        // give 14, sent as 10 and 4; 12 give 24, capped to 10 and 10.
        int half = moduleCount << 1;
        int modA, modB;

        if (half > MAX_LOCO_CHUNK) {
            modA = MAX_LOCO_CHUNK;
            modB = Math.min(MAX_LOCO_CHUNK, half - modA);
        }
        else {
            modA = half;
            modB = 0;
        }

        communicator.sendCommandArray(0x22, MessageType.EXTRA2, 0, modA);
        communicator.sendCommandArray(0x22, MessageType.EXTRA2, 1, modB);
        // Records the requested count, not the capped block values, for queryFeedbackModule to
        // compare against.
        lastSetCount = moduleCount;
    }

    @Override
    public void queryAllFeedback() {
        // nothing to query
    }

    @Override
    public void queryFeedbackModule(int representative) throws IOException {
        // Only a module beyond the last configured count triggers reconfiguration, so queries
        // never shrink the range.
        if (representative > lastSetCount)
            configureModules(representative);
    }

    protected void handleServiceMessage(Message feedback) {
        // Reply code 0, which is also reported for a message without an offset, goes to the
        // general dispatcher; within the 0x20 group, only an exact 0x20 counts as feedback.
        int firstByte = XpressNetProtocol.getReplyCode(feedback);
        if (firstByte == 0)
            dispatchMessage(feedback);
        else if ((firstByte & 0xF0) == 0x20) {
            if (firstByte == 0x20)
                handleResult(feedback);
            else if (log.isLoggable(Level.WARNING))
                log.warning("Other feedback: " + feedback);
        }
        else if ((firstByte & 0xF0) == 0x40)
            handleProgramming(feedback);
        else
            logUnhandled(feedback);
    }

    private void handleResult(Message feedback) {
        MessageType type = feedback.getType();
        if ((type.getCode() & 0xF0) != FEEDBACK_PREFIX) {
            if (log.isLoggable(Level.WARNING))
                log.warning("Unknown feedback event:" + feedback);
            return;
        }

        int header = feedback.byteAt(1);
        // Only bit 4 of the header may be set, and that bit selects group 0 or 1.
        if ((header & 0xEF) != 0) {
            if (log.isLoggable(Level.CONFIG))
                log.config("None feedback event: " + feedback);
            return;
        }

        int group = (header & 0x10) >> 4;
        int bytes = type.getDataLength() - 2;
        // Group 0 starts at representative 1 and group 1 starts at representative 6.
        int rep = (group * 5) + 1;

        // Bytes are read as little-endian pairs. A data length of 5 leaves 3 value bytes, giving
        // one 16-bit value with step 0xFFFF and then a lone byte with step 0xFF for the next
        // representative.
        for (int i = 0; i < bytes; i += 2) {
            int val = feedback.byteAt(2 + i);
            int step = 0xFF;
            if ((i + 1) < bytes) {
                val |= (feedback.byteAt(3 + i) << 8);
                step = 0xFFFF;
            }
            setValueAt(rep++, val, step);
        }
    }

    private void handleProgramming(Message feedback) {
        if (log.isLoggable(Level.FINE))
            log.fine("Programming: " + feedback);
    }

    @Override
    protected XpressNetConnection getCommunicator() {
        return startLocTimer();
    }
}
