package defaultpackage;

/**
 * Downloaded store content changed: store pages refresh their state.
 */
public class RefreshEvent {
}
