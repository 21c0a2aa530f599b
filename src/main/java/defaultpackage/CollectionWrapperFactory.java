/*
 * Wraps the incoming object in a CollectionResult. The object is cast to Collection and the
 * context to Invoker, so other types throw ClassCastException.
 */
package defaultpackage;

import java.util.Collection;

final class CollectionWrapperFactory
        implements Transformer {
    @Override
    public ModelResult
    transform(Object paramObject, DataSchema paramContext) {
        return new CollectionResult(
                (Collection) paramObject,
                (Invoker) paramContext);
    }
}
