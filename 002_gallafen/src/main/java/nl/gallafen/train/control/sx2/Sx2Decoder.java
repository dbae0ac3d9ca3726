/*
 * Keeps a table of sixteen six-byte slots on bus 2 in step with locomotives that run on
 * non-Selectrix protocols, while Selectrix locs are passed to the inherited handling. Speed and
 * function writes from the layout find or claim a slot and write only the changed bytes. Writes
 * that arrive on the slot bus are decoded back into speed, direction and function state of every
 * loc with that address. A listener attached at startup re-registers a loc when its address or
 * decoder type changes. Channel 110 on the main bus reports the command station's protocol set,
 * which is compared with the protocols the configuration requires.
 */
package nl.gallafen.train.control.sx2;

import java.io.IOException;
import java.util.Collection;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.LocSpeedInfo;
import nl.gallafen.train.control.SpeedStepInfo;
import nl.gallafen.train.bus.SxBus;
import nl.gallafen.train.control.sx22.AbstractSx2;
import nl.gallafen.train.control.sx22.ProtocolRegistry;
import nl.gallafen.train.events.BaseTrainListener;
import nl.gallafen.train.model.BitMask;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.control.protocol.SkipPolicy;
import nl.gallafen.train.model.decoder.DecoderConfig;
import nl.gallafen.train.control.protocol.ProtocolType;
import nl.gallafen.train.model.decoder.DecoderType;

public final class Sx2Decoder extends AbstractSx2 {
   private static final Logger LOG = Logger.getLogger(Sx2Decoder.class.getName());
   private static final int LOC_CONFIG_CV = 125;
   private static final int PROTOCOL_CV = 110;
   private static final int NO_SLOT = -1;
   /**
    * Slot n starts at channel n * 6 on the slot bus, so the 16 slots fill channels 0 to 95, which
    * is the bound that SLOT_MAX_ADDRESS checks.
    */
   private static final int SLOT_SIZE = 6;
   private static final int MAX_SLOTS = 16;
   private static final int SLOT_STATUS = 0;
   private static final int SLOT_ADDR_HI = 1;
   private static final int SLOT_FLAGS = 2;
   private static final int SLOT_SPEED = 3;
   private static final int SLOT_FUNC_LO = 4;
   private static final int SLOT_FUNC_HI = 5;
   private static final int SLOT_MAX_ADDRESS = 96;
   private static final int TIMEOUT = 9999;
   /**
    * Replaced by setProtocols each time the main bus reports channel 110.
    */
   private final Set supportedProtocols;
   /**
    * Copied from the configuration and emptied once it matches the supported set, or when a change
    * attempt ends in an IOException.
    */
   private final Set requiredProtocols;
   private final int locCount;
   private final BaseTrainListener listener;

   public Sx2Decoder(Connection connection, Sx2DecoderType config, int... slots) {
      // The fourth argument comes from the slots entry at index config.getSlotCount(): an entry of
      // 4 gives (4 - 1) * 8 = 24. An array without that index throws
      // ArrayIndexOutOfBoundsException.
      super(connection, config, 9999, (slots[config.getSlotCount()] - 1) * 8, slots);
      this.locCount = config.getLocCount();
      this.requiredProtocols = new CopyOnWriteArraySet(config.getRequiredProtocols());
      // Until channel 110 is first reported, the supported set is whatever the registry gives for
      // code 0.
      this.supportedProtocols = new CopyOnWriteArraySet(ProtocolRegistry.protocolsFor(0));
      // Created here but only attached to the locomotive factory in onStartupDone.
      this.listener = new Sx2Listener(this);
   }

   /**
    * Called for a decoder-type event with the type the event carries. A slot held under that type
    * for the loc's route index is cleared, and the loc is then registered again under its current
    * configuration.
    */
   void handleDecoderRead(DecoderLocomotive loc, DecoderType decoder) {
      int addr = loc.getRouteIndex();
      if (this.isInUse(decoder, addr)) {
         try {
            // keeps the handler reachable; I/O failures arrive without a checked declaration
            if (false) {
               throw (IOException) null;
            }
            if (this.releaseSlot(decoder, addr)) {
               this.registerLoc(loc, addr);
            }
         } catch (IOException e) {
            this.handleError(e);
         }

      }
   }

