/*
 * Moves a device's flash image between a hex file, memory and the device over UDP. loadHexFile and
 * download fill the shared data array, and saveHexFile, upload and verify read it. upload,
 * download, verify and install each open their own socket, send a handshake to fixed port 11080
 * and exchange commands there, and exchange checks every reply. install sends a reset, shows timed
 * progress that cancel can cut short, then reads the version back on the instance's own port.
 * Checked exceptions escape unwrapped through sneakyThrow.
 */
package nl.gallafen.train.firmware;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

import nl.gallafen.app.Version;
import nl.gallafen.communication.discovery.HostAddress;
import nl.gallafen.train.control.Firmware;
import nl.gallafen.util.Checksum;
import nl.gallafen.util.HexFile;
import nl.gallafen.util.ProgressListener;
import nl.gallafen.util.Sleeper;

/**
 * Reads, writes, verifies and installs the firmware of a device over UDP.
 */
public final class FirmwareUploader extends DatagramStation implements Firmware {

  /**
   * Used in place of a null listener, so progress calls never need a null check.
   */
  private static final ProgressListener NO_PROGRESS = new NoProgress();

  private static final int PORT = 11080;

  private static final int BLOCK_SIZE = 512;
  private static final int DELAY_MS = 250;
  private static final int FLASH_SIZE = 32768;

  private static final int RETRIES = 15;
  private static final int RESPONSE_MARK = '!';

  private final FirmwareDevice device;

  private volatile Version version;
  private volatile ProgressListener progress = NO_PROGRESS;

  private volatile boolean cancelled;
  /**
   * Image shared by load, download, save, upload and verify; it is volatile so a value set on one
   * thread is seen on another.
   */
  private volatile byte[] data;

  public FirmwareUploader(FirmwareDevice device, HostAddress host, int port, int timeout) {
    super(device.getName(), host, port, timeout);
    this.device = device;
  }

  public int exchange(DatagramSocket s, int port, byte[] msg, int len, byte[] result) {
    try {
      DatagramPacket p = new DatagramPacket(msg, len, address, port);
      s.send(p);

      // With no result buffer the call only sends and returns 0 without waiting.
      if (result == null) {
        return 0;
      }

      // The command byte is read before receiving because callers pass one array as both msg and
      // result, so the reply overwrites msg[0]. A reply counts only if it has at least two bytes,
      // starts with '!' and echoes this command, and any other reply gives 0. A timeout makes
      // receive throw SocketTimeoutException instead.
      int code = msg[0] & 0xff;
      p.setData(result);
      s.setSoTimeout(timeout);
      s.receive(p);

      len = p.getLength();
      if (len > 1 && (result[0] & 0xff) == RESPONSE_MARK && (result[1] & 0xff) == code) {
        return len;
      } else {
        return 0;
      }
    } catch (Throwable ex) {
      throw sneakyThrow(ex);
    }
  }

  @Override
  public Version getVersion() {
    return version;
  }

  public byte[] getData() {
    return data;
  }

  public void setData(byte[] data) {
    this.data = data;
  }

  public static void applyChecksum(byte[] buffer) {
    // Checksum.compute gets offset 0 and 30720 (32768 - 2048), and the 16-bit result is stored
    // big-endian in the last two bytes, so 0x1234 puts 0x12 at 32766 and 0x34 at 32767. The buffer
    // must hold at least 32768 bytes.
    short chk = (short) Checksum.compute(buffer, 0, FLASH_SIZE - 1024 * 2);
    buffer[FLASH_SIZE - 2] = (byte) (chk >> 8);
    buffer[FLASH_SIZE - 1] = (byte) (chk & 0xff);
  }

  @Override
  public void setProgressListener(ProgressListener pmListener) {
    this.progress = (pmListener != null) ? pmListener : NO_PROGRESS;
  }

  @Override
  public void readVersion() {
    try {
      // Cleared first, so a reply that is missing, invalid or too short leaves the version null.
      version = null;
      byte[] msg = new byte[80 / 5];
      msg[0] = 0x0F;
      int len = 0;

      try (DatagramSocket s = new DatagramSocket()) {
        // Sends the one-byte 0x0F query to the port given to the constructor, not to PORT, and
        // reads the reply into the same 16-byte buffer.
        len = exchange(s, port, msg, 1, msg);
      }

      // Byte 2 of the reply must match the device code, and bytes 3 and 4 give the version.
      if (len > 4) {
        byte code = msg[2];
        if (code != device.getCode()) {
          throw new IOException("This device is not a " + device.getName());
        }
        version = Version.of(msg[3], msg[4]);
      }
    } catch (Throwable ex) {
      throw sneakyThrow(ex);
    }
  }

