/*
 * Shows image files as thumbnails loaded by Glide. Each thumbnail is captioned with its formatted
 * size and file name. While selectionMode is on, files found in selectedFiles are marked with a
 * foreground drawable.
 */
package app.adapters;

import app.util.AppUtils;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.renravik.quickpay.act.LocalImagesActivity;

import java.io.File;
import java.util.ArrayList;

import androidx.core.content.ContextCompat;

public final class LocalImagesAdapter extends BaseListAdapter {
    public boolean selectionMode = false;
    public final ArrayList<File> selectedFiles = new ArrayList<>();
    public DiffCallback selectionListener;

    public LocalImagesAdapter(LocalImagesActivity localImagesActivity) {
        super(localImagesActivity, null);
    }

    @Override
    public int getItemLayoutId(int viewType, Object item) {
        File file = (File) item;
        return 2131492968;
    }

    @Override
    public void bindItem(ItemViewHolder holder, Object item, int position) {
        File file = (File) item;
        ImageView imageView = holder.findView(2131296567);
        com.bumptech.glide.Glide.with(imageView).as(Drawable.class).load(file).into(imageView);
        View view = holder.findView(2131296588);
        // The foreground is cleared whenever selection mode is off or the file is not selected, so
        // a recycled view never keeps an old mark. The contains check relies on File.equals, which
        // compares paths.
        view.setForeground(selectionMode ? selectedFiles.contains(file) ? ContextCompat.getDrawable(holder.context, 2131231093) : null : null);
        String s = AppUtils.formatFileSize(file.length()).concat("\n");
        String path = file.getPath();
        // The caption is the size, a newline, then the text after the last slash. For example,
        // /sdcard/Pictures/a.png gives the size and a.png. A path without a slash is shown whole.
        int lastIndexOf = path.lastIndexOf("/");
        if (lastIndexOf != -1) {
            StringBuilder sb = new StringBuilder(s);
            holder.setText(2131297079, sb.append(path.substring(lastIndexOf + 1)).toString());
        } else {
            holder.setText(2131297079, s + path);
        }
    }
}
