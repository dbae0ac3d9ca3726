package nl.gallafen.train.control.device;

import nl.gallafen.train.accessory.gbm16.Command;

/**
 * The message types of a feedback module, each with the command that carries it on the wire.
 */
public enum MessageType
{
   DEBUG(Command.DEBUG),
   IDENTIFY(Command.IDENTIFY),
   REQ_UPDATE(Command.REQ_UPDATE),
   UPDATE_FILE(Command.UPDATE_FILE),
   UPDATE_BLOCK(Command.UPDATE_BLOCK),
   UPDATE_DONE(Command.UPDATE_DONE),
   SERIALIZE(Command.SERIALIZE),
   CONF_SET(Command.CONF_SET),
   CONF_GET(Command.CONF_GET),
   VISUAL_IDY_SET(Command.VISUAL_IDY_SET),
   VISUAL_IDY_GET(Command.VISUAL_IDY_GET),
   FAST_STAT_GET(Command.FAST_STAT_GET),
   FAST_STAT_NFC(Command.FAST_STAT_NFC),
   SLOW_STAT_GET(Command.SLOW_STAT_GET),
   SLOW_STAT_NFC(Command.SLOW_STAT_NFC),
   OUTPUT_SET(Command.OUTPUT_SET),
   UNKNOWN(Command.UNKNOWN);

   private final Command command;

   private MessageType(Command command)
   {
      this.command = command;
   }

   public Command getCommand()
   {
      return command;
   }

   /**
    * @return the type carried by the command, or UNKNOWN
    */
   public static MessageType of(Command command)
   {
      for(MessageType type : values())
      {
         if(type.command == command) return type;
      }
      return UNKNOWN;
   }
}