   /**
    * Clears the slot held under the old address. registerLoc runs only when the new address
    * already has a slot, in which case findOrAssignSlot finds it and writes nothing.
    */
   void handleAddressRead(DecoderLocomotive loc, int oldAddr, int newAddr) {
      DecoderType protocol = loc.getScheme();
      if (isInUse(protocol, oldAddr)) {
         try {
            // keeps the handler reachable; I/O failures arrive without a checked declaration
            if (false) {
               throw (IOException) null;
            }
            if (this.releaseSlot(protocol, oldAddr) && isInUse(protocol, newAddr)) {
               this.registerLoc(loc, newAddr);
            }
         } catch (IOException e) {
            this.handleError(e);
         }

      }
   }

   @Override
   protected void onStartupDone() {
      super.onStartupDone();
      // Attached after the inherited startup work and detached in onDispose before the inherited
      // disposal, so address and decoder events reach this decoder only between those two points.
      this.getLocomotiveFactory().addListener(this.listener);
   }

   @Override
   protected void onDispose() {
      this.getLocomotiveFactory().removeListener(this.listener);
      super.onDispose();
   }

   @Override
   protected void setFeedbackMode(boolean safe) {
      // Writes 128 in safe mode and 64 otherwise to channel 125 of the main bus, then records the
      // mode.
      int val = safe ? 128 : 64;
      this.writeAccessoryAddress(this.getMainBus(), 125, val);
      this.setAutomaticFeedback(safe);
   }

   /**
    * True when the loc's address has a slot in the table.
    */
   private boolean isInUse(DecoderConfig config, int loco) {
      // A free-slot result (-slot - 2) and -1 both count as not in use.
      return this.findSlotFor(config, loco) >= 0;
   }

   /**
    * Gives the loc a slot for the address, and fills it from the loc's state.
    */
   private boolean registerLoc(Locomotive loc, int loco) {
      // Returns false when the table is full or assignSlot fails; an address that already has a
      // slot is found and left as it is.
      return this.findOrAssignSlot(loc, loco) >= 0;
   }

   /**
    * Converts a decoder step read from a slot to the loc's speed.
    */
   private int toLocSpeed(Locomotive loc, int step) {
      return this.adjustedSpeed(loc, this.halfSpeedStepsFor(loc, step));
   }

   private SxBus getSlots() {
      // The slot table lives on bus 2, and every slot offset in this class is relative to it.
      return this.getBus(2);
   }

   private boolean setSlotFlag(int slot, boolean on) {
      SxBus bus = this.getSlots();
      // Bit 1 (value 2) of the flags byte carries function 0 or the group's flag bit. -3 is ~2, so
      // clearing keeps the other bits: 7 becomes 5, and setting 5 gives 7 again.
      int offset = slot * SLOT_SIZE + SLOT_FLAGS;
      int value = bus.readState(offset);
      if (on) {
         value |= 2;
      } else {
         value &= -3;
      }

      return this.writeChannelValue(bus, offset, value);
   }

   @Override
   public void getVehicle(Locomotive loc) {
      DecoderConfig config = loc.getDecoderConfig();
      // Selectrix-based locs are read by the inherited code; others are read from the slot of the
      // route's first address.
      if (config.getProtocol().isSelectrixBased()) {
         super.getVehicle(loc);
      } else {
         AddressList r = loc.getRoute();
         if (r != null) {
            int loco = r.getAddress();
            int slot = this.findSlotFor(config, loco);
            if (slot >= 0) {
               SxBus slotData = this.getSlots();
               int offset = slot * SLOT_SIZE;
               int speedByte = slotData.readState(offset + SLOT_SPEED);
               Direction2 direction = ProtocolRegistry.decodeDirection(speedByte);
               this.updateValue(loc, this.toLocSpeed(loc, ProtocolRegistry.decodeSpeed(config, speedByte)), direction);
               long slotFlags = slotData.readState(offset + SLOT_FLAGS);
               // Function bits: bit 0 comes from flag bit 1, bits 1-8 from the low function byte
               // and bits 9-16 from the high byte. For example, flags 2, low 0x03 and high 0 give
               // 1 | 6 = 7.
               this.setFunctionBits(loc, (slotFlags & 2L) >>> 1 | slotData.readState(offset + SLOT_FUNC_LO) << 1 | slotData.readState(offset + SLOT_FUNC_HI) << 9);
               AddressList next = r.getNext();

               // Each further address of the route adds its slot's bits at position index. The
               // index counts every address after the first, so an address without a slot leaves
               // its index unused.
               for(int index = 0; next != null; next = next.getNext()) {
                  int staticSlot = this.findSlotFor(config, next.getAddress());
                  if (staticSlot >= 0) {
                     offset = staticSlot * SLOT_SIZE;
                     slotFlags = slotData.readState(offset + SLOT_FLAGS);
                     long staticData = (slotFlags & 2L) >>> 1 | slotData.readState(offset + SLOT_FUNC_LO) << 1 | slotData.readState(offset + SLOT_FUNC_HI) << 9;
                     this.setFunctionBitsFrom(loc, index, staticData);
                  }

                  ++index;
               }

            }
         }
      }
   }

