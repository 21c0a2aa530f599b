/*
 * Pairs a raw Collection with the Invoker that wrapped it as a ModelResult; both fields are set
 * once and package-visible.
 */
package defaultpackage;

import java.util.Collection;

/**
 * A wrapped Collection, with the Invoker that wrapped it.
 */
final class CollectionResult implements ModelResult {
    final Collection collection;
    final Invoker invoker;

    CollectionResult(Collection collection, Invoker invoker) {
        this.collection = collection;
        this.invoker = invoker;
    }
}
