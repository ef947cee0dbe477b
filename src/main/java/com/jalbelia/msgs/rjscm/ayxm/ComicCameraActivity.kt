/*
 * Runs a camera screen that previews through CameraX, saves a still as a PNG under saveDir, may
 * rewrite that file mirrored, and returns its path to the caller. initView registers for bus
 * events and display changes, loads image paths for the gallery thumbnail, and posts
 * onPreviewPosted so startCamera runs once the preview view has a display. startCamera gets the
 * camera provider asynchronously and binds preview, capture and analysis to this activity's
 * lifecycle; switchCamera binds again with the other lens. The shutter goes through
 * requestCameraAndRun to takePhoto, whose saved callback moves to the UI thread and calls
 * processSavedImage, which sets the result and finishes.
 */
package com.jalbelia.msgs.rjscm.ayxm

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.hardware.display.DisplayManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.util.Log
import android.util.Size
import android.view.View
import android.widget.Toast
import androidx.camera.core.AspectRatio
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.google.common.util.concurrent.ListenableFuture
import com.jalbelia.msgs.qksb.BaseActivity2
import com.xd.account.enjoycarving.R
import kotlinx.android.synthetic.main.activity_camera.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File
import java.io.FileOutputStream
import java.util.Locale
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.properties.Delegates
import com.helper.util.PrefsUtil
import com.helper.util.ViewClickBinder
import u3156u314eu3156u3180u3156u315eu3156u315eu315eu3156.u3180u315eu314eu314eu314eu3180u3180.u3180u314eu3180u315eu314eu3156u314eu3180u3180u3180.AdHelper
import com.common.util.tools.CommonUtil
import com.common.util.tools.CameraFiles
import com.base.util.RoundedCornerTransform

class ComicCameraActivity : BaseActivity2() {
    private var cameraProvider: ProcessCameraProvider? = null

    /**
     * Read from the "isTake" extra; when true, processSavedImage also registers the saved file
     * with the media store and media scanner before returning its path.
     */
    private var takeMode = false

    private lateinit var cameraExecutor: ExecutorService
    private var imageCapture: ImageCapture? = null
    /**
     * Set in the capture callback to the saved Uri, or to a file Uri of the output file when
     * CameraX reports none.
     */
    var lastImageUri: Uri? = null


    private var preview: Preview? = null
    /**
     * Starts on the front lens; switchCamera flips it between the two default selectors, and
     * takePhoto and processSavedImage branch on it.
     */
    private var cameraSelector: CameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA
    /**
     * Stays -1 until onPreviewPosted reads the preview's display, so displayListener ignores every
     * change before that.
     */
    private var displayId: Int = -1
    private val displayManager: DisplayManager by lazy {
        getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
    }


    private val saveDir: String by lazy { CameraFiles.getSaveDirectory().path +"/"+ resources.getString(org.litepal.R.string.app_name) }
    /**
     * Refilled by getImagePaths in reversed query order; only element 0 is used, as the gallery
     * thumbnail.
     */
    private val imagePaths =  ArrayList<String>()

    /**
     * Every assignment updates the flash icon, including one that repeats the current value.
     */
    private var flashMode: Int by Delegates.observable(ImageCapture.FLASH_MODE_OFF) { property, oldValue, newValue ->
        iv_light.setImageResource(if (newValue == ImageCapture.FLASH_MODE_ON) R.drawable.ic_flash_on else R.drawable.ic_flash_off)

    }

    override fun setLayoutId(): Int {
        return R.layout.activity_camera
    }

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        // Paired with the unregister in onDestroy; onEvent only receives posts between the two.
        EventBus.getDefault().register(this)
        getImagePaths(this)
        takeMode = intent.getBooleanExtra("isTake", false)
        intent.getIntExtra("type", 1)

        // One background thread serves both the analyzer and the capture callbacks, so UI work
        // from them must go through runOnUiThread.
        cameraExecutor = Executors.newSingleThreadExecutor()
        displayManager.registerDisplayListener(displayListener, null)
        // Assigned here, not just initialized, so the observable sets the icon to match the
        // starting mode.
        flashMode = ImageCapture.FLASH_MODE_OFF

        // Deferred with post so the preview view is attached and its display can be read in
        // onPreviewPosted.
        previewView.post { onPreviewPosted() }
        if (imagePaths.size > 0){
            val file = imagePaths[0]
            val t = RoundedCornerTransform(this, dpToPx(this, 10))
            t.setCorners(false,false,false,false)
            Glide.with(this)
                .load(file)
                .transform(t)
                .into(iv_gallery)
        }

