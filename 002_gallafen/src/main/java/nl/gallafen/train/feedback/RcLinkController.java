package nl.gallafen.train.feedback;

import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.app.Version;
import nl.gallafen.train.control.AbstractStubInterface;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.model.FeedbackList;
import nl.gallafen.train.model.Polarity;
import nl.gallafen.train.model.TimedState;
import nl.gallafen.train.model.VehicleChain;
import nl.gallafen.train.rclink.RcMessage;

/**
 * Controller for an RC-Link feedback interface.
 */
public final class RcLinkController extends AbstractStubInterface {

    private static final Logger LOGGER = Logger.getLogger(RcLinkController.class.getName());
    private static final int MAX_DETECTOR_NUMBER = 239;

    /**
     * Tracks detector state for this interface; its callback routes every unsolicited message
     * through handleMessage.
     */
    private final DetectorSet detectors;

    protected RcLinkController(Connection connection, FeedbackModuleFactory creator) {
        super(creator);
        this.detectors = new DetectorSet(connection, creator.getOwner(), msg -> handleMessage((RcMessage) msg));
    }

    @Override
    public void onStart() {
        // Progress is raised in steps as detector startup, info readout and init are sent in
        // order; the info reply feeds the version report before init.
        setProgress(0);
        detectors.start();
        setProgress(20);
        resetDefaults();
        setProgress(40);
        sendRequest(MessageType.INIT);
        setProgress(100);
        onError();
    }

    @Override
    public void onStop() {
        // The device is put to sleep before the base class shuts down the connection.
        sendRequest(MessageType.SLEEP);
        super.onStop();
    }

    @Override
    protected void onInit() {
        detectors.clear();
    }

    private void resetDefaults() {
        // A null reply means no answer or a rejected request, and leaves the reported info
        // unchanged.
        RcMessage result = sendRequest(MessageType.INFO);
        if (result != null) {
            handleSystemMessage(result);
        }
    }

    private void requestAddress(int detNumber) {
        RcMessage result = sendDetectorRequest(MessageType.READ, detNumber);
        if (result != null) {
            handleAddressMessage(result);
        }
    }

    private void requestProgram(int detNumber) {
        sendDetectorRequest(MessageType.PROGRAM, detNumber);
    }

    private void requestDiagnosis(int detNumber) {
        RcMessage result = sendDetectorRequest(MessageType.DIAGNOSIS, detNumber);
        if (result != null) {
            handleDiagnosisMessage(result);
        }
    }

    private RcMessage sendRequest(MessageType type) {
        return this.detectors.request(type.request());
    }

    private RcMessage sendDetectorRequest(MessageType type, int detNumber) {
        // Detector numbers are 1-based and capped at 239; anything outside is logged and yields
        // null, so callers must treat null as "no answer" too.
        if (detNumber < 1 || detNumber > MAX_DETECTOR_NUMBER) {
            LOGGER.warning("Illegal detector number " + detNumber);
            return null;
        }
        return this.detectors.request(type.request(detNumber));
    }

    private void handleMessage(RcMessage message) {
        MessageType type = MessageType.of(message);
        switch (type) {
        case ADDRESS:
            handleAddressMessage(message);
            break;
        case CV:
            handleCvMessage(message);
            break;
        case SYSTEM:
            handleSystemMessage(message);
            break;
        case DIAGNOSIS:
            handleDiagnosisMessage(message);
            break;
        case STANDBY:
            LOGGER.config("RC-Link standby");
            break;
        default:
            LOGGER.fine("Unknown: " + message);
        }
    }

