/*
 * Gson fills results from the server's JSON, and results stays null when the answer has no results
 * field.
 */
package defaultpackage;

import com.melbera.camera.gif.bean.TenorResult;

import java.util.List;

/**
 * The GIFs found by a search or listed as trending.
 */
public class GifSearchResponse extends BaseResponse {
    private List<TenorResult> results;

    public List<TenorResult> getResults() {
        return results;
    }
}