        iv_light.setOnClickListener(this::onFlashClick)
        iv_close.setOnClickListener(this::onCloseClick)
        ViewClickBinder.instance.bind(tv_switch_camera, object : ViewClickBinder.OnEventClickListener {
            override fun onEventClick() {
                // switchCamera runs only from the callback given to AdHelper.showInterstitial, not
                // directly on the click.
                AdHelper.showInterstitial(this@ComicCameraActivity) {
                    switchCamera()
                }
            }
        })

        ViewClickBinder.instance.bind(iv_take_picture, object : ViewClickBinder.OnEventClickListener {
            override fun onEventClick() {
                requestCameraAndRun()
            }

        })
    }



    override fun onDestroy() {
        super.onDestroy()
        cameraExecutor.shutdown()
        displayManager.unregisterDisplayListener(displayListener)
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread; a String event equal to "111" closes this screen unless it is
     * already finishing, and any other string is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(fromMsg: String) {
        when (fromMsg) {
            "111" -> {
                if (!isFinishing) {
                    finish()
                }
            }
        }
    }

    /**
     * Picks the standard ratio nearer the long-to-short side ratio. Example: 1080x2400 gives 2.22;
     * distance to 4:3 is 0.89 and to 16:9 is 0.44, so RATIO_16_9. A tie picks 4:3.
     */
    private fun chooseAspectRatio(width: Int, height: Int): Int {
        val previewRatio = max(width, height).toDouble() / min(width, height)
        return if (abs(previewRatio - 4.0 / 3) <= abs(previewRatio - 16.0 / 9)) {
            AspectRatio.RATIO_4_3
        } else {
            AspectRatio.RATIO_16_9
        }
    }

    /**
     * The mode toggles only inside the interstitial callback; the new mode is pushed to the live
     * capture use case too, since the builder only read it at bind time.
     */
    private fun onFlashClick(view: View) {

        AdHelper.showInterstitial(this) {
            flashMode = if (flashMode == ImageCapture.FLASH_MODE_OFF) ImageCapture.FLASH_MODE_ON else ImageCapture.FLASH_MODE_OFF
            imageCapture?.flashMode = flashMode
        }

    }

    private fun onCloseClick(view: View) {
        finish()
    }

    private fun onPreviewPosted() {
        displayId = previewView.display.displayId
        startCamera()
    }

    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) {
        }

        override fun onDisplayRemoved(displayId: Int) {
        }

        // Only changes to the display hosting the preview count; updating targetRotation keeps
        // saved photos oriented with the current screen rotation without rebinding.
        override fun onDisplayChanged(displayId: Int) {
            previewView?.let {
                if (displayId == this@ComicCameraActivity.displayId) {
                    Log.d("ComicCameraActivity", "Rotation changed: ${it.display.rotation}")
                    imageCapture?.targetRotation = it.display.rotation
                }
            }
        }
    }


    @SuppressLint("UnsafeOptInUsageError")
    private fun startCamera() {
        // The provider future finishes asynchronously; its listener runs on the main thread
        // because binding and reading views need it.
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)

        cameraProviderFuture.addListener({
            onCameraProviderReady(cameraProviderFuture)
        }, ContextCompat.getMainExecutor(this))
    }

    private fun onCameraProviderReady(cameraProviderFuture: ListenableFuture<ProcessCameraProvider>) {
        try {
            // On interruption or failure a toast is shown and nothing is bound, so imageCapture
            // stays as before and takePhoto would throw if it is still null.
            cameraProvider = cameraProviderFuture.get()
        } catch (e: InterruptedException) {
            Toast.makeText(this, "Error starting camera", Toast.LENGTH_SHORT).show()
            return
        } catch (e: ExecutionException) {
            Toast.makeText(this, "Error starting camera", Toast.LENGTH_SHORT).show()
            return
        }

        val metrics = DisplayMetrics().also { previewView.display.apply { getRealMetrics(it) } }
        chooseAspectRatio(metrics.widthPixels, metrics.heightPixels)
        val rotation = previewView.display.rotation

        val cameraProvider = cameraProvider ?: throw IllegalStateException("Camera initialization failed.")

        // All three use cases ask for 1080x1920 at the current display rotation; CameraX may
        // choose a nearby supported size.
        preview = Preview.Builder()
            .setTargetRotation(rotation)
            .setTargetResolution(Size(1080, 1920))
            .build()

        imageCapture = ImageCapture.Builder()
            .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
            .setFlashMode(flashMode)
            .setTargetRotation(rotation)
            .setTargetResolution(Size(1080, 1920))
            .build()

        val imageAnalyzer = ImageAnalysis.Builder()
            .setTargetResolution(Size(1080, 1920))
            .setTargetRotation(rotation)
            .build()
            .also {
                it.setAnalyzer(cameraExecutor, this::onAnalyze)
            }

        // Clears earlier bindings so a call from switchCamera can bind the new lens without
        // conflicting with the old one.
        cameraProvider.unbindAll()

        try {
            cameraProvider.bindToLifecycle(
                this,
                cameraSelector,
                preview,
                imageCapture,
                imageAnalyzer
            )

            // The surface is attached after binding; if binding throws, the error is only logged
            // and the preview stays blank.
            preview?.setSurfaceProvider(previewView.surfaceProvider)
        } catch (exc: Exception) {
            Log.e("ComicCameraActivity", "Failed to bind use cases", exc)
        }
    }

    /**
     * Each frame must be closed, otherwise CameraX stops delivering further frames to the
     * analyzer.
     */
    private fun onAnalyze(image: ImageProxy) {
        image.imageInfo.rotationDegrees
        image.close()
    }

    private fun takePhoto() {
        // Throws if the camera provider never finished binding, for example when the shutter is
        // pressed before startCamera completes.
        val imageCapture = imageCapture ?: throw IllegalStateException("Camera initialization failed.")
        val imageCaptureMetadata = ImageCapture.Metadata()
        // Mirroring depends on the "camera_mirror" preference with a per-lens default: back lens
        // defaults to true, giving no horizontal flip; front lens defaults to false, giving a
        // flip.
        if (cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA){
            imageCaptureMetadata.isReversedHorizontal = !PrefsUtil.getPrefs().getBoolean("camera_mirror", true)
        }else{
            imageCaptureMetadata.isReversedHorizontal = !PrefsUtil.getPrefs().getBoolean("camera_mirror", false)
        }

        if (!File(saveDir).exists()){
            File(saveDir).mkdirs()
        }
        // Named by the current time in milliseconds, so each capture gets its own file in saveDir.
        val videoFile = File(saveDir, "${System.currentTimeMillis()}.png")
        val outputFileOptions = ImageCapture.OutputFileOptions.Builder(videoFile).setMetadata(imageCaptureMetadata).build()
        imageCapture.takePicture(
            outputFileOptions,
            cameraExecutor,
            object : ImageCapture.OnImageSavedCallback {
                override fun onError(exc: ImageCaptureException) {
                    Log.e("ComicCameraActivity", "Photo capture failed: ${exc.message}")
                    exc.printStackTrace()
                }

                override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                    // File-based output often reports no savedUri, hence the fallback to the
                    // file's own Uri.
                    this@ComicCameraActivity.lastImageUri = output.savedUri ?: Uri.fromFile(videoFile)
                    // The saved callback runs on cameraExecutor, so view changes and
                    // processSavedImage are moved to the main thread.
                    runOnUiThread {
                        previewView.visibility = View.GONE
                        rl_take_picture.visibility = View.GONE
                        iv_take_image_show.visibility = View.VISIBLE
                        rl_setting_take_camera.visibility = View.GONE
                        Glide.with(this@ComicCameraActivity)
                            .load(lastImageUri)
                            .into(iv_take_image_show)
                        processSavedImage(lastImageUri)
                    }
                }
            }
        )
    }

    /**
     * Turns the Uri into a file path, may rewrite that file, publishes it, then always finishes
     * with RESULT_OK and the path under "imageUri".
     */
    private fun processSavedImage(uri: Uri?) {

        val savePath = CameraFiles.getPathFromUri(this, uri)

        // OPPO and VIVO on API 29 or later keep the file as saved. XIAOMI on API 29 or later only
        // rewrites back-lens photos; its front-lens photos are left alone because the front branch
        // below is never reached.
        if (Build.MANUFACTURER.toUpperCase().equals("OPPO") &&Build.VERSION.SDK_INT>=29) {
        }else if (Build.MANUFACTURER.toUpperCase().equals("VIVO") &&Build.VERSION.SDK_INT>=29){
        }else if(Build.MANUFACTURER.toUpperCase().equals("XIAOMI") &&Build.VERSION.SDK_INT>=29){
            // On this branch the bitmap is first rotated by its EXIF angle, then mirrored, and
            // written back over the same path.
            var bitmap = BitmapFactory.decodeFile(savePath)
            if (cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA){
                val orientation = CommonUtil.getExifRotation(savePath)
                if (orientation != 0) {
                    bitmap = CommonUtil.rotateBitmap(bitmap, orientation)
                }
                val matrix = Matrix().apply {
                    postScale(-1f, 1f)
                }
                val flippedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
                if (!File(savePath).exists()){
                    File(savePath).mkdirs()
                }

                val file = File(savePath)
                try {
                    val fos = FileOutputStream(file)
                    if (flippedBitmap.compress(Bitmap.CompressFormat.PNG, 90, fos)) {
                        fos.flush()
                        fos.close()
                    }
                } catch (e: Exception) {
                }
            }
        }
        else if (cameraSelector == CameraSelector.DEFAULT_FRONT_CAMERA ) {
            var bitmap = BitmapFactory.decodeFile(savePath)
            val matrix = Matrix().apply  {
                postScale(-1f, 1f)
            }
            val flippedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
            if (!File(savePath).exists()){
                File(savePath).mkdirs()
            }

            val file = File(savePath)
            try {
                val fos = FileOutputStream(file)
                if (flippedBitmap.compress(Bitmap.CompressFormat.PNG, 90, fos)) {
                    fos.flush()
                    fos.close()
                }
            } catch (e: Exception) {
            }
        }

        // The media store insert is skipped for OPPO and XIAOMI on API 29 or later but still done
        // for VIVO; the scan broadcast is sent on every device.
        if (takeMode) {
            if (Build.MANUFACTURER.toUpperCase().equals("OPPO") &&Build.VERSION.SDK_INT>=29) {
            }else if(Build.MANUFACTURER.toUpperCase().equals("XIAOMI") &&Build.VERSION.SDK_INT>=29){
            }else{
                val values = ContentValues().apply {
                    put(MediaStore.MediaColumns.DATA, savePath)
                    put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
                }
                try {
                    contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                } catch (e: Exception) {
                }
            }
            sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://$savePath")))

            ///拍照后保存的路径数据
            setResult(RESULT_OK, Intent().putExtra("imageUri", savePath))
        } else {
            setResult(RESULT_OK, Intent().putExtra("imageUri", savePath))
        }

        finish()
    }

    /**
     * Adds 0.5 for rounding by a later truncation; 10dp at density 3 gives 30.5.
     */
    fun dpToPx(context: Context, dp: Int): Float {
        return dp * context.resources.displayMetrics.density + 0.5f
    }

    @SuppressLint("CheckResult")
    private fun requestCameraAndRun() {
        AdHelper.showRewarded(this, AdHelper.placement, 1, onComplete = {
            takePhoto()
        })
    }

    /**
     * Rebinding through startCamera is what makes the new selector take effect; flash mode is
     * carried over because startCamera reads flashMode.
     */
    fun switchCamera() {
        cameraSelector = if (cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA) {
            CameraSelector.DEFAULT_FRONT_CAMERA
        } else {
            CameraSelector.DEFAULT_BACK_CAMERA
        }
        startCamera()
    }

    /**
     * Reads every row of the external images table, keeping paths whose extension is jpg, png,
     * jpeg or bmp and whose file exists, then stores them reversed in imagePaths.
     */
    fun getImagePaths(context: Context): List<String>? {
        imagePaths.clear()
        val paths = ArrayList<String>()
        val file = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val mContentResolver = context.contentResolver
        val cursor = mContentResolver.query(
            file, null,
            null, null, null
        )
        // On a null or empty cursor it returns null with imagePaths already cleared, so no
        // thumbnail is loaded.
        if (cursor == null || cursor.getCount() == 0) {
            cursor?.close()
            return null
        }
        while (cursor.moveToNext()){
            val path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
            // Takes the text after the last dot, lowercased: "/a/b.JPG" gives "jpg". A path with
            // no dot yields the whole path, which matches none of the extensions.
            val pathExt = path.substring(path.lastIndexOf(".") + 1, path.length).lowercase(Locale.getDefault())
            if (pathExt == "jpg" || pathExt == "png" || pathExt == "jpeg" || pathExt == "bmp"){
                if (File(path).exists()){
                    paths.add(path)
                }
            }
        }
        cursor.close()

        paths.asReversed().forEach {
            imagePaths.add(it)
        }

        return imagePaths
    }

}
