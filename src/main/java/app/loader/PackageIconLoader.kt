package app.loader

import android.content.Context
import android.content.pm.PackageItemInfo
import android.graphics.drawable.Drawable
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.signature.ObjectKey

/**
 * Lets Glide load the icon of an app, activity or other package component (PackageItemInfo) as a
 * Drawable, through the PackageManager of [context]. Registered by AppIconModule.
 */
class PackageIconLoader(private val context: Context) : ModelLoaderFactory<PackageItemInfo, Drawable> {

    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<PackageItemInfo, Drawable> =
        object : ModelLoader<PackageItemInfo, Drawable> {
            override fun buildLoadData(model: PackageItemInfo, width: Int, height: Int, options: Options) =
                ModelLoader.LoadData(ObjectKey(model.packageName + "/" + model.name), IconFetcher(model))

            override fun handles(model: PackageItemInfo): Boolean = true
        }

    override fun teardown() {}

    private inner class IconFetcher(private val info: PackageItemInfo) : DataFetcher<Drawable> {
        override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in Drawable>) {
            try {
                callback.onDataReady(info.loadIcon(context.packageManager))
            } catch (e: Exception) {
                callback.onLoadFailed(e)
            }
        }

        override fun cleanup() {}

        override fun cancel() {}

        override fun getDataClass(): Class<Drawable> = Drawable::class.java

        override fun getDataSource(): DataSource = DataSource.LOCAL
    }
}
