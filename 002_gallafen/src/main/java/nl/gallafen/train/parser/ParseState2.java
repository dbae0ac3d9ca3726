package nl.gallafen.train.parser;

/**
 * The element being read by InterfaceParser; NONE between elements.
 */
enum ParseState2 {
    NONE,
    ACCELERATION,
    ACCESSORY,
    BUS,
    CHANNEL,
    COMMENT,
    CONTROL,
    DATAGRAM,
    DESCRIPTION,
    DEVICE,
    EVENT,
    FEEDBACK,
    FEEDBACK_DELAY,
    FILE,
    FLASH,
    HFI,
    ID,
    IMAGE,
    LOCOMOTIVE,
    MFX,
    MULTICAST,
    NODES,
    OPTIONS,
    POLARITY,
    PROTOCOL,
    PROTOCOLS,
    QUEUE,
    RECEIVER,
    S88_MODULES,
    SERIAL,
    SOCKET,
    SYNCHRONIZATION,
    TRANSMISSION
}
