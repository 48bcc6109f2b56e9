package app.helper

import B.a_2
import B.d_2
import B.e_2
import B.g_2
import C0.D_2
import C0.p_2
import D3.o_2
import X0.D0_2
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
import androidx.appcompat.widget.w1_2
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
import kotlin.text.StringsKt
import share.ShareLinkRegistry
import share.TextCallback
import v3.C_2
import v3.q_2
import v3.u_2
import v3.v_2
import v3.w_2
import v3.x_2
import v3.z_2

/**
 * Shared implementation whose behaviour depends on [kind]; [payload] holds the wrapped object.
 */
open class AppHelper(@JvmField val kind: Int, @JvmField var payload: Any?) :
    TextCallback, W0.a_2, r0.a_2, A0.c_2, J0.m_2, K3.d_2, L.d_2, L.f, O0.a_2 {

    constructor(kind: Int, flag: Boolean) : this(kind, null)

    constructor(context: Context?) : this(6, null) {
        payload = W1.a_2(context, 0.toByte())
    }

    constructor(kind: Int) : this(kind, null) {
        when (kind) {
            12 -> {
                payload = Any()
                Handler(Looper.getMainLooper(), H1.c_2(0, this))
            }
            21 -> {
                if (Build.VERSION.SDK_INT >= 26) {
                    payload = M.k_2(this)
                } else {
                    payload = M.j_2(this)
                }
            }
            22 -> {
                val builder = w_2()
                payload = x_2(builder)
            }
            else -> payload = G0.p_2(500L)
        }
    }

    constructor(root: LinearLayout?, textView: TextView?) : this(8, null) {
        payload = root
    }

    constructor(context: Context?, listener: GestureDetector.OnGestureListener?) : this(18, null) {
        payload = GestureDetector(context, listener, null)
    }

    constructor(textView: TextView?) : this(28, null) {
        payload = X.g_2(textView)
    }

    constructor(editText: EditText?) : this(27, null) {
        payload = C.i_2(editText)
    }

    constructor(contentUri: Uri?, description: ClipDescription?, linkUri: Uri?) : this(24, null) {
        if (Build.VERSION.SDK_INT >= 25) {
            payload = Q.e_2(contentUri, description, linkUri)
        } else {
            payload = A1.h_2(contentUri, description, linkUri, 9)
        }
    }

    constructor(info: ContentInfo) : this(17, info)

    constructor(app: App?, id: String?) : this(0, null) {
        val builder = g_2()
        payload = builder
        builder.a = app
        builder.b = id
    }

    constructor(context: Context?, info: ShortcutInfo) : this(0, null) {
        val builder = g_2()
        payload = builder
        builder.a = context
        builder.b = info.id
        a_2.r(info)
        val intents = info.intents
        // The builder gets a copy rather than sharing the array returned by info.intents.
        builder.c = Arrays.copyOf(intents, intents.size)
        builder.d = info.activity
        builder.e = info.shortLabel
        builder.f = info.longLabel
        builder.g = info.disabledMessage
        if (Build.VERSION.SDK_INT >= 28) {
            d_2.s(info)
        } else {
            a_2.C(info)
        }
        builder.j = info.categories
        val extras: PersistableBundle? = info.extras
        var locusCompat: A.g_2? = null
        // Extras store a person count plus one bundle per person under 1-based keys. A count of 2
        // reads "extraPerson_1" and "extraPerson_2". Without the count key, no persons are set.
        val persons: Array<z.w_2?>? = if (extras != null && extras.containsKey("extraPersonCount")) {
            val count = extras.getInt("extraPersonCount")
            val array = arrayOfNulls<z.w_2>(count)
            for (index in 0 until count) {
                array[index] = z.u_2.a(extras.getPersistableBundle("extraPerson_" + (index + 1)))
            }
            array
        } else {
            null
        }
        builder.i = persons
        a_2.v(info)
        a_2.x(info)
        val sdk = Build.VERSION.SDK_INT
        if (sdk >= 30) {
            e_2.o(info)
        }
        a_2.y(info)
        a_2.z(info)
        a_2.A(info)
        a_2.B(info)
        a_2.C(info)
        a_2.D(info)
        val current = payload as g_2
        // From API 29 the locus id comes from ShortcutInfo itself, and an empty id is rejected. On
        // older releases it exists only if it was saved under "extraLocusId" in the extras.
        if (sdk >= 29) {
            if (info.locusId != null) {
                val locus = info.locusId
                g2.c_2.j(locus, "locusId cannot be null")
                val id = A.f.b(locus)
                if (TextUtils.isEmpty(id)) {
                    throw IllegalArgumentException("id cannot be empty")
                }
                locusCompat = A.g_2(id)
            }
        } else {
            val extrasBundle: BaseBundle? = info.extras
            if (extrasBundle != null) {
                val string = extrasBundle.getString("extraLocusId")
                if (string != null) {
                    locusCompat = A.g_2(string)
                }
            }
        }
        current.k = locusCompat
        (payload as g_2).l = info.rank
        (payload as g_2).m = info.extras
    }

    constructor(data: ClipData?, source: Int) : this(16, B2.a_2.e(data, source))

    open fun performAction(virtualViewId: Int, action: Int, arguments: Bundle?): Boolean {
        return false
    }

    @Throws(IOException::class)
    open fun put(file: File, url: String) {
        // The file is sent as the PUT body with type application/zip.
        val mediaType: v_2 = u_2.b("application/zip")
        val body = z_2(mediaType, file)
        val headerList = ArrayList<String>(20)
        // The condition is always false.
        if (!TextUtils.isEmpty(null)) {
            val value = "<$url> (<null>)"
            D3.m_2.d("If")
            D3.m_2.f(value, "If")
            headerList.add("If")
            headerList.add(value.trim())
        }
        val headers = q_2(headerList.toTypedArray())
        val builder = I.e_2()
        builder.h(url)
        builder.f("PUT", body)
        builder.d = headers.c()
        execute(builder.d(), N2.a_2(1))
    }

    /**
     * Builds a new client from a field-by-field copy of the current one, with only g replaced by
     * an authenticator carrying user and password. The new client replaces payload, so later get,
     * put and execute calls use it. Requires payload to already hold an x_2, as constructor kind
     * 22 sets up.
     */
    open fun setCredentials(user: String?, password: String?) {
        val client = payload as x_2
        val builder = w_2()
        builder.a = client.a
        builder.b = client.b
        // Appended to the new builder's lists rather than assigned, so the old client's lists are
        // not modified.
        builder.c.addAll(client.c)
        builder.d.addAll(client.d)
        builder.e = client.e
        builder.f = client.f
        builder.g = client.g
        builder.h = client.h
        builder.i = client.i
        builder.j = client.j
        builder.k = client.k
        builder.l = client.l
        builder.m = client.m
        builder.n_2 = client.n
        builder.o = client.o
        builder.p = client.p
        builder.q = client.q
        builder.r = client.r
        builder.s = client.s
        builder.t = client.t
        builder.u = client.u
        builder.v = client.v
        builder.w = client.w
        builder.x = client.x
        builder.y = client.y
        builder.z = client.z
        val authenticator = C.i_2(12)
        authenticator.b = user
        authenticator.c = password
        builder.g = authenticator
        payload = x_2(builder)
    }

    @Throws(IOException::class)
    override fun a(count: Long): Long {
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
            // Only reached when skip returned 0 or less. A -1 here ends the loop early, so the
            // result can be below count.
            if (stream.read() == -1) {
                break
            }
            remaining -= 1L
        }
        return count - remaining
    }

    override fun b(resource: D_2?, options: A0.k_2?): D_2? {
        return if (resource == null) null else J0.d_2(payload as Resources, resource)
    }

    override fun c(): ClipData {
        return (payload as ContentInfo).clip
    }

    override fun d(): L.g_2 {
        return L.g_2(AppHelper((payload as ContentInfo.Builder).build()))
    }

    override fun e(bundle: Bundle?) {
        B2.a_2.k(payload as ContentInfo.Builder, bundle)
    }

    @Throws(IOException::class)
    override fun f(): Short {
        val read = (payload as InputStream).read()
        if (read == -1) {
            throw J0.l_2()
        }
        return read.toShort()
    }

    /**
     * Copies the whole stream into file through a 65536-byte buffer borrowed from the pool in
     * payload. Any IOException makes it return false and may leave a partly written file. The
     * input stream is not closed here.
     */
    override fun g(data: Any, file: File, options: A0.k_2?): Boolean {
        val stream = data as InputStream
        val pool = payload as D0.g_2
        val buffer = pool.d(ByteArray::class.java, 65536) as ByteArray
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
            // Closing inside the try means a failed close counts as failure. The close in finally
            // only matters when an exception skipped this line.
            output.close()
            success = true
        } catch (e: IOException) {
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
            // The buffer goes back to the pool on every path, including failure.
            pool.h(buffer)
        }
        return success
    }

    override fun getRoot(): View {
        return payload as LinearLayout
    }

    override fun getSource(): Int {
        return (payload as ContentInfo).source
    }

    @Throws(IOException::class)
    override fun h(): Int {
        // Big-endian 16-bit value. The left f() runs first, so the first byte is the high byte:
        // 0x12 then 0x34 gives 0x1234 (4660). Throws if either byte is missing.
        return (f().toInt() shl 8) or f().toInt()
    }

    /**
     * Kind 3 expects an A3.i_2 in payload, and every other kind expects a w1_2. Each field cast
     * must match, or a ClassCastException is thrown.
     */
    override fun i(): Any {
        when (kind) {
            3 -> {
                val holder = payload as A3.i_2
                val first = holder.c as p_2
                val second = holder.d as A1.h_2
                return C0.m_2(first, second)
            }
            else -> {
                val holder = payload as w1_2
                val first = holder.b as F0.f
                val firstCallback = holder.f as C0.q_2
                val secondCallback = holder.g as C0.q_2
                val second = holder.c as F0.f
                val third = holder.d as F0.f
                val fourth = holder.e as F0.f
                val extra = holder.h as A1.h_2
                return C0.u_2(first, second, third, fourth, firstCallback, secondCallback, extra)
            }
        }
    }

    override fun invoke(text: String) {
        when (kind) {
            1 -> {
                // Text is acted on only if it passes this check and a registered handler exists;
                // anything else is ignored silently. After handling, the clipboard is replaced by
                // an empty plain-text clip, which removes the link from it.
                if (StringsKt.d(text, "quickshort://share")) {
                    val uri = Uri.parse(text)
                    ShareLinkRegistry.getInstance()
                    val handler = ShareLinkRegistry.findHandler(uri)
                    if (handler != null) {
                        showToastRes(2131820716)
                        // Kind 1 expects a MainActivity in payload. Every other kind takes the
                        // branch below and expects a MainActivity2; any other payload makes the
                        // cast throw.
                        val context: Context = payload as MainActivity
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
            else -> {
                if (StringsKt.d(text, "quickshort://share")) {
                    val uri = Uri.parse(text)
                    ShareLinkRegistry.getInstance()
                    val handler = ShareLinkRegistry.findHandler(uri)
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

    override fun j(): Int {
        return (payload as ContentInfo).flags
    }

    @Throws(IOException::class)
    override fun l(length: Int, buffer: ByteArray): Int {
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
            throw J0.l_2()
        }
        return total
    }

    override fun m(): ContentInfo {
        return payload as ContentInfo
    }

    override fun n(uri: Uri?) {
        B2.a_2.j(payload as ContentInfo.Builder, uri)
    }

    /**
     * This method and the three below forward to the Flow.Subscriber held in payload. p wraps the
     * subscription in K3.b_2 before passing it on.
     */
    override fun o(e: Throwable) {
        (payload as Flow.Subscriber<Any?>).onError(e)
    }

    override fun onComplete() {
        (payload as Flow.Subscriber<Any?>).onComplete()
    }

    override fun p(subscription: K3.e_2) {
        (payload as Flow.Subscriber<Any?>).onSubscribe(K3.b_2(subscription))
    }

    override fun q(item: Any?) {
        (payload as Flow.Subscriber<Any?>).onNext(item)
    }

    override fun r(flags: Int) {
        B2.a_2.i(payload as ContentInfo.Builder, flags)
    }

    /**
     * Checks the object in payload and returns that same object. A null or empty label e throws
     * IllegalArgumentException, and so does a null or empty intent array c.
     */
    open fun build(): g_2 {
        val shortcut = payload as g_2
        if (TextUtils.isEmpty(shortcut.e)) {
            throw IllegalArgumentException("Shortcut must have a non-empty label")
        }
        val intents = shortcut.c
        if (intents == null || intents.isEmpty()) {
            throw IllegalArgumentException("Shortcut must have an intent")
        }
        return shortcut
    }

    open fun createNodeInfo(virtualViewId: Int): M.i_2? {
        return null
    }

    /**
     * Only kind 17 prints the wrapped ContentInfo. Every other kind uses the default text.
     */
    override fun toString(): String {
        when (kind) {
            17 -> return "ContentInfoCompat{" + (payload as ContentInfo) + "}"
            else -> return super.toString()
        }
    }

    @Throws(IOException::class)
    open fun execute(request: D0_2, handler: N2.c_2): Any? {
        val call = (payload as x_2).a(request)
        // A call object runs at most once. A second execute on the same call throws instead of
        // sending again.
        if (!call.e.compareAndSet(false, true)) {
            throw IllegalStateException("Already Executed")
        }
        call.d.h()
        call.f = o_2.a.g()
        val response: C_2 = try {
            val dispatcher: v3.o_2 = call.a.a
            // The call is added under the dispatcher's lock. The finally block hands it back to
            // the dispatcher on every path, including when call.g() throws.
            synchronized(dispatcher) {
                dispatcher.d.add(call)
            }
            call.g()
        } finally {
            val dispatcher: v3.o_2 = call.a.a
            dispatcher.b(dispatcher.d, call)
        }
        return handler.a(response)
    }

    open fun findFocus(focus: Int): M.i_2? {
        return null
    }

    @Throws(IOException::class)
    open fun get(url: String): InputStream {
        // The map is empty, so the array has length 0 and the loop never runs: no extra headers
        // are sent. Each entry would take two slots, name then value, both trimmed and checked by
        // D3.m_2 first.
        val headerMap: Map<String, String> = Collections.emptyMap()
        val namesAndValues = arrayOfNulls<String>(headerMap.size * 2)
        var index = 0
        for ((key, value) in headerMap) {
            val name = key.trim()
            val trimmedValue = value.trim()
            D3.m_2.d(name)
            D3.m_2.f(trimmedValue, name)
            namesAndValues[index] = name
            namesAndValues[index + 1] = trimmedValue
            index += 2
        }
        val headers = q_2(namesAndValues)
        val builder = I.e_2()
        builder.h(url)
        builder.f("GET", null)
        builder.d = headers.c()
        return execute(builder.d(), N2.a_2(0)) as InputStream
    }

    // Acquires and immediately releases the lock held in payload.
    open fun synchronizeOnLock() {
        synchronized(payload!!) {
            return
        }
    }

    companion object {
        @JvmField
        var sharedInstance: AppHelper? = null

        @JvmField
        var instance: AppHelper? = null

        @Volatile
        @JvmField
        var volatileInstance: AppHelper? = null

        @JvmStatic
        fun getInstance(): AppHelper {
            if (instance == null) {
                instance = AppHelper(13, false)
            }
            return (instance)!!
        }

        @JvmStatic
        fun obtainCollectionInfo(rowCount: Int, columnCount: Int, selectionMode: Int): AppHelper {
            return AppHelper(20, AccessibilityNodeInfo.CollectionInfo.obtain(rowCount, columnCount, false, selectionMode))
        }

        @JvmStatic
        fun showToast(context: Context?, type: Int, text: String?, duration: Int) {
            if (context == null) {
                return
            }
            // The old toast is cancelled first, so toasts do not queue up behind each other.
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
            // Type -1 shows the text as a plain toast with no prefix or colour.
            if (type == -1) {
                getInstance().payload = Toast.makeText(context, text, duration)
            } else if (Build.VERSION.SDK_INT >= 30) {
                val string = SpannableString(prefix + text)
                string.setSpan(ForegroundColorSpan(color), 0, string.length, 33)
                getInstance().payload = Toast.makeText(context, string, duration)
            } else {
                // Below API 30 the toast is a custom layout tinted with the colour and shown 200
                // pixels up from its gravity position.
                val toast = Toast(context)
                val view = LayoutInflater.from(context).inflate(2131493005, null)
                val textView = if (view is TextView) view else view.findViewById<TextView>(2131297112)
                // mutate() keeps the tint off the drawable state shared with other views inflated
                // from the same resource.
                view.background.mutate().setTint(color)
                textView.setText(prefix + text)
                toast.setView(view)
                toast.setGravity(81, 0, 200)
                getInstance().payload = toast
            }
            if ((getInstance().payload as Toast?) != null) {
                (getInstance().payload as Toast).show()
            }
        }

        @JvmStatic
        fun showPlainToast(message: String?) {
            try {
                AppHelper.showToast(App.d, 4, message, 0)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return
        }

        @JvmStatic
        fun showToastRes(messageRes: Int) {
            val context: Context? = App.d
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
            val context: Context? = App.d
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
            if (!TextUtils.isEmpty(message)) {
                try {
                    AppHelper.showToast(App.d, 2, message, 0)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return
            }

            return
        }

        @JvmStatic
        fun showSuccessRes(messageRes: Int) {
            val context: Context? = App.d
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
            val context: Context? = App.d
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
