package defaultpackage;

/**
 * The follow-up request a ResponseInterceptor asks for.
 */
public class NextRequest {
}
