package com.renravik.quickpay.utils;

import app.loader.PackageIconLoader;

import app.util.ShortcutHelper;
import app.util.ViewHighlightRunnable;

import app.graphics.ColorDialogPositiveListener;

import android.content.Context;
import android.content.pm.PackageItemInfo;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;

import com.bumptech.glide.b_2;
import com.bumptech.glide.c_2;
import com.bumptech.glide.j_2;

import java.io.InputStream;

/**
 * Glide module that wires this app's loaders into the registry; the loader instances are created
 * here, once per registration call.
 */
public class AppIconModule extends c_2 {

    @Override
    public final void A(Context context, b_2 glide, j_2 registry) {
        // PackageItemInfo models resolve to Drawable through PackageIconLoader, which holds the
        // context passed in.
        registry.c(PackageItemInfo.class, Drawable.class, new PackageIconLoader(context));
        registry.k(ColorDialogPositiveListener.class, PictureDrawable.class, new ShortcutHelper());
        registry.d("legacy_append", InputStream.class, ColorDialogPositiveListener.class, new ViewHighlightRunnable());
    }
}
