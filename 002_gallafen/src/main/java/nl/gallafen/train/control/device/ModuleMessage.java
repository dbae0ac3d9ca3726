package nl.gallafen.train.control.device;

import nl.gallafen.train.accessory.gbm16.DeviceMessage;

/**
 * A message to or from a feedback module. Positions count from the start of the payload.
 */
public final class ModuleMessage
{
   private final DeviceMessage message;

   ModuleMessage(DeviceMessage message)
   {
      this.message = message;
   }

   public static ModuleMessage of(MessageType type)
   {
      return new ModuleMessage(DeviceMessage.create(type.getCommand()));
   }

   public static ModuleMessage of(MessageType type, PayloadBuilder payload)
   {
      return new ModuleMessage(DeviceMessage.create(type.getCommand(), payload.getWriter()));
   }

   DeviceMessage getMessage()
   {
      return message;
   }

   public MessageType getType()
   {
      return MessageType.of(message.getCommand());
   }

   public boolean isAck()
   {
      return message.isAck();
   }

   /**
    * @return true when the module waits for an acknowledgement of this message
    */
   public boolean needsReply()
   {
      return message.isEvent();
   }

   /**
    * @return the length of the payload
    */
   public int getLength()
   {
      return message.getPayloadLength();
   }

   public int readByte(int pos)
   {
      return message.readUnsignedByte(pos);
   }

   /**
    * @return the unsigned 16-bit value at the position
    */
   public int readShort(int pos)
   {
      return message.readUnsigned(pos);
   }

   /**
    * @return the 32-bit value at the position
    */
   public int readInt(int pos)
   {
      return message.readInt(pos, 4);
   }

   /**
    * @return the value of the given number of bytes at the position, low byte first
    */
   public int readValue(int pos, int length)
   {
      return message.readInt(pos, length);
   }

   /**
    * @return the length byte at the position
    */
   public int readLength(int pos)
   {
      return message.readUnsignedByte(pos);
   }

   public String readString(int pos, int length)
   {
      return message.readString(pos, length);
   }

   /**
    * @return the text from the position to the end of the payload
    */
   public String readRest(int pos)
   {
      return message.readString(pos, getLength() - pos);
   }

   /**
    * @return the acknowledgement of this message: the same type and sequence, without payload
    */
   public ModuleMessage copy()
   {
      return new ModuleMessage(message.emptyAck());
   }

   /**
    * @return the acknowledgement of this message, carrying the payload
    */
   public ModuleMessage withPayload(PayloadBuilder payload)
   {
      return new ModuleMessage(message.withPayload(payload.getWriter()));
   }

   @Override
   public String toString()
   {
      return message.toString();
   }
}
