/*
 * Keeps feedback state in step with a serial feedback interface through a CanClient. onStart
 * starts the client, then sends register, version, config and status requests in turn, each
 * blocking until its reply or a timeout, and asks for config only once isRegistered() holds.
 * Messages that the client delivers unasked reach dispatch, which routes them to the same apply
 * and process methods that the requests use, and poll fetches a fresh module report.
 */
package nl.gallafen.train.can;

import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.accessory.AbstractHandler;
import nl.gallafen.train.accessory.DeviceIo;

/** Handler for the feedback modules of the CanDigitalBahn interface. */

public final class FeedbackHandler extends AbstractHandler
{
    private static final Logger LOG = Logger.getLogger(FeedbackHandler.class.getName());

    private final CanClient client;

    private int moduleCount;

    /**
     * Initializes a new instance.
     *
     * @param io    CAN communications unit
     * @param state the protocol session
     */

    public FeedbackHandler(DeviceIo io, FeedbackProtocol state)
    {
        super(state);

        client = new CanClient(io, state.getErrorListener(), block -> dispatch((Message) block));
    }

    @Override
    public void onStart()
    {
        // The client is started first because each request below blocks in CanClient.sendAndWait,
        // polling for its reply.
        client.start();
        requestRegister();
        requestVersion();
        if (isRegistered())
            requestConfig();
        requestStatus();
    }

    @Override
    public void onStop()
    {
        // END is not usable for a reply, so sendAndWait only sends it and returns null at once.
        client.request(MessageType.END);
        super.onStop();
    }

    @Override
    protected void onClose()
    {
        client.stop();
    }

    /** @return the total module count */

    public int getModuleCount()
    {
        return moduleCount;
    }

    private void requestRegister()
    {
        client.request(MessageType.REGISTER);
    }

    private void requestConfig()
    {
        Message config = client.request(MessageType.CONFIG);

        if (config != null)
            applyConfig(config);
    }

    private void requestVersion()
    {
        Message version = client.request(MessageType.VERSION);

        if (version != null)
            applyVersion(version);
    }

    private void requestModules()
    {
        Message modules = client.request(MessageType.MODULES);

        if (modules != null)
            processFeedbacks(modules);
    }

    private void dispatch(Message message)
    {
        MessageType type = message.getType();

        switch (type)
        {
            case INPUT:
            case MODULES:
                // Events are dropped until isRegistered() holds; the MODULES reply to poll skips
                // this check, because requestModules calls processFeedbacks directly.
                if (isRegistered())
                    processFeedbacks(message);
                break;

            case VERSION:
                LOG.fine("Version via event");
                applyVersion(message);
                break;

            case CONFIG:
                LOG.fine("Config via event");
                applyConfig(message);
                break;

            default:
                if (LOG.isLoggable(Level.INFO))
                    LOG.info("Unknown message: " + message);
        }
    }

    private void applyVersion(Message message)
    {
        String version = message.getText();
        // getText decodes from byte 0, so the version string passed on starts with the type
        // character.
        setVersion(version);

        if (LOG.isLoggable(Level.CONFIG))
            LOG.config("CanDigitalBahn version: " + version);
    }

    private void applyConfig(Message message)
    {
        // Byte 1 is the single byte that FrameReader reads raw after an 's'.
        moduleCount = message.byteAt(1);

        if (LOG.isLoggable(Level.FINE))
            LOG.fine("Total module count=" + moduleCount);
    }

    private void processFeedbacks(Message message)
    {
        int size = message.length();
        int count = message.byteAt(1);

        // Byte 1 holds the entry count, then three bytes per entry from byte 2: module, high, low;
        // a count of 2 needs at least 8 bytes.
        if (size < 2 + 3 * count)
            LOG.warning("Feedback message to small: " + message);

        else
        {
            int index = 2;

            for (int i = 0; i < count; ++i)
            {
                int module = message.byteAt(index++);
                int high = message.byteAt(index++);
                int low = message.byteAt(index++);

                if (module > 0)
                {
                    // Each module spans 16 inputs: module 3 with high 0x01 and low 0x05 gives
                    // address 32 and bits 0x0105; module 0 entries are consumed but skipped.
                    int address = (module - 1) << 4;
                    int feedbacks = (high << 8) | low;

                    applyFeedback(address, 16, feedbacks);
                }
            }

            LOG.finer("Feedbacks processed");
        }
    }

    @Override
    public void poll()
    {
        requestModules();
        LOG.fine("Check feedbacks");
    }
}
