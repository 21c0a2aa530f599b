/*
 * Lets a caller inspect a request and chain and return a NextRequest, or null. NO_OP returns null
 * every time without touching the chain.
 */
package defaultpackage;

import java.io.IOException;

import javax.annotation.Nullable;

public interface ResponseInterceptor {
    ResponseInterceptor NO_OP = new ResponseInterceptor() {
        @Override
        public NextRequest intercept(RequestRoute request, InterceptChain chain) {
            return null;
        }
    };

    @Nullable
    NextRequest intercept(RequestRoute request, InterceptChain chain) throws IOException;
}
