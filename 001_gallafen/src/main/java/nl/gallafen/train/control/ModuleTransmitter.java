package nl.gallafen.train.control;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Collection;
import java.util.Queue;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.data.Message;
import nl.gallafen.train.data.Receiver;

/**
 * Runs a bus of output modules: it sends the queued messages and, between them, polls the
 * modules in turn, and hands every message it reads to the receiver. A module is known once it
 * answers a poll; a module that is not known yet is polled for.
 */
public abstract class ModuleTransmitter {

  private static final Logger LOGGER = Logger.getLogger(ModuleTransmitter.class.getName());

  private final String name;
  private final Connection connection;
  private final BusConfig busConfig;
  private final Receiver receiver;
  private final Source reader;
  private final ModuleMessages[] modules;
  private final int interval;
  private final Queue<Message> queue = new ArrayDeque<>();

  private volatile boolean running;
  private Thread writer;
  private Thread listener;
  private int nextModule;
  private boolean positive;

  protected ModuleTransmitter(String name, Connection connection, BusConfig busConfig,
    Receiver receiver, Source reader, ModuleMessages[] modules, int interval) {
    this.name = name;
    this.connection = connection;
    this.busConfig = busConfig;
    this.receiver = receiver;
    this.reader = reader;
    this.modules = modules;
    this.interval = interval;
  }

  protected abstract ModuleMessages createModule(int address, boolean master);

  protected abstract Message createPollMessage(int address, boolean positive);

  /**
   * Forgets the known modules and the queued messages, and starts the bus when it does not run.
   */
  public final synchronized void reset() {
    Arrays.fill(modules, null);
    queue.clear();
    nextModule = 0;
    if (!running) {
      running = true;
      writer = new Thread(this::writeLoop, name + " writer");
      writer.setDaemon(true);
      listener = new Thread(this::readLoop, name + " reader");
      listener.setDaemon(true);
      writer.start();
      listener.start();
    }
  }

  /**
   * Stops the bus.
   */
  public final void close() {
    running = false;
    Thread w;
    Thread l;
    synchronized (this) {
      w = writer;
      l = listener;
      writer = null;
      listener = null;
    }
    if (w != null) {
      w.interrupt();
    }
    if (l != null) {
      l.interrupt();
    }
  }

  /**
   * @return the number of modules that answered
   */
  public final synchronized int moduleCount() {
    int count = 0;
    for (ModuleMessages module : modules) {
      if (module != null) {
        count++;
      }
    }
    return count;
  }

  /**
   * Queues messages to be sent before the next poll.
   */
  protected final synchronized void enqueue(Collection<? extends Message> messages) {
    queue.addAll(messages);
  }

  /**
   * Queues a request for every known module.
   */
  public final synchronized void sendRequest(Object request) {
    for (ModuleMessages module : modules) {
      if (module != null) {
        module.addRequest(request);
      }
    }
  }

  /**
   * Queues a request for the module at the given address; a module that is not known yet is
   * taken on.
   */
  public final synchronized void sendRequestTo(int address, Object request) {
    moduleAt(address).addRequest(request);
  }

  private ModuleMessages moduleAt(int address) {
    ModuleMessages module = modules[address];
    if (module == null) {
      module = createModule(address, address == 0);
      modules[address] = module;
    }
    return module;
  }

  private synchronized Message nextMessage() {
    Message message = queue.poll();
    if (message == null) {
      int address = nextModule;
      ModuleMessages module = modules[address];
      message = module != null ? module.nextMessage(positive) : createPollMessage(address, positive);
      nextModule = (address + 1) % modules.length;
      if (nextModule == 0) {
        positive = !positive;
      }
    }
    return message;
  }

  private void writeLoop() {
    OutputStream out = connection.getOutputStream();
    while (running) {
      try {
        Message message = nextMessage();
        message.writeTo(out);
        out.flush();
        Thread.sleep(interval);
      } catch (IOException e) {
        running = false;
        busConfig.handleError(e);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        running = false;
      }
    }
  }

  private void readLoop() {
    while (running) {
      try {
        reader.read(m -> onMessage((Message) m));
      } catch (Exception e) {
        if (running) {
          LOGGER.log(Level.WARNING, name + ": reading stopped", e);
          running = false;
          busConfig.handleError(new IOException(e));
        }
      }
    }
  }

  private void onMessage(Message message) {
    int address = message.getAddress();
    if (address >= 0 && address < modules.length) {
      synchronized (this) {
        moduleAt(address);
      }
    }
    receiver.receive(message);
  }
}