  @Override
  public void loadHexFile(File file) {
    try {
      if (!file.exists()) {
        throw new IOException("File does not exist:" + file.getPath());
      }

      final String fileName = file.getName();
      final String lastName = fileName.toLowerCase();
      final String name = device.name().toLowerCase();

      // Both strings are lower-cased, so FOO.HEX matches a device whose name() is Foo. A failed
      // name test, or a parsed size below 32768 / 64 = 512, ends in the Unknown file name error.
      if (lastName.endsWith(".hex") && lastName.contains(name)) {
        progress.setProgress(0, "Read hex file");

        HexFile hex;
        try (BufferedReader in = new BufferedReader(new FileReader(file), 1024)) {
          hex = HexFile.parse(in);
        }
        if (hex == null) {
          progress.setProgress(100, "Invalid hex file");
          throw new IOException("Invalid hex file");
        }

        if (hex.size() >= FLASH_SIZE / 64) {
          progress.setProgress(30, null);

          // Pre-filled with 0xFF, so addresses the hex file leaves unset keep that value in the
          // image and in the checksum.
          byte[] buffer = new byte[FLASH_SIZE];
          for (int i = 0; i < FLASH_SIZE; i++) {
            buffer[i] = (byte) 0xff;
          }

          progress.setProgress(50, null);
          // The checksum is computed after the hex data is loaded, so it covers the file contents.
          hex.fillBytes(buffer);
          applyChecksum(buffer);
          setData(buffer);
          progress.setProgress(100, null);

          return;
        }
      }

      throw new IOException("Unknown file name");
    } catch (Throwable ex) {
      throw sneakyThrow(ex);
    }
  }

  @Override
  public void saveHexFile(File file) {
    try {
      // Only an image that was loaded or downloaded can be saved; a null or empty image fails
      // before the file is opened.
      byte[] data = getData();
      if (data == null || data.length == 0) {
        throw new IOException("No data available");
      }

      progress.setProgress(0, "Write hex file ");

      try (Writer out = new BufferedWriter(new FileWriter(file))) {
        progress.setProgress(30, null);
        HexFile hex = HexFile.fromData(0, 16, data, 0, data.length);

        progress.setProgress(70, null);
        hex.write(out);

        progress.setProgress(100, null);
      } catch (Exception ex) {
        ex.printStackTrace();
        throw ex;
      }
    } catch (Throwable ex) {
      throw sneakyThrow(ex);
    }
  }

  private boolean sendHandshake(DatagramSocket s) {
    // The handshake is 0xF0 followed by six ASCII letters, seven bytes in all, and a valid echo
    // makes it return true.
    byte[] msg = new byte[8];
    msg[0] = (byte) 0xF0;
    msg[1] = 'r';
    msg[2] = 'w';
    msg[3] = 'd';
    msg[4] = 'h';
    msg[5] = 'x';
    msg[6] = 'b';

    int len = exchange(s, PORT, msg, 7, msg);
    return len > 0;
  }

  private boolean sendStartRead(DatagramSocket s) {
    byte[] msg = new byte[4];
    msg[0] = (byte) 0xF1;

    int len = exchange(s, PORT, msg, 1, msg);
    return len > 0;
  }

  private void sendReset(DatagramSocket s) {
    byte[] msg = new byte[3];
    msg[0] = (byte) 0xF6;
    msg[1] = 'd';
    msg[2] = 'h';

    exchange(s, PORT, msg, 3, null);
  }

  @Override
  public void upload() {
    try {
      byte[] msg = new byte[BLOCK_SIZE + 2];
      byte[] buffer = getData();
      if (buffer == null || buffer.length == 0) {
        throw new IOException("Incorrect data loaded");
      }

      // Only whole blocks are sent: a 32768-byte image gives 64 blocks, and bytes past the last
      // full block are not sent.
      int blocks = buffer.length / BLOCK_SIZE;

      try (DatagramSocket s = new DatagramSocket()) {
        sendHandshake(s);

        for (int b = 0; b < blocks; b++) {
          int bnr = b + 1;
          // Progress counts finished blocks, so block index 32 of 64 shows 50.
          int percent = b * 100 / blocks;
          progress.setProgress(percent, "Upload block " + bnr);
          // Both header bytes are rewritten on each pass because exchange reads the reply into
          // msg. The block number is one-based and stored in a single byte, and each packet is 2 +
          // 512 = 514 bytes.
          msg[0] = (byte) 0xF3;
          msg[1] = (byte) bnr;
          System.arraycopy(buffer, b * BLOCK_SIZE, msg, 2, BLOCK_SIZE);

          int len = exchange(s, PORT, msg, msg.length, msg);
          if (len == 0) {
            throw new IOException("Could not write block " + bnr);
          }
        }

        progress.setProgress(100, "Upload done");
        Sleeper.sleepMillis(DELAY_MS);
      }
    } catch (Throwable ex) {
      throw sneakyThrow(ex);
    }
  }

