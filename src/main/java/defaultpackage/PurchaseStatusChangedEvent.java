package defaultpackage;

/** The user's purchases changed. */
public class PurchaseStatusChangedEvent {
}
