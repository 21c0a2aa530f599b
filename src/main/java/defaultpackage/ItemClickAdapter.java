/*
 * Lets an adapter be handed the ItemClickHelper that serves its list.
 */
package defaultpackage;

/**
 * An adapter that keeps the click helper of its list.
 */
public interface ItemClickAdapter {
    void setItemClickListener(ItemClickHelper helper);
}
