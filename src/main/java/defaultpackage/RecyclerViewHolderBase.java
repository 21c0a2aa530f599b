package defaultpackage;

/**
 * Base of the item holders of a list; the header and footer holders add nothing to it.
 */
class RecyclerViewHolderBase {
}
