/*
 * Loads images into this view through Glide, from a resource id or a URI string, using one of
 * three request paths. startLoad applies the placeholder, the error image and the optional
 * transformations. startRoundedLoad adds center crop, a per-call cache signature and a cross-fade.
 * startLoadWithDuration adds a timeout and a fixed crop-and-round chain. The public fields are
 * read when each load starts, so they must be set before the load call to take effect.
 */
package com.jalbelia.msgs.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.bumptech.glide.signature.ObjectKey;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.Rotate;
import com.xd.account.enjoycarving.R;

/**
 * Image view that sends every load through Glide. It uses defaultImageResource as the
 * placeholder and errorImageResource on failure, and both start as the same resource.
 */
public class RoundedImageView extends AppCompatImageView {
    public int defaultImageResource = R.mipmap.ic_default_image;
    public int errorImageResource = R.mipmap.ic_default_image;
    /**
     * When non-null, each of the three load paths applies center crop and then this
     * transformation. No method in this class assigns it, so it is set directly.
     */
    public BitmapTransformation loaderRequest;
    /**
     * All three load paths check this field. startLoad and startRoundedLoad apply this instance,
     * while startLoadWithDuration only tests it for null.
     */
    public RoundedCornersTransformation cornerTransformation;
    /**
     * Only startLoadWithDuration reads this field, and only to test it for null.
     */
    public Rotate transformation;

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context) {
        super(context);
    }

    /**
     * The Integer is unboxed on assignment, so passing null throws NullPointerException.
     */
    public void setDefaultImageResource(Integer drawableResource) {
        this.defaultImageResource = drawableResource;
    }

    public void setErrorImageResource(Integer drawableResource) {
        this.errorImageResource = drawableResource;
    }

    @Override
    public void setImageResource(int drawableResource) {
        RequestBuilder<Drawable> requestBuilder = Glide.with(getContext()).load(drawableResource);
        startLoad(requestBuilder);
    }

    public void setImageUri(String uri) {
        RequestBuilder<Drawable> requestBuilder = Glide.with(getContext()).load(uri);
        startLoad(requestBuilder);
    }

    public void setImageResource(String uri) {
        RequestBuilder<Drawable> requestBuilder = Glide.with(getContext()).load(uri);
        startLoad(requestBuilder);
    }

    public void setTransformation(Rotate transformation) {
        this.transformation = transformation;
    }

    public void setTransformation(RoundedCornersTransformation transformation) {
        this.cornerTransformation = transformation;
    }

    /**
     * Unlike setImageUri, this routes to startRoundedLoad, so each call fetches the image again
     * instead of reusing a cached result.
     */
    public void setUpdateImageUri(String uri) {
        RequestBuilder<Drawable> requestBuilder = Glide.with(getContext()).load(uri);
        startRoundedLoad(requestBuilder);
    }

    public final void startRoundedLoad(RequestBuilder<Drawable> requestBuilder) {
        RequestOptions requestOption = new RequestOptions()
                .centerCrop()
                .placeholder(defaultImageResource)
                .error(errorImageResource)
                //以当前时间作为签名，避免命中缓存
                .signature(new ObjectKey(System.currentTimeMillis()));
        if (loaderRequest != null) {
            requestOption.centerCrop();
            requestOption.transform(loaderRequest);
        }
        if (cornerTransformation != null)
            requestOption.transform(cornerTransformation);
        // The cross-fade lasts 300 ms. With cross-fade enabled, the placeholder fades out while
        // the loaded image fades in, instead of the new image being drawn over it.
        DrawableCrossFadeFactory.Builder rollFadeFactory = new DrawableCrossFadeFactory.Builder(300);
        rollFadeFactory.setCrossFadeEnabled(true);
        DrawableCrossFadeFactory fadeFactory = rollFadeFactory.build();
        // A thumbnail multiplier of 0.5 loads the same source at half the target size first and
        // shows it until the full-size image is ready.
        requestBuilder.thumbnail(0.5f);
        requestBuilder.apply(requestOption).transition(DrawableTransitionOptions.withCrossFade(fadeFactory));
        requestBuilder.into(this);
    }

    /**
     * This is the plain variant, with no forced center crop, no cache-busting signature and no
     * transition, so repeated calls for the same source may be served from Glide's cache.
     */
    public final void startLoad(RequestBuilder<Drawable> requestBuilder) {
        RequestOptions requestOption = new RequestOptions()
                .placeholder(defaultImageResource)
                .error(errorImageResource);
        if (loaderRequest != null) {
            requestOption.centerCrop();
            requestOption.transform(loaderRequest);
        }
        if (cornerTransformation != null)
            requestOption.transform(cornerTransformation);
        requestBuilder.thumbnail(0.5f);
        requestBuilder.apply(requestOption);
        requestBuilder.into(this);

    }

    /**
     * duration goes to Glide's timeout in milliseconds. For example, 5000 gives up after five
     * seconds and then shows errorImageResource.
     */
    public void loadUri(String uri, int duration) {
        RequestBuilder<Drawable> requestBuilder = Glide.with(getContext()).load(uri);
        startLoadWithDuration(requestBuilder, duration);
    }

    public final void startLoadWithDuration(RequestBuilder<Drawable> requestBuilder, int duration) {
        RequestOptions requestOption = new RequestOptions()
                .placeholder(defaultImageResource)
                .error(errorImageResource);
        if (loaderRequest != null) {
            requestOption.centerCrop();
            requestOption.transform(loaderRequest);
        }
        // Here cornerTransformation only acts as a switch and its own settings are not used. A
        // fixed chain is applied instead: center crop, then a 10-pixel, zero-margin rounding on all
        // corners.
        if (cornerTransformation != null) {
            List bitmapTransformations = new ArrayList<>();
            bitmapTransformations.add(new CenterCrop());
            RoundedCornersTransformation roundedCornersTransformation = new RoundedCornersTransformation(10, 0, RoundedCornersTransformation.CornerType.ALL);
            bitmapTransformations.add(roundedCornersTransformation);
            // Likewise, the transformation field only decides whether Rotate(90) is
            // appended; the instance that was set is not used.
            if (transformation != null)
                bitmapTransformations.add(new Rotate(90));
            // MultiTransformation applies the list in order. The crop to the target size happens
            // before the 10-pixel rounding, and the rotation, when present, turns the already
            // rounded result.
            requestOption.transform(new MultiTransformation<>(bitmapTransformations));
        }
        requestBuilder.thumbnail(0.5f);
        requestBuilder.apply(requestOption);
        requestBuilder.timeout(duration);
        requestBuilder.into(this);

    }

}
