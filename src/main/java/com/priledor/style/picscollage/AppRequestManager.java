package com.priledor.style.picscollage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

public class AppRequestManager extends RequestManager {

  public AppRequestManager(
      Glide glide,
      Lifecycle lifecycle,
      RequestManagerTreeNode treeNode,
      Context context) {
    super(glide, lifecycle, treeNode, context);
  }

  /**
   * Builds a request for any resource class, typed as AppRequestBuilder so that chained calls keep
   * the app-specific builder methods.
   */
  public <ResourceType> AppRequestBuilder<ResourceType> asClass(
      Class<ResourceType> resourceClass) {
    return new AppRequestBuilder<>(glide, this, resourceClass, context);
  }

  @Override
  public <ResourceType> AppRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
    return asClass(resourceClass);
  }

  /** Loads the resource as a {@link Bitmap}. */
  @Override
  public AppRequestBuilder<Bitmap> asBitmap() {
      // Each override below only narrows the return type. The cast throws ClassCastException if
      // the builder returned by super is not an AppRequestBuilder.
      return (AppRequestBuilder<Bitmap>) super.asBitmap();
  }

  /** Loads the resource as a {@link GifDrawable}. */
  @Override
  public AppRequestBuilder<GifDrawable> asGif() {
      return (AppRequestBuilder<GifDrawable>) super.asGif();
  }

  /** Loads the resource as a {@link Drawable}. */
  @Override
  public AppRequestBuilder<Drawable> asDrawable() {
    return (AppRequestBuilder<Drawable>) super.asDrawable();
  }

  /**
   * Starts a {@link Drawable} load from the given string.
   *
   * @param string A string identifying the resource to load, or null.
   */
  @Override
  public AppRequestBuilder<Drawable> load(String string) {
      return (AppRequestBuilder<Drawable>) super.load(string);
  }

  /**
   * Starts a {@link Drawable} load from the given bitmap.
   *
   * @param bitmap The bitmap to use as the data to load.
   */
  @Override
  public AppRequestBuilder<Drawable> load(Bitmap bitmap) {
      return (AppRequestBuilder<Drawable>) super.load(bitmap);
  }

  /**
   * Starts a {@link Drawable} load from the given drawable.
   *
   * @param drawable The drawable to use as the data to load.
   */
  @Override
  public AppRequestBuilder<Drawable> load(Drawable drawable) {
      return (AppRequestBuilder<Drawable>) super.load(drawable);
  }

  /**
   * Starts a {@link Drawable} load from the given uri.
   *
   * @param uri The uri to use as the data to load.
   */
  @Override
  public AppRequestBuilder<Drawable> load(Uri uri) {
      return (AppRequestBuilder<Drawable>) super.load(uri);
  }

  /**
   * Starts a {@link Drawable} load from the given file.
   *
   * @param file The file to use as the data to load.
   */
  @Override
  public AppRequestBuilder<Drawable> load(File file) {
      return (AppRequestBuilder<Drawable>) super.load(file);
  }

  /**
   * Starts a {@link Drawable} load from the given resource id.
   *
   * @param resourceId The resource id to use as the data to load.
   */
  @Override
  public AppRequestBuilder<Drawable> load(Integer resourceId) {
      return (AppRequestBuilder<Drawable>) super.load(resourceId);
  }

  /**
   * Starts a {@link Drawable} load from the given url.
   *
   * @param url The url to use as the data to load.
   */
  @SuppressWarnings("deprecation")
  @Override
  @Deprecated
  public AppRequestBuilder<Drawable> load(URL url) {
      return (AppRequestBuilder<Drawable>) super.load(url);
  }

  /**
   * Starts a {@link Drawable} load from the given bytes.
   *
   * @param model The array of bytes to use as the data to load.
   */
  @Override
  public AppRequestBuilder<Drawable> load(byte[] model) {
      return (AppRequestBuilder<Drawable>) super.load(model);
  }

  /**
   * Starts a {@link Drawable} load from the given model.
   *
   * @param model The model representing a resource.
   */
  @Override
  public AppRequestBuilder<Drawable> load(Object model) {
      return (AppRequestBuilder<Drawable>) super.load(model);
  }

  /**
   * Sets the default request options of this {@link RequestManager}.
   *
   * @param requestOptions The default options to apply.
   */
  public AppRequestManager setDefaultOptions(RequestOptions requestOptions) {
    // This must call super directly. Calling setDefaultRequestOptions here would re-enter the
    // override below and recurse without end.
    return (AppRequestManager) super.setDefaultRequestOptions(requestOptions);
  }

  /**
   * Routes the superclass entry point through setDefaultOptions so that both names return
   * AppRequestManager.
   */
  @Override
  public AppRequestManager setDefaultRequestOptions(RequestOptions requestOptions) {
    return setDefaultOptions(requestOptions);
  }

  /**
   * Applies the given {@link RequestOptions} to the default options of this
   * {@link RequestManager}.
   *
   * @param requestOptions The options to apply.
   */
  public AppRequestManager withDefaultOptions(RequestOptions requestOptions) {
    // Uses super for the same reason as setDefaultOptions: the override below would otherwise loop
    // back here.
    return (AppRequestManager) super.applyDefaultRequestOptions(requestOptions);
  }

  @Override
  public AppRequestManager applyDefaultRequestOptions(RequestOptions requestOptions) {

    return withDefaultOptions(requestOptions);
  }

  /**
   * Sets the {@link RequestOptions} used by this {@link RequestManager}. Options that are not
   * already an {@link AppRequestOptions} are wrapped in one first.
   *
   * @param toSet A parent {@link RequestOptions} object.
   */
  @Override
  public void setRequestOptions(RequestOptions toSet) {
    // Stored options are always an AppRequestOptions, so later code can rely on that type. Plain
    // options are copied into a new instance with apply.
    if (toSet instanceof AppRequestOptions) {
      super.setRequestOptions(toSet);
    } else {
      super.setRequestOptions(new AppRequestOptions()
          .apply(toSet));
    }
  }

  /**
   * Same return-type narrowing as the load methods, for File results.
   */
  @Override
  public AppRequestBuilder<File> downloadOnly() {
      return (AppRequestBuilder<File>) super.downloadOnly();
  }

  @Override
  public AppRequestBuilder<File> download(Object model) {
      return (AppRequestBuilder<File>) super.download(model);
  }

  /** Loads the resource as a {@link File}. */
  @Override
  public AppRequestBuilder<File> asFile() {
      return (AppRequestBuilder<File> ) super.asFile();
  }

}