   @Override
   protected boolean isStepAllowed(LocSpeedInfo info, int i) {
      DecoderConfig config = info.getConfig();
      if (config.getProtocol() == ProtocolType.SELECTRIX) {
         return super.isStepAllowed(info, i);
      } else {
         Locomotive loc = info.getLoc();
         // Non-Selectrix speed writes claim a slot if needed, so the first speed command for an
         // address can allocate it.
         int slot = this.findOrAssignSlot(loc, info.getAddress());
         if (slot < 0) {
            if (LOG.isLoggable(Level.CONFIG)) {
               LOG.config("Could not find SX2 slot for loc " + loc.getName());
            }

            return false;
         } else {
            SxBus slotData = this.getSlots();
            int offset = slot * SLOT_SIZE + SLOT_SPEED;
            int value = ProtocolRegistry.encodeSpeed(config, i, info.isForward());
            if (info.isLightOn()) {
               // Bit 7 of the speed byte carries the light state on top of the encoded step and
               // direction.
               value |= 128;
            }

            return this.writeChannelValue(slotData, offset, value);
         }
      }
   }

   @Override
   protected boolean canWriteFunction(SpeedStepInfo info, int i, int i1) {
      DecoderConfig config = info.getConfig();
      if (config.getProtocol() == ProtocolType.SELECTRIX) {
         return super.canWriteFunction(info, i, i1);
      } else {
         Locomotive loc = info.getLoc();
         // The second argument is used as the slot address here, while i1 selects the function
         // group.
         int slot = this.findOrAssignSlot(loc, i);
         if (slot < 0) {
            if (LOG.isLoggable(Level.CONFIG)) {
               LOG.config("Could not find SX2 slot for loc " + loc.getName());
            }

            return false;
         } else {
            boolean changed = false;
            BitMask current = info.getBaseSteps();
            int bitOffset2;
            int offset;
            boolean is19speed;
            // Group 0: the flag bit mirrors function 0 and the low byte starts at bit 1. The high
            // byte is written only when the function count, capped at 17, exceeds 9: 12 functions
            // write both bytes, 8 write only the low one.
            if (i1 == 0) {
               int maxGroups = Math.min(config.getFunctionCount(), 17);
               bitOffset2 = 0;
               offset = 1;
               is19speed = maxGroups > 9;
            } else {
               // Other groups: normal addressing puts the flag bit at i1 and the bytes from i1 +
               // 1. Otherwise the bytes start at i1, only first-last addressing maps a flag bit
               // (at i1 + maxGroups - 1), and the high byte is needed above 8 usable bits.
               SkipPolicy addressing = config.getAddressMode();
               int maxGroups = Math.min(config.getUsableBits(), 17);
               if (addressing.isNormal()) {
                  bitOffset2 = i1;
                  offset = i1 + 1;
                  is19speed = maxGroups > 9;
               } else {
                  bitOffset2 = addressing.isFirstLast() ? i1 + maxGroups - 1 : -1;
                  offset = i1;
                  is19speed = maxGroups > 8;
               }
            }

            // A negative bit offset means this group has no flag bit to write.
            if (bitOffset2 >= 0) {
               boolean addressBit = info.hasStep(bitOffset2);
               if (current.get(bitOffset2) != addressBit) {
                  changed |= this.setSlotFlag(slot, addressBit);
               }
            }

            SxBus slotData = this.getSlots();
            int base = slot * SLOT_SIZE;
            int function4Mask = info.getSpeedStep(offset, 8);
            // Each byte is written only when the requested bits differ from the current ones. The
            // result is true if any write that ran reported success.
            if (current.getBits(offset, 8) != function4Mask) {
               changed |= this.writeChannelValue(slotData, base + SLOT_FUNC_LO, function4Mask);
            }

            if (is19speed) {
               offset += 8;
               int function5Mask = info.getSpeedStep(offset, 8);
               if (current.getBits(offset, 8) != function5Mask) {
                  changed |= this.writeChannelValue(slotData, base + SLOT_FUNC_HI, function5Mask);
               }
            }

            return changed;
         }
      }
   }

