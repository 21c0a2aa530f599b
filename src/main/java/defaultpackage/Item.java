package defaultpackage;

/**
 * One entry of a {@link Schedule}'s item list; nothing in the app reads into it yet.
 */
public class Item {
}
