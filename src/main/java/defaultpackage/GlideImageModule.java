package defaultpackage;

import android.content.Context;

import com.bumptech.glide.Registry;

import java.io.InputStream;

public final class GlideImageModule extends BaseImageModule {
  @Override public void registerComponents(Context context, AppInitializer glide, Registry registry) {
    // Registers ImageModel as a source that loads into an InputStream.
    registry.iK(ImageModel.class, InputStream.class, new ImageModelLoader.Factory());
  }
}