   // returns the matching slot, or -1 when the table is full; a free slot is reported as -slot - 2
   private int findSlotFor(DecoderConfig config, int loco) {
      SxBus slots = this.getSlots();
      int emptySlot = NO_SLOT;

      for(int i = 0; i < MAX_SLOTS; ++i) {
         int offset = i * SLOT_SIZE;
         int status = slots.readState(offset + SLOT_STATUS);
         // A low status nibble of 0 marks a free slot; only the first free one is remembered.
         if ((status & 15) == 0) {
            if (emptySlot == NO_SLOT) {
               emptySlot = i;
            }
         } else {
            int addrLsb = slots.readWord(offset + SLOT_ADDR_HI);
            boolean addrSelect = ProtocolRegistry.isOdd(addrLsb);
            int type = status & 15;
            // The slot's protocol comes from the status nibble plus whether the address word is
            // odd. Addresses are compared only when isSameAccessory holds for the config and that
            // protocol.
            DecoderType slotProtocol = ProtocolRegistry.protocolFromCode(type, addrSelect);
            if (isSameAccessory(config, slotProtocol)) {
               int addrFull = ProtocolRegistry.decodeAddress(slotProtocol, addrLsb);
               if (addrFull == loco) {
                  return i;
               }
            }
         }
      }

      if (emptySlot != NO_SLOT) {
         // Encodes free slot n as -n - 2 so it never collides with -1: slot 0 gives -2, slot 5
         // gives -7.
         return -emptySlot - 2;
      } else {
         return NO_SLOT;
      }
   }

   private int findOrAssignSlot(Locomotive loc, int loco) {
      int slot = this.findSlotFor(loc.getDecoderConfig(), loco);
      // A found slot and -1 (table full) are both returned as they are. Anything below -1 is a
      // free slot to claim, so -7 gives slot 5.
      if (slot >= -1) {
         return slot;
      } else {
         int emptySlot = -slot - 2;
         return this.assignSlot(emptySlot, loc, loco) ? emptySlot : NO_SLOT;
      }
   }