  @Override
  public void download() {
    try {
      byte[] msg = new byte[BLOCK_SIZE + 3];
      byte[] buffer = new byte[FLASH_SIZE];

      int blocks = buffer.length / BLOCK_SIZE;

      try (DatagramSocket s = new DatagramSocket()) {
        sendHandshake(s);
        sendStartRead(s);

        for (int b = 0; b < blocks; b++) {
          int bnr = b + 1;
          int percent = b * 100 / blocks;
          progress.setProgress(percent, "Read block " + bnr);
          msg[0] = (byte) 0xF2;
          msg[1] = (byte) bnr;

          int len = exchange(s, PORT, msg, 2, msg);

          // A good reply is exactly 515 bytes: '!', 0xF2, the block number, then the 512 data
          // bytes copied from offset 3.
          if (len == msg.length && (msg[2] & 0xff) == bnr) {
            System.arraycopy(msg, 3, buffer, b * BLOCK_SIZE, BLOCK_SIZE);
          } else {
            progress.setProgress(percent, "Block read failed");
            throw new IOException("Could not read block " + bnr);
          }
        }

        progress.setProgress(100, "Verify done");
        Sleeper.sleepMillis(DELAY_MS);
      } catch (IOException e) {
        e.printStackTrace();
        throw e;
      }
      // Stored only after every block has succeeded, so a failed read leaves the previous image in
      // place.
      setData(buffer);
    } catch (Throwable ex) {
      throw sneakyThrow(ex);
    }
  }

  @Override
  public boolean verify() {
    try {
      byte[] msg = new byte[BLOCK_SIZE + 3];
      byte[] buffer = getData();
      if (buffer == null || buffer.length == 0) {
        throw new IOException("Incorrect data loaded");
      }

      int blocks = buffer.length / BLOCK_SIZE;

      try (DatagramSocket s = new DatagramSocket()) {
        sendHandshake(s);

        for (int b = 0; b < blocks; b++) {
          int bnr = b + 1;
          int percent = b * 100 / blocks;
          progress.setProgress(percent, "Verify block " + bnr);
          msg[0] = (byte) 0xF2;
          msg[1] = (byte) bnr;

          int len = exchange(s, PORT, msg, 2, msg);
          if (len == msg.length && (msg[2] & 0xff) == bnr) {
            int offset = b * BLOCK_SIZE;

            for (int i = 0; i < BLOCK_SIZE; i++) {
              // Stops at the first differing byte and returns false after a pause; a missing or
              // malformed reply throws instead.
              if (buffer[offset + i] != msg[3 + i]) {
                progress.setProgress(percent, "Verify of block " + bnr + " failed");
                Sleeper.sleepMillis(DELAY_MS);
                return false;
              }
            }
          } else {
            progress.setProgress(percent, "Block read failed");
            throw new IOException("Could not read block " + bnr);
          }
        }

        progress.setProgress(100, "Verify done");
        Sleeper.sleepMillis(DELAY_MS);
      }

      return true;
    } catch (Throwable ex) {
      throw sneakyThrow(ex);
    }
  }

  @Override
  public void install() {
    try {
      cancelled = false;
      progress.setProgress(0, "Install");

      // Binds the local socket to port 11080 rather than to an ephemeral port.
      try (DatagramSocket s = new DatagramSocket(PORT)) {
        sendHandshake(s);
        sendReset(s);

        Sleeper.sleepMillis(DELAY_MS);
      }

      // Flash moves from 5 to 50 at 100 ms a step, about 4.5 seconds, and Reboot moves from 50 to
      // 95 at 120 ms a step, about 5.4 seconds. cancel shortens both, but readVersion still runs
      // afterwards.
      runTimedStep("Flash", 5, 50, 100);

      runTimedStep("Reboot", 50, 95, 120);

      progress.setProgress(95, "Version");
      Sleeper.sleepMillis(DELAY_MS);

      readVersion();

      Sleeper.sleepMillis(DELAY_MS);
      progress.setProgress(100, "Ready");
    } catch (Throwable ex) {
      throw sneakyThrow(ex);
    }
  }

  /**
   * Steps progress from from+1 to to with one sleep per step, stopping early once cancel() has
   * been called. The flag is reset when install() starts.
   */
  private void runTimedStep(String label, int from, int to, int delay) {
    progress.setProgress(from, label);
    for (int i = from + 1; i <= to && !cancelled; i++) {
      Sleeper.sleepMillis(delay);
      progress.setProgress(i, null);
    }
  }

  @Override
  public void cancel() {
    cancelled = true;
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
