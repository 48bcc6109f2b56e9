/*
 * Gathers several callback roles in one class, with the kind field choosing what create produces.
 * parseResources turns a WebDAV multistatus reply into a list of HistoryRecord objects. The bitmap
 * methods always allocate new bitmaps, and most cache and disk methods do nothing. The companion
 * holds byte-level helpers: a binary search over a sorted newline-separated suffix table,
 * length-prefixed encoding of protocol names, and hex and UTF-8 conversion to ByteSequence.
 */
package app.pool

import android.graphics.Bitmap
import android.os.Build
import android.util.Log
import android.view.View
import app.helper.QrRenderer
import bitmap.BitmapPool
import cache.DigestContainer
import cache.DiskCache
import com.thegrizzlylabs.sardineandroid.model.Multistatus
import com.thegrizzlylabs.sardineandroid.model.Response
import compat.BaseFragment
import decode.DecodeCallbacks
import engine.PooledResource
import engine.Resource
import errors.DavResponseException
import gif.GifDrawable
import gif.GifFrameLoader
import handler.ResponseCallback
import hex.HexDigits
import io.bytes.ByteBuilder
import io.bytes.ByteSequence
import load.CacheKeyUpdater
import load.DecodeOptions
import load.Key
import load.ResourceEncoder
import model.HistoryRecord
import okhttp3.internal.publicsuffix.PublicSuffixDatabase
import org.xml.sax.SAXException
import pool.ObjectFactory
import shared.FileNameFactory
import com.bumptech.glide.util.ByteBufferUtil
import v3.Protocol
import v3.Response2
import w3.ArrayUtils
import xml.DavHelper
import java.io.File
import java.io.IOException
import java.net.URISyntaxException
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class PoolFactory(@JvmField val kind: Int) :
    CacheKeyUpdater, ObjectFactory, BitmapPool, DiskCache, DecodeCallbacks, ResourceEncoder, ResponseCallback {

    constructor(view: View, kind: Int) : this(kind) {
        when (kind) {
            21 -> {
                if (Build.VERSION.SDK_INT >= 30) {
                    BaseFragment(view, 20)
                } else {
                    PoolFactory(view, 20)
                }
            }
        }
    }

    @Throws(IOException::class)
    override fun parseResources(httpResponse: Response2): Any {
        // The response is checked first, so only a reply that passes QrRenderer.checkResponse is
        // parsed.
        QrRenderer.checkResponse(httpResponse)
        val entity = httpResponse.body
            ?: throw DavResponseException("No entity found in response", httpResponse.code, httpResponse.message)
        val stream = entity.source().inputStream()
        // SAXException is caught before the general Exception, so XML parse errors become a
        // RuntimeException and every other failure becomes an IOException.
        val multistatus = try {
            val serializer = DavHelper.serializer()
            serializer.read(Multistatus::class.java, stream)
        } catch (e: SAXException) {
            throw RuntimeException(e.message, e)
        } catch (e: Exception) {
            throw IOException("Not a valid DAV response", e)
        }
        val responses: List<Response> = multistatus.response
        val list: MutableList<HistoryRecord> = ArrayList(responses.size)
        // Entries whose href is not a valid URI are logged and skipped, so the list can be shorter
        // than the reply and keeps the server's order.
        for (response in responses) {
            try {
                list.add(HistoryRecord(response))
            } catch (e: URISyntaxException) {
                Log.w("f", "Ignore resource with invalid URI " + response.href)
            }
        }
        return list
    }

    override fun getResourceFile(key: Key): File? {
        // Always null, so callers never receive a cached file from here.
        return null
    }

    override fun writeTo(key: Key, writer: FileNameFactory) {
    }

    override fun clear() {
    }

    override fun updateDigest(keyBytes: ByteArray, value: Any?, digest: MessageDigest) {
    }

    /**
     * Every request allocates a new bitmap; nothing is reused from a pool.
     */
    override fun obtainBitmap(width: Int, height: Int, config: Bitmap.Config): Bitmap {
        return Bitmap.createBitmap(width, height, config)
    }

    override fun getBitmap(width: Int, height: Int, config: Bitmap.Config): Bitmap {
        return Bitmap.createBitmap(width, height, config)
    }

    override fun writeGifData(data: Any, file: File, options: DecodeOptions): Boolean {
        // The data must be a Resource that wraps a GifDrawable; any other type throws
        // ClassCastException, which is not caught here.
        val gifDrawable = (data as Resource<*>).get() as GifDrawable
        try {
            // A read-only view of the decoder's raw GIF bytes is written as-is, with no
            // re-encoding; an IOException is logged only when WARN logging is enabled, and false
            // is returned.
            val byteBuffer = (gifDrawable.state.frameLoader as GifFrameLoader).decoder.data.asReadOnlyBuffer()
            ByteBufferUtil.toFile(byteBuffer, file)
            return true
        } catch (e: IOException) {
            if (Log.isLoggable("GifEncoder", Log.WARN)) {
                Log.w("GifEncoder", "Failed to encode GIF drawable data", e)
            }
        }
        return false
    }

    override fun releaseBitmap(bitmap: Bitmap) {
        // Once recycled, the bitmap must not be drawn or read again.
        bitmap.recycle()
    }

    override fun create(): Any {
        // Kind 5 produces a PooledResource; every other kind produces a DigestContainer holding a
        // new SHA-256 MessageDigest.
        return if (this.kind == 5) {
            PooledResource()
        } else {
            try {
                DigestContainer(
                    MessageDigest.getInstance("SHA-256")
                )
            } catch (e: NoSuchAlgorithmException) {
                throw RuntimeException(e)
            }
        }
    }

    override fun putBitmap(pool: BitmapPool, bitmap: Bitmap) {
    }

    override fun getVersion(options: DecodeOptions): Int {
        return 1
    }

    override fun trimMemory(level: Int) {
    }

    override fun flush() {
    }

    override fun close() {
    }

    companion object {
        @JvmField
        var instance: PoolFactory? = null

        /**
         * Binary search over the newline-separated entries of [bytes] for the entry that equals
         * the labels from [labelIndex] on, joined with dots.
         */
        @JvmStatic
        fun findSuffix(bytes: ByteArray, labels: Array<ByteArray>, labelIndex: Int): String? {
            // The search range [low, high) covers byte offsets. Each probe moves back from the
            // midpoint to the start of its line and forward to the next newline. Each entry,
            // including the last, must be followed by a newline, and entries must not be empty, or
            // the forward scan runs past the array.
            val marker = PublicSuffixDatabase.e
            var high = bytes.size
            var low = 0
            while (low < high) {
                var mid = (low + high) / 2
                while (mid > -1 && bytes[mid] != '\n'.code.toByte()) {
                    mid--
                }
                val lineStart = mid + 1
                var offset = 1
                var lineEnd: Int
                while (true) {
                    lineEnd = lineStart + offset
                    if (bytes[lineEnd] == '\n'.code.toByte()) {
                        break
                    }
                    offset++
                }
                val lineLength = lineEnd - lineStart
                var currentLabel = labelIndex
                var expectDot = false
                var labelByte = 0
                var lineByte = 0
                var compareResult: Int
                // The line is compared byte by byte, as unsigned values, with the labels joined by
                // '.'. The loop stops at the first difference, at the end of the line, or after
                // the last label.
                while (true) {
                    val expected: Int
                    if (expectDot) {
                        expected = 46
                        expectDot = false
                    } else {
                        val labelBytes = ArrayUtils.BYTES
                        expected = labels[currentLabel][labelByte].toInt() and 255
                    }
                    val lineBytes = ArrayUtils.BYTES
                    compareResult = expected - (bytes[lineStart + lineByte].toInt() and 255)
                    if (compareResult != 0) {
                        break
                    }
                    lineByte++
                    labelByte++
                    if (lineByte == lineLength) {
                        break
                    }
                    if (labels[currentLabel].size != labelByte) {
                        continue
                    }
                    if (currentLabel == labels.size - 1) {
                        break
                    }
                    currentLabel++
                    expectDot = true
                    // labelByte is set to -1 because the dot compare that follows increments it to
                    // 0, the first byte of the next label.
                    labelByte = -1
                }
                if (compareResult >= 0) {
                    if (compareResult > 0) {
                        // The query sorts after this line, so the search continues past its
                        // newline.
                        low = lineEnd + 1
                        continue
                    }
                    // On a common prefix, the bytes left on each side decide the result. For
                    // labels ["co","uk"] against the line "co.uk", both counts reach 0 and the
                    // line is returned. If the query has more bytes left, the search moves right;
                    // if it has fewer, it moves left.
                    val lineBytesLeft = lineLength - lineByte
                    var labelBytesLeft = labels[currentLabel].size - labelByte
                    val labelCount = labels.size
                    for (next in currentLabel + 1 until labelCount) {
                        labelBytesLeft += labels[next].size
                    }
                    if (labelBytesLeft >= lineBytesLeft) {
                        if (labelBytesLeft <= lineBytesLeft) {
                            return String(bytes, lineStart, lineLength, StandardCharsets.UTF_8)
                        }
                        low = lineEnd + 1
                        continue
                    }
                }
                // The query sorts before this line, so the upper bound drops to the newline just
                // before it.
                high = mid
            }
            return null
        }

        @JvmStatic
        fun filterProtocols(protocols: List<Protocol>): ArrayList<String> {
            val kept: MutableList<Protocol> = ArrayList()
            for (protocol in protocols) {
                // HTTP_1_0 entries are removed, and the remaining protocols keep their order.
                if (protocol !== Protocol.HTTP_1_0) kept.add(protocol)
            }
            val filtered = ArrayList<String>(kept.size)
            for (protocol in kept) {
                filtered.add(protocol.value)
            }
            return filtered
        }

        @JvmStatic
        fun encodeProtocols(protocols: List<Protocol>): ByteArray {
            val prefix = ByteBuilder()
            for (name in filterProtocols(protocols)) {
                // Each name is written as a one-byte length followed by its text. A protocol whose
                // value is "h2" becomes the byte 2 and then "h2".
                prefix.writeByte(name.length)
                prefix.writeText(name)
            }
            return prefix.readBytes(prefix.size)
        }

        @JvmStatic
        fun isDalvik(): Boolean {
            // The literal comes first, so a missing java.vm.name property gives false instead of
            // throwing.
            return "Dalvik" == System.getProperty("java.vm.name")
        }

        @JvmStatic
        fun decodeHex(hex: String): ByteSequence {
            // Two hex characters make one byte, so an odd length is rejected before any decoding.
            if (hex.length % 2 != 0) {
                throw IllegalArgumentException("Unexpected hex string: $hex")
            }
            val result = ByteArray(hex.length / 2)
            for (i in result.indices) {
                val d1 = HexDigits.decode(hex[i * 2])
                val d2 = HexDigits.decode(hex[i * 2 + 1])
                // The first character is the high nibble. If HexDigits.decode gives 1 for '1' and
                // 15 for 'f', then "1f" becomes (1 shl 4) + 15 = 31.
                result[i] = ((d1 shl 4) + d2).toByte()
            }
            return ByteSequence(result)
        }

        /** Returns a byte string containing an encoded copy of `s`.  */
        @JvmStatic
        fun encodeUtf8(s: String): ByteSequence {
            val byteString = ByteSequence(s.toByteArray(Charsets.UTF_8))
            // The source string is kept alongside the bytes, so its text is available without
            // decoding them again.
            byteString.text = s
            return byteString
        }
    }
}
