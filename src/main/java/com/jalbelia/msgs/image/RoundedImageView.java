package com.jalbelia.msgs.image;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import lib.imaging.loader.ImageLoader;
import lib.imaging.loader.TextColorHelper;
import lib.imaging.loader.load.CombinedTransformation;
import lib.imaging.loader.load.resource.bitmap.Intrinsics;
import lib.imaging.loader.load.resource.drawable.TransitionOptions;
import lib.imaging.loader.request.AgreementStore;
import lib.imaging.loader.request.ThemeStore;
import lib.imaging.loader.request.transition.CrossFadeFactory;
import lib.imaging.loader.request.transition.CrossFadeFactoryBuilder;
import lib.imaging.loader.signature.BillTypeNavigator;

import app.common.graphics.transform.LoginRepository;
import app.common.graphics.transform.WebPageLauncher;

/**
 * Image view that sends every load through ImageLoader. It uses defaultImageResource as the
 * placeholder and errorImageResource on failure, and both start as the same resource.
 */
public class RoundedImageView extends AppCompatImageView {
    public int defaultImageResource = 2131558883;
    public int errorImageResource = 2131558883;
    public WebPageLauncher loaderRequest;
    public RoundedCornersTransformation cornerTransformation;
    public LoginRepository transformation;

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
        TextColorHelper requestBuilder = ImageLoader.with(getContext()).load(drawableResource);
        startLoad(requestBuilder);
    }

    public void setImageUri(String uri) {
        TextColorHelper requestBuilder = ImageLoader.with(getContext()).load(uri);
        startLoad(requestBuilder);
    }

    public void setImageResource(String uri) {
        TextColorHelper requestBuilder = ImageLoader.with(getContext()).load(uri);
        startLoad(requestBuilder);
    }

    /**
     * This setter is overloaded with the RoundedCornersTransformation one, so a bare null argument
     * does not compile; cast it to pick an overload.
     */
    public void setTransformation(LoginRepository transformation) {
        this.transformation = transformation;
    }

    public void setTransformation(RoundedCornersTransformation transformation) {
        this.cornerTransformation = transformation;
    }

    public void setUpdateImageUri(String uri) {
        TextColorHelper requestBuilder = ImageLoader.with(getContext()).load(uri);
        startRoundedLoad(requestBuilder);
    }

    /**
     * Unlike startLoad, this always center-crops and cross-fades, and the time-based signature
     * gives each call a new cache key.
     */
    public final void startRoundedLoad(TextColorHelper requestBuilder) {
        AgreementStore requestOption = new ThemeStore()
                .centerCrop()
                .placeholder(defaultImageResource)
                .error(errorImageResource)
                //以当前时间作为签名，避免命中缓存
                .signature(new BillTypeNavigator(System.currentTimeMillis()));
        if (loaderRequest != null) {
            requestOption.centerCrop();
            requestOption.transform(loaderRequest);
        }
        if (cornerTransformation != null)
            requestOption.transform(cornerTransformation);
        CrossFadeFactoryBuilder rollFadeFactory = new CrossFadeFactoryBuilder(300);
        rollFadeFactory.setCrossFadeEnabled(true);
        CrossFadeFactory fadeFactory = rollFadeFactory.build();
        requestBuilder.thumbnail(0.5f);
        requestBuilder.apply(requestOption).transition(TransitionOptions.withCrossFade(fadeFactory));
        requestBuilder.into(this);
    }

    /**
     * Center-crop is applied only together with loaderRequest, and no transition is set on this
     * path.
     */
    public final void startLoad(TextColorHelper requestBuilder) {
        AgreementStore requestOption = new ThemeStore()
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
     * duration is passed on as the request timeout, not as a fade length.
     */
    public void loadUri(String uri, int duration) {
        TextColorHelper requestBuilder = ImageLoader.with(getContext()).load(uri);
        startLoadWithDuration(requestBuilder, duration);
    }

    public final void startLoadWithDuration(TextColorHelper requestBuilder, int duration) {
        AgreementStore requestOption = new ThemeStore()
                .placeholder(defaultImageResource)
                .error(errorImageResource);
        if (loaderRequest != null) {
            requestOption.centerCrop();
            requestOption.transform(loaderRequest);
        }
        // Here cornerTransformation only acts as a switch and its own settings are not used. A
        // fixed chain is applied instead: Intrinsics, then a 10-pixel, zero-margin rounding on all
        // corners.
        if (cornerTransformation != null) {
            List bitmapTransformations = new ArrayList<>();
            bitmapTransformations.add(new Intrinsics());
            RoundedCornersTransformation roundedCornersTransformation = new RoundedCornersTransformation(10, 0, RoundedCornersTransformation.CornerType.ALL);
            bitmapTransformations.add(roundedCornersTransformation);
            // Likewise, the transformation field only decides whether LoginRepository(90) is
            // appended; the instance that was set is not used.
            if (transformation != null)
                bitmapTransformations.add(new LoginRepository(90));
            requestOption.transform(new CombinedTransformation<>(bitmapTransformations));
        }
        requestBuilder.thumbnail(0.5f);
        requestBuilder.apply(requestOption);
        requestBuilder.timeout(duration);
        requestBuilder.into(this);

    }

}
