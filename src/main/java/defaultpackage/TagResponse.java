/*
 * The response body that carries the tag list; tags stays null unless something fills it.
 */
package defaultpackage;

import com.melbera.camera.gif.bean.TenorTag;

import java.util.List;

/**
 * The tags the GIF search offers.
 */
public class TagResponse extends BaseResponse {
    private List<TenorTag> tags;

    public List<TenorTag> getTags() {
        return tags;
    }
}
