package events;

/** The user wants to scan the activation QR code. */
public final class QrScanRequestEvent {
}