   private boolean assignSlot(int emptySlot, Locomotive loc, int loco) {
      if (emptySlot >= 0 && emptySlot < MAX_SLOTS) {
         SxBus slots = this.getSlots();
         int offset = emptySlot * SLOT_SIZE;
         DecoderConfig config = loc.getDecoderConfig();
         int type = ProtocolRegistry.getSpeedStepCode(config, loco, this.locCount);
         // The status byte is written first, and the method gives up if that write fails; the
         // later writes do not affect the return value.
         if (!this.writeChannelValue(slots, offset, type)) {
            return false;
         } else {
            BitMask functions = loc.getFunctionGroup();
            // The encoded address is split: the high byte goes to channel 1 and the low byte to
            // the flags channel, whose bit 1 is then set from the function state.
            type = ProtocolRegistry.encodeAddress(config, loco);
            AddressList r = loc.getRoute();
            if (r == null) {
               return false;
            } else {
               // The address's position in the loc's route decides the content: 0 is the main
               // address and a later one holds a block of further function bits. An address not in
               // the route leaves only the status written and still returns true.
               int group = r.indexOf(loco);
               if (group == 0) {
                  if (functions.get(0)) {
                     type |= 2;
                  }

                  this.writeChannelValue(slots, offset + SLOT_ADDR_HI, type >>> 8 & 255);
                  this.writeChannelValue(slots, offset + SLOT_FLAGS, type & 255);
                  // Main address: current speed and direction, then functions 1-8 and 9-16.
                  this.writeChannelValue(slots, offset + SLOT_SPEED, ProtocolRegistry.encodeSpeed(config, loc.getSpeed3(), false) | ProtocolRegistry.encodeDirection(loc.getDirection()));
                  this.writeChannelValue(slots, offset + SLOT_FUNC_LO, (int)functions.getBits(1, 8));
                  this.writeChannelValue(slots, offset + SLOT_FUNC_HI, (int)functions.getBits(9, 8));
               } else if (group > 0) {
                  int maxGroups = this.getLimit(config);
                  int groupOffset = Math.min(config.getFunctionCount(), maxGroups);
                  int groupSize = Math.min(config.getFunctionCount(), maxGroups);
                  SkipPolicy addressing = config.getAddressMode();
                  // Start and stride are both min(function count, limit). With 16 functions and a
                  // limit of 16, group 2 has offset 32 and its bytes take bits 33-40 and 41-48;
                  // skip-first or first-last shift this to 31, giving bits 32-39 and 40-47.
                  int bitOffset = groupOffset + (group - 1) * groupSize;
                  if (addressing.isSkipFirst()) {
                     bitOffset = bitOffset - 1;
                  } else if (addressing.isFirstLast()) {
                     bitOffset = bitOffset - 1;
                     // First-last takes the flag bit one group length past the shifted offset,
                     // normal addressing takes it at the offset itself, and skip-first sets none.
                     if (functions.get(bitOffset + groupSize)) {
                        type |= 2;
                     }
                  } else if (functions.get(bitOffset)) {
                     type |= 2;
                  }

                  this.writeChannelValue(slots, offset + SLOT_ADDR_HI, type >>> 8 & 255);
                  this.writeChannelValue(slots, offset + SLOT_FLAGS, type & 255);
                  // Extra-address slots carry no speed.
                  this.writeChannelValue(slots, offset + SLOT_SPEED, 0);
                  this.writeChannelValue(slots, offset + SLOT_FUNC_LO, (int)functions.getBits(bitOffset + 1, 8));
                  this.writeChannelValue(slots, offset + SLOT_FUNC_HI, (int)functions.getBits(bitOffset + 9, 8));
               }

               return true;
            }
         }
      } else {
         return false;
      }
   }

   private boolean releaseSlot(DecoderType protocol, int loco) {
      int slot = this.findSlotFor(protocol, loco);
      if (slot >= 0) {
         SxBus slots = this.getSlots();
         int offset = slot * SLOT_SIZE;
         // Clears the high function byte, the low function byte and the speed, stopping at the
         // first write that fails. It then clears flag bit 1 while keeping the address low byte.
         // The status byte stays, so findSlotFor still matches the slot.
         return this.writeChannelValue(slots, offset + SLOT_FUNC_HI, 0) && this.writeChannelValue(slots, offset + SLOT_FUNC_LO, 0) && this.writeChannelValue(slots, offset + SLOT_SPEED, 0) ? this.writeChannelValue(slots, offset + SLOT_FLAGS, slots.readState(offset + SLOT_FLAGS) & -3) : false;
      } else {
         return false;
      }
   }

   @Override
   protected void onChannelWritten(SxBus data, int index, int value, int oldValue) {
      // Only channels 0-95 of the slot bus, the sixteen slots, are decoded; other buses and
      // channels are ignored here.
      if (data == this.getSlots() && index < SLOT_MAX_ADDRESS) {
         this.processSlotWrite(index, value);
      }

   }

