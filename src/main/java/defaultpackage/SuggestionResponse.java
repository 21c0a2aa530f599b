package defaultpackage;

/**
 * Search terms completing what was typed.
 */
public class SuggestionResponse extends BaseResponse {
}
