/*
 * Moves and copies single files. move tries a rename first and falls back to copying and then
 * deleting the source. copy pushes the whole file through FileChannel.transferTo and caps the size
 * of each transfer call when the platform needs it.
 */
package nl.gallafen.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import nl.gallafen.common.Platform;

public final class FileTransfer
{
   public static void move(File from, File to) throws IOException
   {
      // renameTo reports failure by returning false rather than throwing, so the copy path handles
      // that case.
      if (!from.renameTo(to)) {
         copy(from, to);
         from.delete();
      }
   }

   public static void copy(File from, File to) throws IOException
   {
      if (!from.exists()) {
         throw new FileNotFoundException(from.getPath());
      }
      else if (from.isDirectory()) {
         throw new IOException("Cannot copy directory :" + from.getPath());
      }

      FileInputStream fis = null;
      FileOutputStream fos = null;

      try {
         fis = new FileInputStream(from);
         fos = new FileOutputStream(to);

         FileChannel fcFrom = fis.getChannel();
         FileChannel fcTo = fos.getChannel();

         final long srcSize = fcFrom.size();
         long restSize = clampTransferSize(srcSize);
         long sent = 0;

         // transferTo may move fewer bytes than asked, so the loop repeats from the new offset;
         // near the end it asks for more than is left and transfers only what remains.
         while (sent < srcSize) {
            sent += fcFrom.transferTo(sent, restSize, fcTo);
         }
      }
      finally {
         if (fis != null)
            fis.close();
         if (fos != null)
            fos.close();
      }
   }

   private static long clampTransferSize(long srcSize)
   {
      if (Platform.current().getOsType().needsChunkLimit()) {
         // On such platforms a 200 MB file is sent in several calls of at most 67076096 bytes
         // each.
         return Math.min(srcSize, 67076096L);     // just under 64Mb
      }
      return srcSize;
   }

   private FileTransfer()
   {}
}
