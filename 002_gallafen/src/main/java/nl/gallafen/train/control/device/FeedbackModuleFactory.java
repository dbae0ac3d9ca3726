/*
 * Registers the feedback module interface. It accepts only feedback control types and builds a
 * FeedbackModuleDriver for each connection, passing itself so the driver can reach the owner for
 * its Messenger.
 */
package nl.gallafen.train.control.device;

import nl.gallafen.train.control.AbstractInterface;
import nl.gallafen.train.control.CommandStationContext;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ControllerListener;
import nl.gallafen.train.node.DecoderMode;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.util.Grouping;

public final class FeedbackModuleFactory extends AbstractInterface
{
   private static final Byte PACKET_TYPE = (byte) 0x7E;

   public FeedbackModuleFactory(CommandStationContext context)
   {
      super(context);
   }

   @Override
   public final Byte getPriority()
   {
      return PACKET_TYPE;
   }

   @Override
   public DecoderMode getCategory()
   {
      return DecoderMode.FEEDBACK_MODULE;
   }

   @Override
   public boolean isSupported(ControlType type)
   {
      // Any control type that is not a feedback type is reported as unsupported.
      return type.isFeedbacks();
   }

   @Override
   public Grouping getDirectionMode()
   {
      return Grouping.HEXES_BACK;
   }

   @Override
   public ControllerListener createState(Connection connection)
   {
      // A new driver is made for each connection; it starts its own Messenger on that connection
      // in onStart and stops it in onInit.
      return new FeedbackModuleDriver(connection, this);
   }
}
