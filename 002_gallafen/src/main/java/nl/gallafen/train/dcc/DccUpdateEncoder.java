/*
 * Translates controller requests into DccPacket instances and hands each one to the sink;
 * DccController wires that sink to the generator's enqueue. Locomotive speed and function
 * addresses pass through encodeAddress, and accessory addresses through adjustAddress, both driven
 * by settings captured at construction. Locomotive CV writes use the address unchanged. Function
 * updates compare each group of wanted states with the base states and send only the groups that
 * differ.
 */
package nl.gallafen.train.dcc;

import java.util.function.Consumer;

import nl.gallafen.train.control.LocSpeedInfo;
import nl.gallafen.train.control.SpeedStepInfo;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.BitMask;
import nl.gallafen.train.model.CvAction;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.control.protocol.SkipPolicy;
import nl.gallafen.train.model.decoder.DecoderConfig;

/**
 * DCC updater messages.
 */
public final class DccUpdateEncoder
{
    private final int shortAddressLimit;
    private final boolean useShiftedIndex;
    private final boolean invertAspect;
    private final Consumer sink;
    
    public DccUpdateEncoder(EncoderSettings s, Consumer out)
    {
        shortAddressLimit = s.getShortAddressLimit();
        useShiftedIndex = s.isUseShiftedIndex();
        invertAspect = s.isInvertAspect();
        sink = out;
    }
    
    private void dispatch(DccPacket p)
    {
        sink.accept(p);
    }
    
    private int encodeAddress(int a)
    {
        // With a limit of 128, address 3 stays 3 while 1000 (0x3E8) becomes 0xC3E8, which the
        // packet builders write as the two address bytes 0xC3 and 0xE8.
        return (a < shortAddressLimit) ? a : a | 0xc000;
    }
    
    /*
     * Accessory address offset: +3 if shifted indexing is enabled,
     * otherwise -1.
     */
    private int adjustAddress(int a)
    {
        // For accessory number 5 this gives 8 with shifted indexing and 4 without.
        return useShiftedIndex ? a + 3 : a - 1;
    }
    
    /*
     * Encode an update to speed and direction. The step mode of the
     * configuration determines the message layout.
     */
    public final void encodeSpeed(LocSpeedInfo loc, int speed)
    {
        int address = encodeAddress(loc.getAddress());
        Direction2 d = loc.getDirection();
        DccPacket p;
        // Any count other than 14 or 126, including 28, uses the 28-step layout. The 14-step
        // layout carries loc.getForward() as its extra flag.
        switch (loc.getConfig().getSpeedSteps()) {
            case 14: p = DccPacket.speed14(address, speed, d, loc.getForward()); break;
            case 126: p = DccPacket.speed126(address, speed, d); break;
            default: p = DccPacket.speed28(address, speed, d);
        }
        dispatch(p);
    }
    
