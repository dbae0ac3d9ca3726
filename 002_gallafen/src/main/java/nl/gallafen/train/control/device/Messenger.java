package nl.gallafen.train.control.device;

import java.io.IOException;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.io.StreamSourceAdapter;
import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.accessory.IoErrorCallback;
import nl.gallafen.train.accessory.IoErrorListener;
import nl.gallafen.train.accessory.ThreadedReader;
import nl.gallafen.train.accessory.frame.MessageDecoder;
import nl.gallafen.train.accessory.frame.MessageEncoder;
import nl.gallafen.train.accessory.gbm16.DeviceMessage;
import nl.gallafen.train.bytes.ByteData;
import nl.gallafen.train.control.Connection;

/**
 * Exchanges the messages of a feedback module over a connection. A request waits for its
 * acknowledgement and is sent again every 250 ms until it comes or the response timeout has
 * passed; every other message goes to the handler.
 */
public final class Messenger extends ThreadedReader
{
   private static final Logger LOGGER = Logger.getLogger(Messenger.class.getName());

   private static final int BUFFER_SIZE = 256;
   private static final int CHUNK_SIZE = 64;
   private static final long RESEND_INTERVAL = 250L;

   public Messenger(Connection connection, IoErrorCallback errorHandler, Consumer<ModuleMessage> handler)
   {
      this(DeviceIo.wrap(connection.getOutputStream(),
            new StreamSourceAdapter(connection.getInputStream(), BUFFER_SIZE, CHUNK_SIZE, "Feedback module input")),
         errorHandler, handler);
   }

   private Messenger(DeviceIo io, IoErrorCallback errorHandler, Consumer<ModuleMessage> handler)
   {
      super("Feedback module", io, new ErrorForwarder(errorHandler),
         block -> handler.accept(new ModuleMessage((DeviceMessage) block)),
         new MessageEncoder(io.getOutput()),
         new MessageDecoder(io.getInput(), DeviceMessage::wrap));
   }

   /**
    * Sends a request of the given type without payload.
    *
    * @return the acknowledgement, or null when none came
    */
   public ModuleMessage poll(MessageType type)
   {
      return request(ModuleMessage.of(type));
   }

   /**
    * Sends the message once, without waiting.
    */
   public synchronized void send(ModuleMessage message)
   {
      send(message.getMessage());
   }

   /**
    * Sends the request and waits for its acknowledgement. A message that needs none is sent
    * once.
    *
    * @return the acknowledgement, or null when none came in time
    */
   public synchronized ModuleMessage request(ModuleMessage message)
   {
      DeviceMessage request = message.getMessage();
      send(request);
      if(!request.isEvent()) return null;

      long end = System.currentTimeMillis() + responseTimeout;
      long timeout = System.currentTimeMillis() + RESEND_INTERVAL;
      while(true)
      {
         DeviceMessage response = (DeviceMessage) poll(timeout);
         long now = System.currentTimeMillis();
         if(response == null)
         {
            if(now >= end)
            {
               LOGGER.warning("Total timeout on request " + request);
               return null;
            }
            send(request);
         }
         else if(response.isAckFor(request)) return new ModuleMessage(response);
         else
         {
            // Other messages go to the handler; the wait goes on within the total timeout.
            enqueue(response);
            if(LOGGER.isLoggable(Level.FINE)) LOGGER.fine("Event before response " + response);
            if(now >= end)
            {
               LOGGER.warning("Total timeout (event) on request " + request);
               return null;
            }
         }
         timeout = System.currentTimeMillis() + RESEND_INTERVAL;
      }
   }

   /**
    * Passes the I/O errors of the link on to the error handler of the owner.
    */
   private static final class ErrorForwarder implements IoErrorListener
   {
      private final IoErrorCallback errorHandler;

      ErrorForwarder(IoErrorCallback errorHandler)
      {
         this.errorHandler = errorHandler;
      }

      @Override
      public void onIoError(IOException error)
      {
         errorHandler.onIoError(error);
      }

      @Override
      public void onDataSent(ByteData data)
      {
         if(LOGGER.isLoggable(Level.FINEST)) LOGGER.finest("Sent: " + data);
      }
   }
}
