/*
 * Wraps one object in payload, and the integer kind chosen by the constructor decides what that
 * object is: an OkHttpClient for WebDAV-style requests, an InputStream, a ContentInfo or its
 * builder, a Flow.Subscriber, a shortcut builder, an emoji helper, a layout, an ArrayPool or
 * Resources for Glide, or a Toast. Each method casts payload to the one type it needs, so a method
 * works only on an instance built with a matching kind and otherwise throws ClassCastException.
 * For HTTP, put and get build a request, execute runs it synchronously, and a companion handler
 * checks the status. The companion's toast helpers all go through showToast, which keeps the last
 * Toast in the payload of the shared getInstance object so that each new toast cancels the one
 * before it.
 */
package app.helper

import androidx.core.content.pm.ShortcutInfoCompat
import com.bumptech.glide.load.engine.Resource
import okhttp3.Request
import android.content.ClipData
import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.ShortcutInfo
import android.content.res.Resources
import android.net.Uri
import android.os.BaseBundle
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PersistableBundle
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.ContentInfo
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.ContentInfoCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.viewbinding.ViewBinding
import com.renravik.quickpay.App
import com.renravik.quickpay.MainActivity
import com.renravik.quickpay.MainActivity2
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.Arrays
import java.util.Collections
import java.util.concurrent.Flow
import app.util.LinkRouter as ShareLinkRegistry
import share.TextCallback
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import androidx.core.view.inputmethod.InputContentInfoCompat
import androidx.emoji2.viewsintegration.EmojiEditTextHelper
import androidx.emoji2.viewsintegration.EmojiTextViewHelper
import com.bumptech.glide.load.Encoder
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool
import com.bumptech.glide.load.model.ModelCache
import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder
import java.io.EOFException
import okhttp3.Credentials
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.Response

/**
 * Shared implementation whose behaviour depends on [kind]; [payload] holds the wrapped object.
 */
