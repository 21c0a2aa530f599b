package defaultpackage;

/** An ad was clicked. */
public class AdClickEvent {
}
