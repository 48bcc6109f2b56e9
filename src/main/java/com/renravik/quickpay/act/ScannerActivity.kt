/*
 * An activity that hosts an HMS Scan Kit RemoteView for live camera scanning and also lets the
 * user pick an image to decode. onCreate builds the view using the format from the intent extra,
 * falling back to getDefFormat. It forwards lifecycle and permission callbacks to the view and
 * sends camera results through onScanResult. Gallery picks come back in onActivityResult and are
 * decoded on an IO coroutine by decodeBitmap, which retries once on a centre crop. Both paths call
 * handleResult(Array) and, when that returns false, handleResult(String); by default that one
 * returns the text under "SCAN_RESULT" with RESULT_OK and finishes.
 */
package com.renravik.quickpay.act

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.huawei.hms.hmsscankit.RemoteView
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScan
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions
import com.renravik.quickpay.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class ScannerActivity : AppCompatActivity() {

    /**
     * Barcode type mask shared by the RemoteView builder and the photo analyzer options; it stays
     * 0 unless the intent extra or getDefFormat supplies another value.
     */
    private var format: Int = 0
    /**
     * Set by onPause and cleared by onStart and onResume, so onResume can tell that it follows a
     * pause without an intervening onStart.
     */
    private var hasPause: Boolean = false

    /**
     * Separates the gallery picker's result from results that belong to remoteView.
     */
    private val REQUEST_CODE_PHOTO = 4372

    private var remoteView: RemoteView? = null

    open fun getDefFormat(): Int = 0

    open fun handleResult(resultString: String) {
        val intent = Intent()
        intent.putExtra("SCAN_RESULT", resultString)

        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Always returns false, so both callers fall through to the String overload with the first
     * scan's originalValue.
     */
    fun handleResult(data: Array<HmsScan>): Boolean {
        return false
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the gallery request is handled here; every other request code goes to remoteView.
        if (requestCode == REQUEST_CODE_PHOTO) {
            if (null == data) {
                return
            }

            val fileUri: Uri? = data.data
            if (null != fileUri) {
                try {

                    // Decoding runs off the main thread. Because it is in lifecycleScope, the job
                    // is cancelled when the activity is destroyed.
                    lifecycleScope.launch(Dispatchers.IO) {
                        try {
                            val input = contentResolver.openInputStream(fileUri);
                            val bitmap = BitmapFactory.decodeStream(input)
                            input?.close()
                            decodeBitmap(bitmap)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            remoteView?.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan_kit)

        // You can set the code type that needs to be identified.
        try {
            // If the extra is absent, getIntExtra returns the default, so subclasses choose the
            // format by overriding getDefFormat.
            format = intent.getIntExtra("ScanFormatValue", getDefFormat())
        } catch (e: Exception) {
            e.printStackTrace()
            Log.i(TAG, "getIntExtra can not get")
        }

        val builder = RemoteView.Builder().setContext(this).setFormat(format)
        // Use the kit's default (non-customized) scanning view.
        try {
            // Sets the builder's private mIsCustomed field to false through reflection. Any
            // failure is only printed, and the builder is then used unchanged.
            val field = builder.javaClass.getDeclaredField("mIsCustomed")
            field.isAccessible = true
            field.set(builder, false)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        remoteView = builder.build();

        // Set the parsing callback.
        remoteView?.setOnResultCallback { result -> onScanResult(this, result) }

        // Subscribe to the lifecycle of activity.
        remoteView?.onCreate(savedInstanceState)

        // Add the preview screen to the layout.
        val layout = findViewById<ViewGroup>(R.id.rim1)
        layout.addView(this.remoteView)

        // True only on API 24+ while the activity is in multi-window mode; in that case the
        // translucent navigation flag added next is removed again.
        val isFullScreen =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)

        if (isFullScreen) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        }
        findViewById<View>(R.id.ambar).setOnClickListener {
            onPhotoClick(this, it)
        }
        Log.i(TAG, "ScankitActivity on create")
    }

    override fun onDestroy() {
        super.onDestroy()
        remoteView?.onDestroy()
        Log.i(TAG, "ScankitActivity onDestroy")
    }

    override fun onPause() {
        super.onPause()
        hasPause = true
        remoteView?.onPause()
        Log.i(TAG, "ScankitActivity onPause")
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        remoteView?.onRequestPermissionsResult(requestCode, permissions, grantResults, this)

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        // onStart already starts the view and clears hasPause. So for pause → stop → start →
        // resume this is skipped, but for pause → resume it restarts the view.
        if (hasPause) {
            remoteView?.onStart()
        }
        hasPause = false
        remoteView?.onResume()

        Log.i(TAG, "ScankitActivity onResume")
    }

    override fun onStart() {
        super.onStart()
        hasPause = false
        remoteView?.onStart()
        Log.i(TAG, "ScankitActivity onStart")
    }

    override fun onStop() {
        super.onStop()
        remoteView?.onStop()
        Log.i(TAG, "ScankitActivity onStop")
    }

    fun startPhotoCode() {
        try {
            // Sets the RemoteView's private flagForGallery field to true through reflection before
            // the picker opens; failures are only printed.
            val field = remoteView?.javaClass?.getDeclaredField("flagForGallery")
            field?.isAccessible = true
            field?.set(remoteView, true)
            // Choose a QR Code image from the gallery.
        } catch (e1: Exception) {
            e1.printStackTrace()
        }
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "image/*"
        startActivityForResult(intent, REQUEST_CODE_PHOTO)
    }

    /**
     * Returns null unless the source is taller than desHeight. Otherwise it returns a transparent
     * bitmap the size of the source, with only the middle band copied in. Example: 1000x2000 with
     * desHeight 1000 gives top = (2000 - 1000) shr 1 = 500, so rows 500 to 1500 are copied to the
     * same rows.
     */
    private fun centerCrop(srcBitmap: Bitmap, desWidth: Int, desHeight: Int): Bitmap? {
        val width = srcBitmap.width
        val height = srcBitmap.height
        val dstBitmap =
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        if (height > desHeight) {
            val top = height - desHeight shr 1
            val canvas = Canvas(dstBitmap)
            canvas.drawBitmap(
                srcBitmap, Rect(0, top, width, top + desHeight), Rect(
                    0, top, desWidth, top + desHeight
                ), null
            )
        } else {
            return null
        }
        return dstBitmap
    }

    /**
     * Scans the bitmap in photo mode using format. If nothing readable is found and retry is true,
     * it recurses once on a centre crop with retry false. For square or landscape images the crop
     * is null, so that recursion returns at once.
     */
    private suspend fun decodeBitmap(bitmap: Bitmap?, retry: Boolean = true) {
        if (bitmap == null) {
            return
        }
        val hmsScans: Array<HmsScan>? = ScanUtil.decodeWithBitmap(
            this, bitmap,
            HmsScanAnalyzerOptions.Creator().setHmsScanTypes(format).setPhotoMode(true).create()
        )
        Log.e("scan", "result=${hmsScans?.getOrNull(0)?.originalValue}")
        if (hmsScans.isNullOrEmpty() || hmsScans[0] == null || TextUtils.isEmpty(hmsScans[0].originalValue)) {
            // Nothing found: retry once on a square crop from the middle of the image.
            if (retry) {
                decodeBitmap(centerCrop(bitmap, bitmap.width, bitmap.width), false)
            }
        } else {
            // Call back the parsed result.
            withContext(Dispatchers.Main) {
                if (!handleResult(hmsScans)) {
                    hmsScans[0].let {
                        handleResult(it.originalValue)
                    }
                }
            }

        }
        // Runs after any retry has returned, so the source is recycled only after centerCrop has
        // copied it; the crop is recycled inside the nested call.
        bitmap.recycle()
    }

    companion object {

        private const val TAG = "ScanKitActivity"

        /**
         * Results that are null, empty, or have a blank first value are ignored, so live scanning
         * simply continues.
         */
        @JvmStatic fun onScanResult(activity: ScannerActivity, result: Array<HmsScan?>?) {
            // Check the returned result.
            if (result == null || result.isEmpty() || result[0] == null || TextUtils.isEmpty(result[0]!!.originalValue)) {
                return
            }
            Log.i(TAG, "onResult: obtain scanResult")
            if (!activity.handleResult(result as Array<HmsScan>)) {
                activity.handleResult(result[0]!!.originalValue)
            }
        }

        /**
         * Opens the gallery picker for the ambar view; the clicked view itself is not used.
         */
        @JvmStatic fun onPhotoClick(activity: ScannerActivity, view: View?) {
            activity.startPhotoCode()
        }

    }

}