open class AppHelper(@JvmField val kind: Int, @JvmField var payload: Any?) :
    TextCallback, ViewBinding, Encoder<Any>, ResourceTranscoder<Bitmap, BitmapDrawable> {

    /**
     * Leaves payload null; getInstance uses this form with kind 13, and showToast later stores the
     * current Toast in that payload.
     */
    constructor(kind: Int, flag: Boolean) : this(kind, null)

    /**
     * Kind 6; payload is set after the primary constructor has run, so the primary constructor
     * only ever sees null.
     */
    constructor(context: Context?) : this(6, null) {
        payload = context
    }

    /**
     * Kinds 12, 21 and 22 get their own payload, and every other kind gets a ModelCache of size
     * 500. For example, AppHelper(22) holds an OkHttpClient for put, get, execute and
     * setCredentials, while AppHelper(5) holds a ModelCache, and calling execute on it throws
     * ClassCastException.
     */
    constructor(kind: Int) : this(kind, null) {
        when (kind) {
            12 -> {
                // A plain object that synchronizeOnLock can lock on.
                payload = Any()
                Handler(Looper.getMainLooper())
            }
            21 -> {
                payload = androidx.core.view.accessibility.AccessibilityNodeProviderCompat()
            }
            22 -> {
                val builder = OkHttpClient.Builder()
                // A client with OkHttp defaults; setCredentials later replaces it with a copy that
                // adds an authenticator.
                payload = builder.build()
            }
            else -> payload = ModelCache<Any, Any>(500L)
        }
    }

    /**
     * Kind 8; getRoot returns this layout.
     */
    constructor(root: LinearLayout?, textView: TextView?) : this(8, null) {
        payload = root
    }

    constructor(context: Context?, listener: GestureDetector.OnGestureListener?) : this(18, null) {
        payload = GestureDetector(context, listener, null)
    }

    constructor(textView: TextView?) : this(28, null) {
        // A null textView throws NullPointerException here, and the same goes for the editText in
        // the next constructor.
        payload = EmojiTextViewHelper(textView!!)
    }

    constructor(editText: EditText?) : this(27, null) {
        payload = EmojiEditTextHelper(editText!!)
    }

    /**
     * contentUri and description must be non-null; linkUri may be null.
     */
    constructor(contentUri: Uri?, description: ClipDescription?, linkUri: Uri?) : this(24, null) {
        payload = InputContentInfoCompat(contentUri!!, description!!, linkUri)
    }

    /**
     * Kind 17; c, getSource, j and m read this ContentInfo, and toString prints it.
     */
    constructor(info: ContentInfo) : this(17, info)

    /**
     * Kind 0 with an empty shortcut builder for id; build() finishes it.
     */
    constructor(app: App?, id: String?) : this(0, null) {
        payload = ShortcutInfoCompat.Builder(app!!, id!!)
    }

    // Copies id, intents, activity, labels, persons, categories, locus id, rank and extras of info.
    constructor(context: Context?, info: ShortcutInfo) : this(0, null) {
        payload = ShortcutInfoCompat.Builder(context!!, info)
    }

    /**
     * Kind 16; payload is a ContentInfo.Builder that d, e, n and r work on, and
     * android.view.ContentInfo needs API 31 or higher.
     */
    constructor(data: ClipData?, source: Int) : this(16, ContentInfo.Builder(data!!, source))

    /**
     * Returns false for every action unless a subclass overrides it.
     */
    open fun performAction(virtualViewId: Int, action: Int, arguments: Bundle?): Boolean {
        return false
    }

    @Throws(IOException::class)
    open fun put(file: File, url: String) {
        // The body reads the file only when OkHttp writes the request, so the file must still
        // exist while execute runs.
        val mediaType: MediaType = "application/zip".toMediaType()
        val body = file.asRequestBody(mediaType)
        val headerList = ArrayList<String>(20)
        // The condition is always false.
        if (!TextUtils.isEmpty(null)) {
            val value = "<$url> (<null>)"
            // headersOf checks the name and the value.
            Headers.headersOf("If", value)
            headerList.add("If")
            headerList.add(value.trim())
        }
        // With headerList empty, this yields an empty Headers, and builder.headers replaces any
        // headers set before it.
        val headers = Headers.headersOf(*headerList.toTypedArray())
        val builder = Request.Builder()
        builder.url(url)
        builder.method("PUT", body)
        builder.headers(headers)
        // Runs on the calling thread; VOID_HANDLER throws IOException for a status outside
        // 200..299 and otherwise closes the response.
        execute(builder.build(), VOID_HANDLER)
    }

    open fun setCredentials(user: String?, password: String?) {
        // payload must be the kind 22 client; a null user or password becomes an empty string in
        // the credential.
        val client = payload as OkHttpClient
        // The new client copies every setting of the current one; only the authenticator, which
        // answers a 401 with basic credentials for user and password, is replaced.
        val builder = client.newBuilder()
        builder.authenticator { _, response ->
            val credential = Credentials.basic(user ?: "", password ?: "")
            // If the failed request already carried these same credentials, returning null stops
            // OkHttp from retrying, so wrong credentials end in the 401 response rather than
            // repeated attempts.
            if (response.request.header("Authorization") == credential) {
                null
            } else {
                response.request.newBuilder().header("Authorization", credential).build()
            }
        }
        // Calls already started on the old client keep using it; only later calls use the new one.
        payload = builder.build()
    }

    @Throws(IOException::class)
    fun a(count: Long): Long {
        if (count < 0L) {
            return 0L
        }
        var remaining = count
        while (remaining > 0L) {
            val stream = payload as InputStream
            val skipped = stream.skip(remaining)
            if (skipped > 0L) {
                remaining -= skipped
                continue
            }
            if (stream.read() == -1) {
                break
            }
            remaining -= 1L
        }
        return count - remaining
    }

    override fun transcode(resource: Resource<Bitmap>, options: Options): Resource<BitmapDrawable>? {
        // payload must hold Resources; the drawable is only built when the resulting resource is
        // first used.
        return LazyBitmapDrawableResource.obtain(payload as Resources, resource)
    }

    fun c(): ClipData {
        // payload must be a ContentInfo (kind 17 or m's caller).
        return (payload as ContentInfo).clip
    }

    fun d(): ContentInfoCompat {
        // Builds from the builder's current clip, source, flags, link and extras, so e, n and r
        // must come first to have an effect.
        return ContentInfoCompat.toContentInfoCompat((payload as ContentInfo.Builder).build())
    }

    fun e(bundle: Bundle?) {
        (payload as ContentInfo.Builder).setExtras(bundle)
    }

    @Throws(IOException::class)
    fun f(): Short {
        val read = (payload as InputStream).read()
        if (read == -1) {
            throw EOFException()
        }
        return read.toShort()
    }

    override fun encode(data: Any, file: File, options: Options): Boolean {
        // Copies the whole stream into file. It returns true only if every byte was written and
        // the close succeeded; the input stream is left open for the caller.
        val stream = data as InputStream
        val pool = payload as ArrayPool
        // The buffer goes back to the pool in finally on every path, so the pool can reuse it.
        val buffer = pool.get(65536, ByteArray::class.java)
        var success = false
        var output: OutputStream? = null
        try {
            output = FileOutputStream(file)
            while (true) {
                val read = stream.read(buffer)
                if (read == -1) {
                    break
                }
                output.write(buffer, 0, read)
            }
            // Closing inside try makes a failed close count as failure; the second close in
            // finally does nothing for a stream that is already closed.
            output.close()
            success = true
        } catch (e: IOException) {
            // Level 3 is Log.DEBUG, so the failure is logged only when debug logging is enabled
            // for this tag.
            if (Log.isLoggable("StreamEncoder", 3)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e)
            }
        } finally {
            if (output != null) {
                try {
                    output.close()
                } catch (ignored: IOException) {
                }
            }
            pool.put(buffer)
        }
        return success
    }

    override fun getRoot(): View {
        // Valid only for kind 8.
        return payload as LinearLayout
    }

    fun getSource(): Int {
        return (payload as ContentInfo).source
    }

    @Throws(IOException::class)
    fun h(): Int {
        // Big-endian 16-bit read: Kotlin evaluates the left f() first, so the first byte is the
        // high one. Example: bytes 0x12, 0x34 give 0x1234 = 4660. The end of the stream on either
        // byte throws EOFException.
        return (f().toInt() shl 8) or f().toInt()
    }

    /**
     * Both branches do the same thing, except that kind 1 expects payload to be a MainActivity and
     * every other kind a MainActivity2. Text without the share-link prefix, or one the registry
     * does not resolve, is ignored.
     */
    override fun invoke(text: String) {
        when (kind) {
            1 -> {
                if (text.startsWith("quickshort://share")) {
                    val uri = Uri.parse(text)
                    val handler = ShareLinkRegistry.getInstance().resolve(uri)
                    if (handler != null) {
                        // The toast goes through App.instance, not the activity in payload.
                        showToastRes(2131820716)
                        val context: Context = payload as MainActivity
                        handler.handle(context, uri)
                        val systemService = context.getSystemService("clipboard")
                        // If the service is missing or is not a ClipboardManager, the clipboard
                        // step is skipped.
                        val manager: ClipboardManager? = if (systemService is ClipboardManager) {
                            systemService
                        } else {
                            null
                        }
                        // Replaces the primary clip with an empty text clip, so the handled link
                        // no longer sits on the clipboard.
                        val data = ClipData.newPlainText(context.getString(2131820637), "")
                        if (manager != null) {
                            manager.setPrimaryClip(data)
                        }
                    }
                }
                return
            }
            else -> {
                if (text.startsWith("quickshort://share")) {
                    val uri = Uri.parse(text)
                    val handler = ShareLinkRegistry.getInstance().resolve(uri)
                    if (handler != null) {
                        showToastRes(2131820716)
                        val context: Context = payload as MainActivity2
                        handler.handle(context, uri)
                        val systemService = context.getSystemService("clipboard")
                        val manager: ClipboardManager? = if (systemService is ClipboardManager) {
                            systemService
                        } else {
                            null
                        }
                        val data = ClipData.newPlainText(context.getString(2131820637), "")
                        if (manager != null) {
                            manager.setPrimaryClip(data)
                        }
                    }
                }
                return
            }
        }
    }

    fun j(): Int {
        return (payload as ContentInfo).flags
    }

    @Throws(IOException::class)
    fun l(length: Int, buffer: ByteArray): Int {
        var total = 0
        var read = 0
        while (total < length) {
            read = (payload as InputStream).read(buffer, total, length - total)
            if (read == -1) {
                break
            }
            total += read
        }
        if (total == 0 && read == -1) {
            throw EOFException()
        }
        return total
    }

    fun m(): ContentInfo {
        return payload as ContentInfo
    }

    fun n(uri: Uri?) {
        (payload as ContentInfo.Builder).setLinkUri(uri)
    }

    /**
     * This method and the three below forward to the Flow.Subscriber held in payload.
     */
    fun o(e: Throwable) {
        (payload as Flow.Subscriber<Any?>).onError(e)
    }

    fun onComplete() {
        (payload as Flow.Subscriber<Any?>).onComplete()
    }

    /**
     * By the Flow rules, p comes first, then any q calls, then at most one of o or onComplete.
     */
    fun p(subscription: Flow.Subscription) {
        (payload as Flow.Subscriber<Any?>).onSubscribe(subscription)
    }

    fun q(item: Any?) {
        (payload as Flow.Subscriber<Any?>).onNext(item)
    }

    fun r(flags: Int) {
        (payload as ContentInfo.Builder).setFlags(flags)
    }

    open fun build(): ShortcutInfoCompat {
        // ShortcutInfoCompat.Builder.build throws IllegalArgumentException for both cases.
        return (payload as ShortcutInfoCompat.Builder).build()
    }

    open fun createNodeInfo(virtualViewId: Int): AccessibilityNodeInfoCompat? {
        // Returns null, so no virtual node exists unless a subclass overrides this.
        return null
    }

    override fun toString(): String {
        // Kind 17 prints its ContentInfo; every other kind uses the default Object text.
        when (kind) {
            17 -> return "ContentInfoCompat{" + (payload as ContentInfo) + "}"
            else -> return super.toString()
        }
    }

    @Throws(IOException::class)
    open fun execute(request: Request, handler: (Response) -> Any?): Any? {
        val call = (payload as OkHttpClient).newCall(request)
        // A call object runs at most once; the client's dispatcher tracks it while it runs.
        val response: Response = call.execute()
        return handler(response)
    }

    open fun findFocus(focus: Int): AccessibilityNodeInfoCompat? {
        // Returns null, meaning no focused node, unless a subclass overrides this.
        return null
    }

    @Throws(IOException::class)
    open fun get(url: String): InputStream {
        // The map is empty, so the loop adds nothing and the request goes out with no extra
        // headers.
        val headerMap: Map<String, String> = Collections.emptyMap()
        val namesAndValues = arrayOfNulls<String>(headerMap.size * 2)
        var index = 0
        for ((key, value) in headerMap) {
            val name = key.trim()
            val trimmedValue = value.trim()
            // headersOf checks the name and the value.
            Headers.headersOf(name, trimmedValue)
            namesAndValues[index] = name
            namesAndValues[index + 1] = trimmedValue
            index += 2
        }
        val headers = Headers.headersOf(*namesAndValues.map { it!! }.toTypedArray())
        val builder = Request.Builder()
        builder.url(url)
        builder.method("GET", null)
        builder.headers(headers)
        // The caller must close the returned stream, which also releases the response. A status
        // outside 200..299 throws IOException before any stream is returned.
        return execute(builder.build(), STREAM_HANDLER) as InputStream
    }

    // Acquires and immediately releases the lock held in payload.
    open fun synchronizeOnLock() {
        // payload must be non-null or this throws NullPointerException; kind 12 gives a plain
        // object for this.
        synchronized(payload!!) {
            return
        }
    }

    companion object {
        @JvmField
        var sharedInstance: AppHelper? = null

        /**
         * Set on the first getInstance call; its payload holds the last Toast that showToast
         * shown.
         */
        @JvmField
        var instance: AppHelper? = null

        @Volatile
        @JvmField
        var volatileInstance: AppHelper? = null

        // The WebDAV response handlers: a status outside 200..299 throws; STREAM_HANDLER returns
        // the body stream, VOID_HANDLER closes the response.
        private fun checked(response: Response): Response {
            // Closes the response before throwing so its connection is freed; a 404 gives a
            // message ending in "(404 Not Found)".
            if (!response.isSuccessful) {
                response.close()
                throw IOException("Error contacting " + response.request.url + " (" + response.code + " " + response.message + ")")
            }
            return response
        }

        @JvmField
        val STREAM_HANDLER: (Response) -> Any? = { checked(it).body!!.byteStream() }

        @JvmField
        val VOID_HANDLER: (Response) -> Any? = { checked(it).close(); null }

        @JvmStatic
        fun getInstance(): AppHelper {
            if (instance == null) {
                instance = AppHelper(13, false)
            }
            return (instance)!!
        }

        @JvmStatic
        fun obtainCollectionInfo(rowCount: Int, columnCount: Int, selectionMode: Int): AppHelper {
            // Kind 20 holding a non-hierarchical collection description.
            return AppHelper(20, AccessibilityNodeInfo.CollectionInfo.obtain(rowCount, columnCount, false, selectionMode))
        }

        @JvmStatic
        fun showToast(context: Context?, type: Int, text: String?, duration: Int) {
            if (context == null) {
                return
            }
            // Cancelling the previous toast makes a new message replace it right away instead of
            // waiting in the queue behind it.
            if ((getInstance().payload as Toast?) != null) {
                (getInstance().payload as Toast).cancel()
            }
            val color: Int
            val prefix: String?
            if (type >= 0) {
                if (type == 0) {
                    color = context.resources.getColor(2131100742)
                    prefix = "\u2705 "
                } else if (type == 1) {
                    color = context.resources.getColor(2131100743)
                    prefix = "\u26a0 "
                } else if (type == 2) {
                    color = context.resources.getColor(2131100740)
                    prefix = "\u274c "
                } else {
                    prefix = "\u24d8 "
                    if (type == 3) {
                        color = -16777216
                    } else {
                        color = context.resources.getColor(2131100741)
                    }
                }
            } else {
                prefix = null
                color = 0
            }
            if (type == -1) {
                getInstance().payload = Toast.makeText(context, text, duration)
            } else if (Build.VERSION.SDK_INT >= 30) {
                // On API 30 and above, one span colours the whole prefix and text; flag 33 is
                // SPAN_EXCLUSIVE_EXCLUSIVE.
                val string = SpannableString(prefix + text)
                string.setSpan(ForegroundColorSpan(color), 0, string.length, 33)
                getInstance().payload = Toast.makeText(context, string, duration)
            } else {
                val toast = Toast(context)
                val view = LayoutInflater.from(context).inflate(2131493005, null)
                // The inflated root may itself be the TextView; otherwise the TextView is looked
                // up inside it.
                val textView = if (view is TextView) view else view.findViewById<TextView>(2131297112)
                // mutate keeps the tint from reaching other views that share the same background
                // drawable.
                view.background.mutate().setTint(color)
                textView.setText(prefix + text)
                toast.setView(view)
                // Gravity 81 is bottom with horizontal centring, 200 pixels above the bottom edge.
                toast.setGravity(81, 0, 200)
                getInstance().payload = toast
            }
            // The Toast stored just above is shown; the next call to showToast cancels it.
            if ((getInstance().payload as Toast?) != null) {
                (getInstance().payload as Toast).show()
            }
        }

        @JvmStatic
        fun showPlainToast(message: String?) {
            try {
                // Type 4 is the info style, and duration 0 is Toast.LENGTH_SHORT; any exception is
                // printed and not rethrown.
                AppHelper.showToast(App.instance, 4, message, 0)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return
        }

        @JvmStatic
        fun showToastRes(messageRes: Int) {
            val context: Context? = App.instance
            // A resource id of 0, or a null App.instance, shows nothing.
            if (messageRes != 0) {
                if (context == null) {
                    return
                }

                val message = context.getString(messageRes)
                try {
                    AppHelper.showToast(context, 4, message, 0)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                return
            }

            return
        }

        @JvmStatic
        fun showErrorRes(messageRes: Int) {
            val context: Context? = App.instance
            // Same checks as showToastRes, but with type 2, the error style.
            if (messageRes != 0) {
                if (context == null) {
                    return
                }

                val message = context.getString(messageRes)
                try {
                    AppHelper.showToast(context, 2, message, 0)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                return
            }

            return
        }

        @JvmStatic
        fun showErrorToast(message: String?) {
            // A null or empty message shows nothing.
            if (!TextUtils.isEmpty(message)) {
                try {
                    AppHelper.showToast(App.instance, 2, message, 0)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return
            }

            return
        }

        @JvmStatic
        fun showSuccessRes(messageRes: Int) {
            val context: Context? = App.instance
            // Type 0, the success style; an id of 0 or a null App.instance shows nothing.
            if (messageRes != 0) {
                if (context == null) {
                    return
                }

                val message = context.getString(messageRes)
                try {
                    AppHelper.showToast(context, 0, message, 0)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                return
            }

            return
        }

        @JvmStatic
        fun showWarningRes(messageRes: Int) {
            val context: Context? = App.instance
            // Type 1, the warning style, with the same checks as the other resource helpers.
            if (messageRes != 0) {
                if (context == null) {
                    return
                }

                val message = context.getString(messageRes)
                try {
                    AppHelper.showToast(context, 1, message, 0)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                return
            }

            return
        }
    }
}