   protected void processSlotWrite(int index, int value) {
      SxBus slots = this.getSlots();
      // Channel 21, for example, is slot 3, field 3 (speed).
      int slot = index / SLOT_SIZE;
      if (slot >= MAX_SLOTS) {
         LOG.config("Could not process outside slot range");
      } else {
         int field = index % SLOT_SIZE;
         // Writes to status or address-high (fields 0 and 1) are not turned into loc state. For
         // the other fields, the slot's address is decoded afresh from the stored bytes.
         if (field >= SLOT_FLAGS) {
            int base = slot * SLOT_SIZE;
            int status = slots.readState(base + SLOT_STATUS);
            int addrLsb = slots.readWord(base + SLOT_ADDR_HI);
            int type = status & 15;
            DecoderType slotProtocol = ProtocolRegistry.protocolFromCode(type, ProtocolRegistry.isOdd(addrLsb));
            int loco = ProtocolRegistry.decodeAddress(slotProtocol, addrLsb);
            // Address 0 is treated as no loc.
            if (loco != 0) {
               // Every vehicle with this address is updated, except those whose config does not
               // match the slot protocol or that have no route.
               this.forEachVehicle(loco, (Consumer<Locomotive>)((loc) -> {
                  if (isSameAccessory(loc.getDecoderConfig(), slotProtocol)) {
                     AddressList r = loc.getRoute();
                     if (r != null) {
                        int group = r.indexOf(loco);
                        // Main-address slot: flags bit 1 goes to function 0, the speed byte to
                        // speed and direction, and the low and high bytes to the functions from 1
                        // and from 9.
                        if (group == 0) {
                           switch (field) {
                              case SLOT_FLAGS -> this.setFunction(loc, 0, (value & 2) != 0);
                              case SLOT_SPEED -> {
                                 Direction2 direction = ProtocolRegistry.decodeDirection(value);
                                 this.updateValue(loc, this.toLocSpeed(loc, ProtocolRegistry.decodeSpeed(slotProtocol, value)), direction);
                              }
                              case SLOT_FUNC_LO -> this.setBits(loc, value, 8, 1);
                              case SLOT_FUNC_HI -> this.setBits(loc, value, 8, 9);
                           }
                        } else if (group > 0) {
                           switch (field) {
                              // Extra-address slot: only the function bytes apply, into the block
                              // for group - 1.
                              case SLOT_FUNC_LO -> this.setBitRangeTail(loc, group - 1, value, 8, 1);
                              case SLOT_FUNC_HI -> this.setBitRangeTail(loc, group - 1, value, 8, 9);
                           }
                        }
                     }
                  }

               }));
            }
         }
      }
   }

   @Override
   protected boolean handleMasterChannel(SxBus data, int index, int value) {
      // Channel 110 of the main bus carries the protocol code in its low nibble; it is consumed
      // here and not passed on.
      if (index == PROTOCOL_CV && data == this.getMainBus()) {
         this.setProtocols(ProtocolRegistry.protocolsFor(value & 15));
         return true;
      } else {
         return super.handleMasterChannel(data, index, value);
      }
   }

   private void setProtocols(Collection protocols) {
      // An empty set from an unknown code keeps the current protocols.
      if (protocols.isEmpty()) {
         LOG.warning("Unknown protocols detected");
      } else {
         if (!this.supportedProtocols.isEmpty()) {
            this.supportedProtocols.clear();
         }

         this.supportedProtocols.addAll(protocols);
         if (LOG.isLoggable(Level.CONFIG)) {
            LOG.config("Supported protocols: " + protocols);
         }

         // The report and the required-protocol check follow each accepted change.
         this.sendProtocolsReport();
         this.updateProtocols();
      }
   }

   private void updateProtocols() {
      if (!this.requiredProtocols.isEmpty()) {
         // Set equality ignores order. On a match nothing is written and the requirement is
         // dropped.
         if (this.supportedProtocols.equals(this.requiredProtocols)) {
            LOG.config("Required and supported loc protocols match");
            this.requiredProtocols.clear();
         } else {
            try {
               // keeps the handler reachable; I/O failures arrive without a checked declaration
               if (false) {
                  throw (IOException) null;
               }
               // When the write sequence runs, the requirement is kept, so it is checked again on
               // the next report from channel 110.
               this.applyProtocolChange();
            } catch (IOException e) {
               LOG.severe("Could not change to required protocols");
               this.requiredProtocols.clear();
            }

         }
      }
   }

   private synchronized void applyProtocolChange() {
      LOG.config("Changing loc protocols");
      // Writes channels 106, 104, 105 and 106 in this order, stopping at the first that fails.
      // Only on full success does it wait 500 ms and reset the three channels to 0. Being
      // synchronized, two sequences cannot interleave.
      if (this.writeChannel(106, 32) && this.writeChannel(104, 1) && this.writeChannel(105, 1) && this.writeChannel(106, 160)) {
         this.pause(500);
         LOG.config("Loc protocols changed");
         this.writeChannel(104, 0);
         this.writeChannel(105, 0);
         this.writeChannel(106, 0);
      }

   }

   private void sendProtocolsReport() {
      StringBuilder builder = new StringBuilder();
      builder.append("Protocols=");
      // The text is "Protocols=" followed by the registry's listing of the supported set.
      ProtocolRegistry.appendProtocols(builder, this.supportedProtocols);
      this.notifyInfo(builder.toString());
   }
}
