/*
 * Offers a static entry point for image requests that forwards everything to ImageLoaderImpl,
 * whose init runs once in the static block when this class loads. builder() returns a wrapper that
 * must first receive a target through one of its from methods, since that creates the
 * ImageLoaderImpl every later call forwards to; before that, any forwarding call meets a null
 * delegate and throws. Each forwarding call returns the wrapper itself, so a chain stays on the
 * wrapper. loadImage is a one-shot path that discards any exception.
 */
package defaultpackage;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

public final class ImageLoader2 {
   static {
      (new ImageLoaderImpl()).init();
   }

   public static ImageLoader2.RequestBuilderImpl builder() {
      return new ImageLoader2.RequestBuilderImpl();
   }

   /**
    * Any exception from ImageLoaderImpl.loadImage is swallowed, so the caller gets no signal that
    * loading failed.
    */
   public static void loadImage(Context context, ImageView imageView) {
      try {
         ImageLoaderImpl.loadImage(context, imageView);
      } catch (Exception e) {
      }

   }

   public static class RequestBuilderImpl implements ImageLoader2.RequestBuilder {
      /**
       * Null until a from method runs.
       */
      private ImageLoader2.RequestBuilder requestBuilder;

      /**
       * Each call builds a fresh ImageLoaderImpl for the target, replacing the old delegate and
       * dropping options already set on it.
       */
      private ImageLoader2.RequestBuilder setTarget(Object target) {
         this.requestBuilder = new ImageLoaderImpl(target);
         return this;
      }

      /**
       * The from overloads differ only in the accepted type; all go through setTarget. They are
       * not in RequestBuilder, so once a chain holds the interface type it cannot change target.
       */
      public ImageLoader2.RequestBuilder fromContext(Context context) {
         return this.setTarget(context);
      }

      public ImageLoader2.RequestBuilder fromActivity(Activity activity) {
         return this.setTarget(activity);
      }

      public ImageLoader2.RequestBuilder fromFragmentActivity(FragmentActivity activity) {
         return this.setTarget(activity);
      }

      public ImageLoader2.RequestBuilder fromFragment(Fragment fragment) {
         return this.setTarget(fragment);
      }

      /**
       * Overload for the support-library Fragment, beside the platform Fragment one above.
       */
      public ImageLoader2.RequestBuilder fromFragment(android.support.v4.app.Fragment fragment) {
         return this.setTarget(fragment);
      }

      public ImageLoader2.RequestBuilder fromView(View view) {
         return this.setTarget(view);
      }

      @Override
      public ImageLoader2.RequestBuilder load(Object model) {
         this.requestBuilder.load(model);
         return this;
      }

      @Override
      public ImageLoader2.RequestBuilder clear() {
         this.requestBuilder.clear();
         return this;
      }

      @Override
      public ImageLoader2.RequestBuilder placeholderResource(int resource) {
         this.requestBuilder.placeholderResource(resource);
         return this;
      }

      @Override
      public ImageLoader2.RequestBuilder placeholderDrawable(Drawable drawable) {
         this.requestBuilder.placeholderDrawable(drawable);
         return this;
      }

      @Override
      public ImageLoader2.RequestBuilder errorResource(int resource) {
         this.requestBuilder.errorResource(resource);
         return this;
      }

      public ImageLoader2.RequestBuilder overrideSize(int width, int height) {
         return null;
      }

      @Override
      public ImageLoader2.RequestBuilder noTransition() {
         this.requestBuilder.noTransition();
         return this;
      }

      @Override
      public <T> ImageLoader2.RequestBuilder addListener(ImageLoader2.RequestListener<T> listener) {
         this.requestBuilder.addListener(listener);
         return this;
      }

      @Override
      public ImageLoader2.RequestBuilder into(ImageView imageView) {
         this.requestBuilder.into(imageView);
         return this;
      }

      @Override
      public <T> ImageLoader2.RequestBuilder addErrorListener(ImageLoader2.RequestListener<T> listener) {
         this.requestBuilder.addErrorListener(listener);
         return this;
      }
   }

   /**
    * Fluent contract: each method returns a builder so calls can be chained.
    */
   public interface RequestBuilder {
      ImageLoader2.RequestBuilder clear();

      ImageLoader2.RequestBuilder placeholderResource(int resource);

      ImageLoader2.RequestBuilder placeholderDrawable(Drawable drawable);

      ImageLoader2.RequestBuilder into(ImageView imageView);

      <T> ImageLoader2.RequestBuilder addListener(ImageLoader2.RequestListener<T> listener);

      ImageLoader2.RequestBuilder load(Object model);

      ImageLoader2.RequestBuilder noTransition();

      ImageLoader2.RequestBuilder errorResource(int resource);

      <T> ImageLoader2.RequestBuilder addErrorListener(ImageLoader2.RequestListener<T> listener);
   }

   /**
    * Subclasses must supply onResourceReady; onException returns false unless overridden.
    */
   public abstract static class RequestListener<T> {
      protected abstract boolean onResourceReady(T resource);

      protected boolean onException(Exception e, Drawable errorDrawable) {
         return false;
      }
   }
}
