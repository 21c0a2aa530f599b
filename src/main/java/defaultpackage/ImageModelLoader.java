/*
 * Lets Glide load an ImageModel through whatever String-to-InputStream loader Glide already has
 * registered. Glide calls Factory.build, which asks the MultiModelLoaderFactory for that loader
 * once. The resulting ImageModelLoader then passes every request to that loader, using the model's
 * address as the key.
 */
package defaultpackage;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

/**
 * Opens an ImageModel's stream with the loader Glide has for its address.
 */
final class ImageModelLoader implements ModelLoader<ImageModel, InputStream> {
    private final ModelLoader<String, InputStream> urlLoader;

    private ImageModelLoader(ModelLoader<String, InputStream> urlLoader) {
        this.urlLoader = urlLoader;
    }

    @Override
    public LoadData<InputStream> buildLoadData(ImageModel model, int width, int height, Options options) {
        // Width, height and options go to the delegate unchanged, so the delegate alone decides
        // how the address is fetched.
        return urlLoader.buildLoadData(model.getUrl(), width, height, options);
    }

    @Override
    public boolean handles(ImageModel model) {
        // A null address is refused here, so the delegate never receives null. For any other
        // address, the delegate decides whether it can fetch it.
        return model.getUrl() != null && urlLoader.handles(model.getUrl());
    }

    static final class Factory implements ModelLoaderFactory<ImageModel, InputStream> {
        @Override
        public ModelLoader<ImageModel, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new ImageModelLoader(multiFactory.build(String.class, InputStream.class));
        }

        @Override
        public void teardown() {
        }
    }
}
