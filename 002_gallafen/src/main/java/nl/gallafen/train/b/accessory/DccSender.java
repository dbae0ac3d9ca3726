package nl.gallafen.train.b.accessory;

import java.io.ByteArrayOutputStream;

import nl.gallafen.train.accessory.IoErrorCallback;
import nl.gallafen.train.cab.NceOpcode;
import nl.gallafen.train.control.BaseSerialDriver;
import nl.gallafen.train.control.Connection;

/**
 * Sends the binary commands of an {@link AccessoryController} to the device and reads the reply
 * of each. Every command is the opcode byte and its operands; an address goes first, high byte
 * then low byte. The reply has the length that the opcode gives.
 */
public final class DccSender extends BaseSerialDriver {
    /** The longest time in milliseconds that a programming command may take to reply. */
    private static final int PROGRAM_TIMEOUT = 8000;

    /**
     * Told of every reply with the command it answers.
     */
    public interface Listener {
        void notify(NceOpcode op, DccReply reply);
    }

    private final Listener listener;
    private volatile boolean running;

    /**
     * @param connection the streams of the device
     * @param errorHandler told of every I/O error
     * @param listener told of every reply
     */
    public DccSender(Connection connection, IoErrorCallback errorHandler, Listener listener) {
        super("NCE", connection, errorHandler, 16, PROGRAM_TIMEOUT);
        this.listener = listener;
    }

    /**
     * Drops what the device sent before and lets commands through.
     */
    public synchronized void start() {
        onInit();
        running = true;
    }

    /**
     * Sends no more commands; each one then gets an empty reply.
     */
    public synchronized void stop() {
        running = false;
    }

    /**
     * Sends a command without operands.
     */
    public synchronized DccReply send(NceOpcode op) {
        checkCount(op, 0);
        if (!running)
            return new DccReply(new byte[0]);
        begin();
        writeByte(op.getCode());
        return exchange(op);
    }

    /**
     * Sends a command with one operand byte.
     */
    public synchronized DccReply send(NceOpcode op, int operand) {
        checkCount(op, 1);
        if (!running)
            return new DccReply(new byte[0]);
        begin();
        writeByte(op.getCode());
        writeByte(operand);
        return exchange(op);
    }

    /**
     * Sends a command with a 16-bit address, high byte first, and the operand bytes after it.
     */
    public synchronized DccReply send(NceOpcode op, int address, int... operands) {
        checkCount(op, 2 + operands.length);
        if (!running)
            return new DccReply(new byte[0]);
        begin();
        writeByte(op.getCode());
        writeByte((address >> 8) & 0xFF);
        writeByte(address & 0xFF);
        for (int operand : operands)
            writeByte(operand & 0xFF);
        return exchange(op);
    }

    private static void checkCount(NceOpcode op, int count) {
        if (op.getOperandCount() != count)
            throw new IllegalArgumentException("Input does not match opcode " + op);
    }

    /**
     * Sends the collected command and reads as many reply bytes as the opcode gives. Commands
     * with a timeout of their own, such as programming, are waited for longer.
     */
    private DccReply exchange(NceOpcode op) {
        resetInput();
        flush();
        boolean slow = op.getTimeout() > 0;
        if (slow)
            beginRead();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(op.getReplyCount());
        try {
            for (int i = 0; i < op.getReplyCount(); i++) {
                int value = read();
                if (value < 0)
                    break;
                bytes.write(value);
            }
        } finally {
            if (slow)
                endRead();
        }
        DccReply reply = new DccReply(bytes.toByteArray());
        listener.notify(op, reply);
        return reply;
    }
}