    /*
     * Encode updates for the function groups that changed, starting at
     * the given base index. Only groups that differ from the base steps
     * are sent.
     */
    public final void encodeFunctions(SpeedStepInfo info, int address, int base)
    {
        DecoderConfig config = info.getConfig();
        int encoded = encodeAddress(address);
        BitMask steps = info.getBaseSteps();
        int max = info.getStepCount();
        SkipPolicy mode = config.getAddressMode();
        int i = base;
        // From a non-zero base with skip-first addressing, four states are sent. Shifting left by
        // one clears bit 0, which functionsF0F4 would move to bit 4 of the instruction byte.
        if (i != 0 && mode.isSkipFirst()) {
            int fn4 = info.getSpeedStep(i, 4);
            if (fn4 != (int)steps.getBits(i, 4))
                dispatch(DccPacket.functionsF0F4(encoded, fn4 << 1));
            i += 4;
        }
        else {
            // if decoder is running in 14 speed step mode we need to send the
            // extra step flag in a speed update
            if (config.getSpeedSteps() == 14) {
                // In 14-step mode the state at base travels in the speed packet, so a change
                // resends speed14 with the locomotive's current speed and direction. The next four
                // states are shifted as above.
                boolean on = info.hasStep(base);
                if (on != steps.get(base)) {
                    Locomotive loc = info.getLoc();
                    dispatch(DccPacket.speed14(encoded, loc.getSpeed3(), loc.getDirection(), on));
                }
                int fn4 = info.getSpeedStep(base + 1, 4);
                if (fn4 != (int)steps.getBits(base + 1, 4))
                    dispatch(DccPacket.functionsF0F4(encoded, fn4 << 1));
            }
            else {
                // Otherwise five states form one group: bit 0 becomes bit 4 of the instruction
                // byte, and bits 1 to 4 form its low nibble.
                int fn5 = info.getSpeedStep(base, 5);
                if (fn5 != (int)steps.getBits(base, 5))
                    dispatch(DccPacket.functionsF0F4(encoded, fn5));
            }
            i += 5;
        }
        // Each group is sent only when its bits differ from the base steps, so unchanged state
        // produces no packets. With base 0 and no skip, the index runs 0, 5, 9, 13, 21 and reaches
        // 29.
        int fn8 = info.getSpeedStep(i, 4);
        if (fn8 != (int)steps.getBits(i, 4))
            dispatch(DccPacket.functionsF5F8(encoded, fn8));
        i += 4;
        int fn12 = info.getSpeedStep(i, 4);
        if (fn12 != (int)steps.getBits(i, 4))
            dispatch(DccPacket.functionsF9F12(encoded, fn12));
        i += 4;
        int fn20 = info.getSpeedStep(i, 8);
        if (fn20 != (int)steps.getBits(i, 8))
            dispatch(DccPacket.functionsF13F20(encoded, fn20));
        i += 8;
        int fn28 = info.getSpeedStep(i, 8);
        if (fn28 != (int)steps.getBits(i, 8))
            dispatch(DccPacket.functionsF21F28(encoded, fn28));
        i += 8;
        // higher function groups are only sent in the advanced function configuration
        if (config.supportsExtendedFunctions() && max > 28) {
            // The five extended groups advance the index by 40, for example from 29 to 69.
            int fn36 = info.getSpeedStep(i, 8);
            if (fn36 != (int)steps.getBits(i, 8))
                dispatch(DccPacket.functionsF29F36(encoded, fn36));
            i += 8;
            int fn44 = info.getSpeedStep(i, 8);
            if (fn44 != (int)steps.getBits(i, 8))
                dispatch(DccPacket.functionsF37F44(encoded, fn44));
            i += 8;
            int fn52 = info.getSpeedStep(i, 8);
            if (fn52 != (int)steps.getBits(i, 8))
                dispatch(DccPacket.functionsF45F52(encoded, fn52));
            i += 8;
            int fn60 = info.getSpeedStep(i, 8);
            if (fn60 != (int)steps.getBits(i, 8))
                dispatch(DccPacket.functionsF53F60(encoded, fn60));
            i += 8;
            int fn68 = info.getSpeedStep(i, 8);
            if (fn68 != (int)steps.getBits(i, 8))
                dispatch(DccPacket.functionsF61F68(encoded, fn68));
            i += 8;
        }
        // for functions exceeding the capacity of the dense groups we need to handle them individually
        for(int j = i; j <= max; ++j) {
            // Indices from i through max inclusive are sent one by one as binary-state packets,
            // using the index as the function number; when max is below i, nothing is sent.
            boolean on = info.hasStep(j);
            if (steps.get(j) != on)
                dispatch(DccPacket.binaryState(encoded, j, on));
        }
    }

    /*
     * Encode an accessory state message, inverting the accessory state
     * when so configured.
     */
    public final void encodeState(Address a, boolean on)
    {
        int nr = adjustAddress(a.getNumber());
        AccessoryColor acc = a.getDirection();
        if (invertAspect)
            acc = acc.opposite();
        dispatch(DccPacket.statePacket(nr, on, acc));
    }
    
    public final void encodeAspect(int address, int aspect)
    {
        dispatch(DccPacket.aspectPacket(adjustAddress(address), aspect));
    }
    
    public final void encodeCv(int address, int index, CvAction action)
    {
        // The address skips encodeAddress, so the packet builder uses the long form for 128 and
        // above regardless of shortAddressLimit.
        dispatch(DccPacket.cvAccess(address, index, action));
    }
    
    public final void encodeCvDefault(int address, int index, CvAction action)
    {
        // cvByteMessage sets 0x88 in the second address byte, while encodeCvAlternate's
        // cvBitMessage sets only bit 0.
        dispatch(DccPacket.cvByteMessage(adjustAddress(address), index, action));
    }
    
    public final void encodeCvAlternate(int address, int index, CvAction action)
    {
        dispatch(DccPacket.cvBitMessage(adjustAddress(address), index, action));
    }
}
