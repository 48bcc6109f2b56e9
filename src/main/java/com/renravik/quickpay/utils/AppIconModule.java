/*
 * Registers custom loading paths with Glide when the app starts. Package entries load as drawables
 * through PackageIconLoader. Input streams decode into SVG objects, and SVG objects are then
 * transcoded into PictureDrawable, so raw SVG data reaches a drawable in two steps.
 */
package com.renravik.quickpay.utils;

import app.loader.PackageIconLoader;

import app.util.ShortcutHelper;
import app.util.ViewHighlightRunnable;

import com.caverock.androidsvg.SVG;

import android.content.Context;
import android.content.pm.PackageItemInfo;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.Registry;

import java.io.InputStream;

@GlideModule
public class AppIconModule extends AppGlideModule {

    @Override
    public final void registerComponents(Context context, Glide glide, Registry registry) {
        registry.append(PackageItemInfo.class, Drawable.class, new PackageIconLoader(context));
        // This three-argument register adds a transcoder: it converts an SVG that is already
        // decoded into a PictureDrawable; it does not read bytes.
        registry.register(SVG.class, PictureDrawable.class, ShortcutHelper.INSTANCE);
        // append places this stream decoder after any decoders already in the named bucket
        // "legacy_append".
        registry.append("legacy_append", InputStream.class, SVG.class, new ViewHighlightRunnable());
    }
}
