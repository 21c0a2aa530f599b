package defaultpackage;

/**
 * The response a ResponseInterceptor looks at.
 */
public class InterceptChain {
}
