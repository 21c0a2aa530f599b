package defaultpackage;

/**
 * The route a request took, handed to a ResponseInterceptor.
 */
public class RequestRoute {
}