    private void handleAddressMessage(RcMessage message) {
        // An address message needs one detector byte followed by a two-byte word, hence at least 3
        // bytes.
        if (message.length2() < 3) {
            LOGGER.warning("Address message to small: " + message);
            return;
        }

        int detNumber = message.byteAt(0);
        int vehicleAddress = message.getWord(1);

        if (detNumber == 0) {
            LOGGER.warning("Invalid address zero");
            return;
        }

        // Detectors are numbered from 1 on the wire but channels are indexed from 0, so detector 1
        // maps to channel 0.
        int chanIndex = detNumber - 1;

        // A vehicle address of zero means the detector is no longer occupied.
        if (vehicleAddress == 0) {
            clearTags3(chanIndex);
            if (LOGGER.isLoggable(Level.INFO)) {
                LOGGER.info("Detector " + detNumber + " released");
            }
        } else if (vehicleAddress == 0x7777) {
            setFeedbacks2(chanIndex, TimedState.STATE_ON, FeedbackList.EMPTY);
            if (LOGGER.isLoggable(Level.INFO)) {
                LOGGER.info("Detector " + detNumber + " activated by unknown loc");
            }
        } else {
            // The low 14 bits carry the vehicle address and bit 15 the polarity; for example
            // 0x8005 gives address 5 with inverted polarity.
            int address = vehicleAddress & 0x3FFF;
            Polarity pol = (vehicleAddress & 0x8000) != 0 ? Polarity.INVERTED
                    : Polarity.NORMAL;
            FeedbackList feedbacks = VehicleChain.of(address, pol);

            setFeedbacks2(chanIndex, TimedState.STATE_ON, feedbacks);
            if (LOGGER.isLoggable(Level.INFO)) {
                LOGGER.info("Detector " + detNumber + " shows vehicle address " + address + ", polarity=" + pol);
            }
        }
    }

    private void handleCvMessage(RcMessage message) {
        // A CV message needs the detector byte and the value byte.
        if (message.length2() < 2) {
            LOGGER.warning("CV message to small: " + message);
            return;
        }

        int detNumber = message.byteAt(0);
        int cv = message.byteAt(1);

        this.writeCv(detNumber, cv);

        if (LOGGER.isLoggable(Level.INFO)) {
            LOGGER.info("Detector " + detNumber + " shows cv value " + cv);
        }
    }

    private static void handleDiagnosisMessage(RcMessage message) {
        // Fields are read up to offset 9, so anything shorter than 10 bytes is rejected before
        // reading.
        if (message.length2() < 10) {
            LOGGER.warning("Diagnosis message to small: " + message);
            return;
        }

        int address1 = message.getWord(0);
        int address2 = message.getWord(3);
        int status = message.byteAt(6);
        int alive = message.byteAt(7);
        int oscCal = message.byteAt(9);

        if (LOGGER.isLoggable(Level.CONFIG)) {
            LOGGER.info("Diagnosis: address1=" + address1 + ", address2=" + address2
                    + ", status=" + status + ", alive=" + alive + ", oscCal=" + oscCal);
        }
    }

    private final void handleSystemMessage(RcMessage message) {
        // The serial takes the first word and the software and hardware versions one byte each, so
        // 4 bytes are needed.
        if (message.length2() < 4) {
            LOGGER.warning("System message to small: " + message);
            return;
        }

        int serial = message.getWord(0);
        int versionSw = message.byteAt(2);
        int versionHw = message.byteAt(3);

        // Versions are sent as one decimal byte holding major and minor digits, so 23 becomes
        // major 2, minor 3.
        Version swVersion = Version.of(versionSw / 10, versionSw % 10);
        Version hwVersion = Version.of(versionHw / 10, versionHw % 10);

        StringBuilder sb = new StringBuilder();
        sb.append("Software=");
        swVersion.appendTo(sb, "");
        sb.append(", Hardware=");
        hwVersion.appendTo(sb, "");
        sb.append(", Serial=");
        sb.append(serial);
        String info = sb.toString();

        notifyInfo(info);
        if (LOGGER.isLoggable(Level.CONFIG)) {
            LOGGER.config("RC-Link version: " + info);
        }
    }

    @Override
    public void onUpdate() {
        // Each update re-sends INIT; replies arrive asynchronously through handleMessage.
        sendRequest(MessageType.INIT);
        LOGGER.fine("Check feedbacks");
    }

}
