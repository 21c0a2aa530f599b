/*
 * Registers with Glide a loader factory that turns ImageModel instances into InputStream data,
 * appended after existing loaders for those types.
 */
package defaultpackage;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.LibraryGlideModule;

import java.io.InputStream;

public final class GlideImageModule extends LibraryGlideModule {
  @Override public void registerComponents(Context context, Glide glide, Registry registry) {
    registry.append(ImageModel.class, InputStream.class, new ImageModelLoader.Factory());
  }
}
