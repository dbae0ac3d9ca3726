/*
 * Drives an S88 line interface over XpressNet through S88Link, which passes every received message
 * to dispatchMessage. A moduleOffset above zero splits the feedback modules: those below it are
 * polled through the superclass, while modules at or past it are covered by asking the interface
 * for its module count with 0xF1 and 0xF2 requests. The count read back is kept in moduleCount and
 * decides whether a later query must read it again.
 */
package nl.gallafen.train.xpressnet;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionListener;
import nl.gallafen.train.model.Layout;

public final class S88Protocol extends XpressNetController {

    /*-- Static members ------------------------------------------------*/

    private static Logger log = Logger.getLogger(S88Protocol.class.getName());

    private static MessageType requestHeader = MessageType.EXTRA2;
    /**
     * Both requests go out as EXTRA2 messages, and a reply counts only if its type is EXTRA2 and
     * byte 1 echoes the request code.
     */
    private static final int CONFIG_REQUEST = 0xF1, CONFIG_RESPONSE = 0xF2;

    /*-- Fields --------------------------------------------------------*/

    private final XpressNetConnection innerLink;
    private final int moduleOffset;

    private volatile int moduleCount;

    public S88Protocol(Layout layout, ConnectionListener context, Connection connection,
            int initialize, int mirrorSize, boolean useVirtual, int moduleOffset) {
        super(layout, context, initialize, mirrorSize, useVirtual, false);
        this.moduleOffset = moduleOffset;
        moduleCount = 0;
        innerLink = new S88Link(this, connection, getSink());
    }

    /*-- X Override XpressNetController ---------------------------------*/

    @Override
    protected XpressNetConnection getCommunicator() {
        return innerLink;
    }


    @Override
    protected boolean isLegacyStation() {
        return false;
    }

    /*-- Properties ----------------------------------------------------*/

    private final boolean stopLocTimer() {
        return moduleOffset > 0;
    }

    public final int startLocTimer() {
        return moduleCount;
    }

    public void setModuleCount(int moduleCount) {
        this.moduleCount = moduleCount;
    }

    /*-- X Override XpressNetController -------------------------------------*/

    @Override
    protected void initLocoConfig() throws IOException {
        // With an offset, the configuration block is read before the superclass setup runs.
        if (stopLocTimer())
            requestConfigBlock(moduleOffset);

        super.initLocoConfig();
    }

    /* Sends 0xF1 with the block address; on a matching reply reads the module count */
    private void requestConfigBlock(int block) throws IOException {
        // The block number is sent as (block - 1) * 2, so an offset of 5 sends 8.
        Message feedback = getCommunicator().request(requestHeader, CONFIG_REQUEST, (block - 1) * 2);

        if ((feedback == null) || (feedback.getType() != requestHeader)
                || (feedback.byteAt(1) != CONFIG_REQUEST))
            return;

        // Passes on the module span from the offset, never less than 1. For example, 8 feedback
        // modules with offset 5 give 4, which readModuleCount sends as 8.
        readModuleCount(Math.max((getFeedbackModuleCount() - block) + 1, 1));
    }

    /* Sends 0xF2 with the block address; the reply carries the half-module count */
    private void readModuleCount(int block) throws IOException {
        Message feedback = getCommunicator().request(requestHeader, CONFIG_RESPONSE, block << 1);

        if ((feedback == null) || (feedback.getType() != requestHeader)
                || (feedback.byteAt(1) != CONFIG_RESPONSE))
            return;

        int moduleCount = feedback.byteAt(2);
        // The reply counts half modules and is rounded up, so 5 halves become 3 modules and 0
        // stays 0.
        setModuleCount(((moduleCount + 1) / 2));
        if (log.isLoggable(Level.FINE))
            log.fine("S8 (half)module count: " + moduleCount);
    }

    /* With an offset, only the modules below the offset are queried here */
    @Override
    public void queryAllFeedback() throws IOException {
        if (stopLocTimer()) {
            // Offset 5 with 8 feedback modules queries modules 1 to 4, each below the offset and
            // so passed to the superclass.
            int limit = Math.min(moduleOffset - 1, getFeedbackModuleCount());

            for (int i = 1; i <= limit; i++)
                queryFeedbackModule(i);
        }
        else
            super.queryAllFeedback();
    }

    /* Modules from the offset on are handled by reading the module count */
    @Override
    public void queryFeedbackModule(int representative) throws IOException {
        if (stopLocTimer() && (representative >= moduleOffset)) {
            // Representative 6 with offset 5 becomes 2; if fewer than 2 modules are known, the
            // count is read again and sent as 4.
            int rep = (representative - moduleOffset) + 1;

            if (rep > startLocTimer())
                readModuleCount(rep);
        }
        else
            super.queryFeedbackModule(representative);
    }
}
