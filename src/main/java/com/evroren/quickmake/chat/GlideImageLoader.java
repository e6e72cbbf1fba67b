/*
 * Adapts Glide to the image-loading methods of e_2. Method b loads a URL into an ImageView with a
 * placeholder, an error image and a fixed size. Method c fetches a URL without a view and reports
 * either the drawable, converted by r.k, or the failure to a callback. Both first pass the URL
 * through d and hand that resolved string, not the raw argument, to their callbacks.
 */
package com.evroren.quickmake.chat;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.meiqia.meiqiasdk.util.r;

import d.g.a.f.e_2;

public class GlideImageLoader extends e_2 {

    @Override
    public void b(Activity activity, ImageView view, String url, @DrawableRes int placeholder, @DrawableRes int error, int width, int height, a callback) {
        // Declared final so the anonymous listener below can capture it.
        final String imageUrl = d(url);

        // override(width, height) makes Glide decode to these pixel dimensions instead of the
        // view's measured size.
        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                .placeholder(placeholder)
                .error(error)
                .override(width, height);

        Glide.with(activity)
                .load(imageUrl)
                .apply(options)
                .listener(new RequestListener<Drawable>() {
                    // Returning false lets Glide show the error drawable itself; failures are not
                    // reported to the callback in this method.
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    // The callback runs before the drawable is set, and returning false lets Glide
                    // still put it into the view.
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (callback != null) {
                            callback.a(view, imageUrl);
                        }
                        return false;
                    }
                }).into(view);
    }

    @Override
    public void c(Context context, String url, final b callback) {
        final String imageUrl = d(url);
        // The application context ties the request to the app rather than to one screen, so it is
        // not cancelled when an activity stops.
        Glide.with(context.getApplicationContext()).load(imageUrl).into(new SimpleTarget<Drawable>() {
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if (callback != null) {
                    callback.b(imageUrl);
                }
            }

            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                if (callback != null) {
                    callback.a(imageUrl, r.k(resource));
                }
            }
        });
    }
}
