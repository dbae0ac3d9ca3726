package nl.gallafen.train.cab;

import java.util.logging.Logger;

import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.accessory.IoErrorListener;
import nl.gallafen.train.accessory.Protocol2;

/**
 * NCE command station.
 */
public final class NceCommandStation extends Protocol2 {
    private static final Logger LOG = Logger.getLogger(NceCommandStation.class.getName());

    private final FeedbackListener replyDecoder;
    private final boolean pendingFlag = false;

    /**
     * Creates a new NCE command station.
     *
     * @param port the device connection
     * @param errorHandlers the error handler
     * @param decoder the feedback listener
     */
    public NceCommandStation(DeviceIo port, IoErrorListener errorHandlers, FeedbackListener decoder) {
        // Passes the station name, port, error handlers and two fixed sizes to the base protocol.
        super("NCE", port, errorHandlers, 0x10, 0x100);
        this.replyDecoder = decoder;
    }

    @Override
    public synchronized void shutdown() {
        super.shutdown();
    }

    /**
     * Stops the station, as {@link #shutdown()}.
     */
    public void stop() {
        shutdown();
    }

    /**
     * Sends the specified command and returns the reply.
     *
     * @param cmd the command definition
     * @return the result
     */
    public synchronized SwitchState send(NceOpcode cmd) {
        // The opcode's declared operand count must match the chosen overload, else the message
        // length would disagree with what the device expects.
        if (cmd.getOperandCount() != 0) {
            throw new IllegalArgumentException("Input does not match opocde");
        }
        clearInput();
        writeOpcode(cmd.getCode());
        return sendAndReceive(cmd);
    }

    /**
     * Sends the specified command and a single operand to the device. Returns
     * the reply.
     *
     * @param cmd the command definition
     * @param operand the byte operand
     * @return the return value
     */
    public synchronized SwitchState send(NceOpcode cmd, int operand) {
        if (cmd.getOperandCount() != 1) {
            throw new IllegalArgumentException("Input does not match opocde");
        }
        clearInput();
        writeBytes(cmd.getCode(), operand);
        return sendAndReceive(cmd);
    }

    /**
     * Sends the specified command and its operands to the device. Returns the
     * reply.
     *
     * @param cmd the command definition
     * @param operands the operand bytes
     * @return the return value
     */
    public synchronized SwitchState send(NceOpcode cmd, int... operands) {
        // An empty varargs array here makes this overload accept zero-operand opcodes too.
        if (cmd.getOperandCount() != operands.length) {
            throw new IllegalArgumentException("Input does not match opocde");
        }
        clearInput();
        writeBytes(cmd.getCode(), operands);
        return sendAndReceive(cmd);
    }

    /**
     * Sends the specified command, device address and its operands to the
     * device. Returns the reply.
     *
     * @param cmd the command definition
     * @param address the device address
     * @param operands the operand bytes
     * @return the return value
     */
    public synchronized SwitchState send(NceOpcode cmd, int address, int... operands) {
        // The address counts as two operand bytes, high then low.
        if (cmd.getOperandCount() != 2 + operands.length) {
            throw new IllegalArgumentException("Input does not match opocde");
        }
        // Message is opened here and closed by finishMessage once all operands are written.
        sendWithAddress(cmd, address);
        for (int operand : operands) {
            writeByte(operand);
        }
        finishMessage();
        return sendAndReceive(cmd);
    }

    /**
     * Sends the specified command, and its operands to the device. Returns the
     * reply from the device.
     *
     * @param cmd the command definition
     * @param address the device address
     * @param operand1 the first operand
     * @return the return value
     */
    public synchronized SwitchState send(NceOpcode cmd, int address, int operand1) {
        // Address plus one operand is three bytes, e.g. LOC_ASSIGN or LOC_CONFIG.
        if (cmd.getOperandCount() != 3) {
            throw new IllegalArgumentException("Input does not match opocde");
        }
        sendWithAddress(cmd, address);
        writeByte(operand1);
        finishMessage();
        return sendAndReceive(cmd);
    }

    /**
     * Sends the specified command, address and its operands to the device.
     * Returns the reply from the device.
     *
     * @param cmd the command definition
     * @param address the device address
     * @param operand1 the first operand
     * @param operand2 the second operand
     * @return the return value
     */
    public synchronized SwitchState send(NceOpcode cmd, int address, int operand1, int operand2) {
        // Address plus two operands is four bytes, e.g. LOC_CONTROL or ACCESSORY.
        if (cmd.getOperandCount() != 4) {
            throw new IllegalArgumentException("Input does not match opocde");
        }
        sendWithAddress(cmd, address);
        writeByte(operand1);
        writeByte(operand2);
        finishMessage();
        return sendAndReceive(cmd);
    }

    /**
     * Sends the specified command, address and three operands to the device.
     * Returns the reply from the device.
     *
     * @param cmd the command definition
     * @param address the device address
     * @param operand1 the first operand
     * @param operand2 the second operand
     * @param operand3 the third operand
     * @return the return value
     */
    public synchronized SwitchState send(NceOpcode cmd, int address, int operand1, int operand2, int operand3) {
        // Address plus three operands is five bytes, e.g. POM_LOC or POM_ACCESSORY.
        if (cmd.getOperandCount() != 5) {
            throw new IllegalArgumentException("Input does not match opocde");
        }
        sendWithAddress(cmd, address);
        writeByte(operand1);
        writeByte(operand2);
        writeByte(operand3);
        finishMessage();
        return sendAndReceive(cmd);
    }

    private void sendWithAddress(NceOpcode cmd, int address) {
        // Stale input is discarded before the command is written so it is not taken as this
        // command's reply.
        clearInput();
        startMessage();
        writeByte(cmd.getCode());

        // Splits a 16-bit address into two bytes; 0x1234 gives high 0x12, low 0x34. Bits above 16
        // stay in high.
        int high = address >> 8;
        int low = address & 0xff;
        writeByte(high);
        writeByte(low);
    }

    private SwitchState sendAndReceive(NceOpcode cmd) {
        int timeout = cmd.getTimeout();
        int expected = cmd.getReplyCount();
        return receiveReply(expected, timeout);
    }

    /**
     * Without a timeout the whole reply is awaited at once; with one, the first byte is read under
     * that timeout and the remaining bytes awaited after, e.g. PROG_READ_PAGED reads 1 under 8000
     * then awaits 1.
     */
    private SwitchState receiveReply(int expected, int timeout) {
        if (timeout == 0) {
            awaitReplies(expected);
        }
        else {
            readResult(timeout);
            if (expected > 1) {
                awaitReplies(expected - 1);
            }
        }
        return receive(SwitchState::fromBytes);
    }

    private int readResult(int timeout) {
        // Only called with a nonzero timeout from receiveReply, so readBytes is the path taken
        // there.
        return timeout == 0 ? readAck() : readBytes(timeout);
    }
}
