/*
 * Hosts a web-based image editor page in a WebView and bridges it to native code. onCreate binds
 * the views, then requestStoragePermissions either sets up the WebView at once or leaves that to
 * onRequestPermissionsResult once the user grants access. The page calls in through the object
 * registered as "AndroidWebView": it reads the template JSON, sends font queries out through
 * uriSelectListener, and hands images one at a time to saveImage, which writes JPEGs and reports
 * all saved paths after the last one. Font replies come back through FontResponseDispatcher into
 * onFontResponse and are pushed into the page as a JavaScript call.
 */
package com.evroren.quickmake.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Base64
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.gson.Gson

import com.evroren.framework.beans.MediaProfile
import com.evroren.framework.callbacks.MediaProfileCallback
import com.evroren.framework.callbacks.UriSelectListener
import com.evroren.framework.utils.DeviceUtils
import com.evroren.framework.utils.Logger as LogUtils
import com.evroren.quickmake.R
import com.evroren.quickmake.`interface`.OnFontResponse
import com.evroren.quickmake.manager.FontResponseDispatcher
import com.zhihu.matisse.ui.imagepreview.TransSupportWaitDialogFragment

import io.flutter.embedding.android.FlutterFragment

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.util.Date

/**
 * Implements OnFontResponse so the dispatcher can deliver font results; it registers in onCreate
 * and passes null to register in onDestroy.
 */
class QMImageEditorActivity() : AppCompatActivity(), View.OnKeyListener, OnFontResponse {


    private val TAG = QMImageEditorActivity::class.java.simpleName
    lateinit var mWebView: WebView
    lateinit var mProgressBar: ProgressBar
    /**
     * One parameter object is shared by the full-screen container and the view placed inside it,
     * so both fill their parent.
     */
    private val COVER_SCREEN_PARAMS = FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT)
    /**
     * A non-null customView marks full-screen mode; showCustomView sets these three fields, and
     * hideCustomView clears the view and the container.
     */
    private var customView: View? = null
    private var fullscreenContainer: FrameLayout? = null
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null
    var flutterFragment: FlutterFragment? = null
    var fontResList: List<MediaProfile>? = null
    private var mDialog: TransSupportWaitDialogFragment? = null
    /**
     * Holds the page's file-chooser callback from onShowFileChooser until onActivityResult answers
     * request code 0.
     */
    private var fileCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Cleared when saveImage gets index 0, gains one path per saved image, and is read by
     * SaveDoneTask after the last image.
     */
    private val savedImagePaths = ArrayList<String>()

    private fun bindView() {
        mWebView = findViewById(R.id.web_view)
        mProgressBar = findViewById(R.id.progress_bar)

    }

    private fun hideCustomView() {
        // Returns early when no full-screen view is shown, so a stray hide request does nothing.
        if (customView == null) {
            return
        }

        setStatusBarVisibility(true)
        val decor = window.decorView as FrameLayout
        decor.removeView(fullscreenContainer)
        fullscreenContainer = null
        customView = null
        // customViewCallback is set in showCustomView whenever customView is, so it is non-null
        // once the check above passes.
        customViewCallback!!.onCustomViewHidden()
        mWebView.visibility = View.VISIBLE

    }

    private fun initWidget() {
        // Settings are applied before initWebView so that the first loadUrl already uses them.
        setWebViewSettings()
        initWebView()
    }

    private fun initWebView() {
        // Registered before loadUrl so the page can reach the bridge from its first load; only
        // methods marked @JavascriptInterface are callable.
        mWebView.addJavascriptInterface(this, "AndroidWebView")
        // Throws if the activity was started without any extras.
        val bundle: Bundle = intent.extras!!
        var url: String? = bundle.getString("url")
        if (url == null) {
            url = "http://"
        }
        Log.v(TAG, "url is " + url)
        if (!url.contains("://")) {
            url = "http://" + url
        }
        mWebView.loadUrl(url)
        mWebView.webChromeClient = ChromeClient(this)
        mWebView.webViewClient = ViewClient(this)
        // The listener keeps the normalized URL as the page it reports downloads from.
        mWebView.setDownloadListener(DownloadListener(this, url))
    }

    private fun setWebViewSettings() {
        val webSettings: WebSettings = mWebView.settings
        // Keeps the default user agent and appends "; quickmake" to it.
        webSettings.userAgentString = webSettings.userAgentString + "; quickmake"
        Log.v(TAG, "ua is " + webSettings.userAgentString)
        //设置可以自由缩放页面大小
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.setSupportZoom(true)
        //设置支持JavaScript
        webSettings.javaScriptEnabled = true
        //设置支持双击放大缩小
        webSettings.setSupportZoom(true)
        webSettings.domStorageEnabled = true
        webSettings.setSupportMultipleWindows(true)
        webSettings.allowContentAccess = true
        webSettings.allowFileAccess = true
        // Pages loaded from file URLs may not read other file URLs or other origins.
        webSettings.allowFileAccessFromFileURLs = false
        webSettings.allowUniversalAccessFromFileURLs = false
        webSettings.setAppCacheEnabled(true)
        //使用缓存
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        // 允许加载混合内容
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
    }

    private fun startChooseImage() {
        // Opens the system image picker under request code 0; onActivityResult hands the result to
        // fileCallback.
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = "image/*"
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        }

        startActivityForResult(intent, 0)
    }

    @JavascriptInterface
    fun closeWebView() {
        finish()
    }

    @JavascriptInterface
    fun getTemplateInfo(): String? {
        LogUtils.e(TAG, "enter getTemplateInfo")
        val data = intent?.extras?.getString("item_jsonstr")
        LogUtils.e(TAG, "data is $data")
        return data
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return super.onSupportNavigateUp()
    }


    fun hideWaitDialog() {
        // mDialog is cleared before dismissing, so the next showWaitDialog creates a new fragment;
        // any exception from dismiss is printed and swallowed.
        if (mDialog != null) {
            val dialog = mDialog
            mDialog = null
            try {
                dialog?.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    protected fun requestStoragePermissions() {
        // The MAC address is only logged.
        val mac = DeviceUtils.getMacAddress(this@QMImageEditorActivity)
        LogUtils.e(TAG, "mac is $mac")
        val bundle = intent.extras
        if (bundle != null) {
            // Also sets the action bar title from the "title" extra.
            val title = bundle.getString("title")
            supportActionBar?.title = title
        }
        // Collects only the permissions not yet granted; if none are missing the WebView is set up
        // at once, otherwise the result comes back under request code 0.
        var permissionList = ArrayList<String>()
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        if (permissionList.isEmpty()) {
            initWidget()
        } else {
            ActivityCompat.requestPermissions(this@QMImageEditorActivity,
                    permissionList.toTypedArray<String>(), 0)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 0 is the image picker: a picked URI goes to the page as a one-element
        // array, and a cancel sends null to the callback.
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    if (data.data != null) {
                        fileCallback?.onReceiveValue(arrayOf(data.data!!))
                    }
                }
            } else {
                fileCallback?.onReceiveValue(null)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qm_imageeditor)
        // Views must be bound before requestStoragePermissions, because initWidget may run
        // synchronously and uses mWebView.
        bindView()
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        requestStoragePermissions()
        // Registers so that font replies reach onFontResponse.
        FontResponseDispatcher.instance.register(this)
    }

    override fun onDestroy() {
        Log.v(TAG, "onDestroy")
        super.onDestroy()
        FontResponseDispatcher.instance.register(null)
        // Child views are removed before the WebView is destroyed.
        mWebView.removeAllViews()
        mWebView.destroy()

    }

    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        LogUtils.e(TAG, "onKey")
        // Always returns false, so no key event is consumed here.
        return false
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        LogUtils.e(TAG, "onKeyDown")
        // Back first walks the WebView's history; with no history it finishes and still passes the
        // key to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.canGoBack() == true) {
                mWebView.goBack()// 返回上一页面
                return true
            } else {
                finish()
            }
        }
        return super.onKeyDown(keyCode, event)
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            0 -> {
                // An empty result, as from an interrupted request, does nothing, so the WebView
                // stays uninitialized and the activity stays open; any single denial shows a toast
                // and finishes.
                if (grantResults.isNotEmpty()) {
                    var allGrant = true
                    for (result in grantResults) {
                        if (result != PackageManager.PERMISSION_GRANTED) {
                            allGrant = false
                            break
                        }
                    }
                    if (allGrant) {
                        initWidget()
                    } else {
                        Toast.makeText(this, "请允许所需权限，否则功能无法正常使用", Toast.LENGTH_SHORT).show()
                        finish()
                    }
                }
            }
        }
    }

    @JavascriptInterface
    fun queryFont(fontJsonStr: String) {
        LogUtils.e(TAG, "queryFont: $fontJsonStr")
        // Bridge calls arrive off the UI thread, so the query is posted there; the reply returns
        // later through onFontResponse.
        runOnUiThread(FontQueryTask(fontJsonStr))
    }

    @JavascriptInterface
    fun saveImage(b64img: String, index: Int, total: Int): Boolean {
        LogUtils.e(TAG, "enter saveImage index is $index, total is $total")
        if (index == 0) {
            savedImagePaths.clear()
            showWaitDialog("正在保存，请稍后...")
        }
        // For a data URL such as "data:image/png;base64,XXXX" the part after the last comma is the
        // payload; a bare base64 string has no comma and is used whole.
        val data = b64img.split(",")
        val bitmapBytes = Base64.decode(data.last(), Base64.DEFAULT)
        // decodeByteArray returns null when the bytes are not a decodable image.
        val bitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.size)
        if (bitmap == null) {
            LogUtils.e(TAG, "parse bitmap failed")
            hideWaitDialog()
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show()
            return false
        }
        val path = Environment.getExternalStorageDirectory().absolutePath + "/quickmake/"
        val destDir = File(path)
        if (!destDir.exists()) {
            destDir.mkdirs()
        }
        try {
            // The name is the current time in milliseconds, an underscore and the index, so at
            // time T image 2 becomes T_2.jpg.
            val outPath = path + Date().time.toString() + "_" + index + ".jpg"
            // Always written as JPEG at quality 90, whatever the source format; use closes the
            // stream.
            FileOutputStream(outPath).use { out -> bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out) }
            // The media scan registers the new file with the media store.
            MediaScannerConnection.scanFile(this, arrayOf(outPath), null, ScanCompletedListener(this, outPath))
            savedImagePaths.add(outPath)
            // With total 3 the dialog closes on index 2; with total 1, index 0 both opens and
            // closes it.
            if (index == total - 1) {
                hideWaitDialog()
                Toast.makeText(this, "已保存到" + path, Toast.LENGTH_SHORT).show()
                runOnUiThread(SaveDoneTask(this))
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            hideWaitDialog()
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show()
            return false
        }
        return true

    }

    fun sendInfoToJs(msg: String) {
        // 转义后放入 JS 单引号字符串
        mWebView.loadUrl("javascript:showFromAndroid('" + msg.replace("\\", "\\\\").replace("'", "\\'") + "')")
    }

    @JavascriptInterface
    fun showInfoFromJs() {
        Toast.makeText(this, "test show info from js", Toast.LENGTH_SHORT).show()
    }

    class FullscreenHolder(val ctx: Context) : FrameLayout(ctx) {


        init {
            // The black background shows behind the full-screen view.
            setBackgroundColor(Color.BLACK)
        }


    }


    private fun setStatusBarVisibility(visible: Boolean) {
        // FLAG_FULLSCREEN is the mask, so a value of 0 clears the flag and the flag itself sets
        // it.
        val flag = if (visible) 0 else WindowManager.LayoutParams.FLAG_FULLSCREEN
        window.setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }


    /*
     * 获取最近修改的图片，最多 num 张
     */
    private fun loadImages(num: Int): List<Uri> {
        val res = mutableListOf<Uri>()
        // Rows are sorted by modification time, newest first.
        val cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC")
        if (cursor != null && cursor.moveToFirst()) {
            var count = 0
            do {
                val imageId = cursor.getColumnIndex(MediaStore.Images.Media._ID)
                val dataAdded = cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED)
                Log.v(TAG, "data added is " + cursor.getLong(dataAdded))
                // Each URI is the external images content URI with the row's _ID appended.
                val imagePath = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString() + "/" + cursor.getInt(imageId))//图片uri
                res.add(imagePath)
                count++
            } while (cursor.moveToNext() && count < num)
        }

        return res
    }

    fun showWaitDialog(message: String): TransSupportWaitDialogFragment {
        // An existing dialog fragment is reused rather than created again.
        if (mDialog == null) {
            mDialog = TransSupportWaitDialogFragment.newInstance(message)
        }
        mDialog!!.show(supportFragmentManager, "TransWaitDialogFragment")
        return mDialog!!
    }

    private fun showCustomView(view: View, callback: WebChromeClient.CustomViewCallback) {
        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            callback.onCustomViewHidden()
            return
        }
        // The container goes on the decor view, above all other content, and the status bar is
        // hidden while it is shown.
        val decor = window.decorView as FrameLayout
        fullscreenContainer = FullscreenHolder(this@QMImageEditorActivity)
        fullscreenContainer!!.addView(view, COVER_SCREEN_PARAMS)
        decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS)
        customView = view
        setStatusBarVisibility(false)
        customViewCallback = callback
    }

    override fun onFontResponse(res: List<MediaProfile>) {
        fontResList = res
        // The list is kept in fontResList and serialized by Gson into a JSON array for the page.
        var gson = Gson()
        var resJson = gson.toJson(res)
        onFontQueryResult(resJson)
    }

    fun onFontQueryResult(res: String) {
        LogUtils.e(TAG, "onFontQueryResult: $res")
        // 转义后放入 JS 单引号字符串
        mWebView.loadUrl("javascript:onFontQueryResult('" + res.replace("\\", "\\\\").replace("'", "\\'") + "')");
    }

    /**
     * These are static, so they outlive each editor instance and are shared by all of them.
     */
    companion object {
        /**
         * Set by the plugin before launch: saved images and font queries go out through it.
         */
        var uriSelectListener: UriSelectListener? = null
        /**
         * Where the plugin hands Dart's font_response; the dispatcher passes it to the open editor.
         */
        val mediaProfileCallback: MediaProfileCallback = FontResponseDispatcher.instance
    }

    /**
     * The bar follows the page's progress; full-screen video and the page's file chooser go
     * through the editor.
     */
    class ChromeClient(private val activity: QMImageEditorActivity) : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            activity.mProgressBar.progress = newProgress
            // Below 100 the bar is shown; at 100 it is hidden.
            activity.mProgressBar.visibility = if (newProgress < 100) View.VISIBLE else View.GONE
        }

        override fun onShowCustomView(view: View, callback: CustomViewCallback) {
            activity.showCustomView(view, callback)
        }

        override fun onHideCustomView() {
            activity.hideCustomView()
        }

        override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>,
                                       fileChooserParams: FileChooserParams): Boolean {
            // fileChooserParams are ignored, so the picker always asks for images; returning true
            // means the callback must be answered, which onActivityResult does.
            activity.fileCallback = filePathCallback
            activity.startChooseImage()
            return true
        }
    }

    /**
     * Keeps the page's own links inside the editor.
     */
    class ViewClient(private val activity: QMImageEditorActivity) : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String?) {
            // Only logs the finished URL.
            LogUtils.d(activity.TAG, "page finished: $url")
        }
    }

    /**
     * Downloads the page starts are handed to the system's viewer.
     */
    class DownloadListener(private val activity: QMImageEditorActivity, private val pageUrl: String) :
            android.webkit.DownloadListener {
        override fun onDownloadStart(url: String, userAgent: String?, contentDisposition: String?,
                                     mimetype: String?, contentLength: Long) {
            LogUtils.d(activity.TAG, "download $url from $pageUrl")
            // Opens the download URL in whatever app handles ACTION_VIEW; startActivity throws
            // ActivityNotFoundException if none does.
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }

    class ScanCompletedListener(private val activity: QMImageEditorActivity, private val path: String) :
            MediaScannerConnection.OnScanCompletedListener {
        override fun onScanCompleted(scannedPath: String?, uri: Uri?) {
            // Logs the path given at construction together with the URI the scanner assigned.
            LogUtils.d(activity.TAG, "scanned $path as $uri")
        }
    }

    /**
     * Sends the page's font query out to Dart (query_font).
     */
    class FontQueryTask(private val fontJsonStr: String) : Runnable {
        override fun run() {
            // Does nothing if uriSelectListener has not been set.
            uriSelectListener?.onQuery(fontJsonStr)
        }
    }

    /**
     * Reports the saved images with the template to Dart (image_preview).
     */
    class SaveDoneTask(private val activity: QMImageEditorActivity) : Runnable {
        override fun run() {
            // Converts each saved path into a file URI before handing it out.
            val uris = activity.savedImagePaths.map { Uri.fromFile(File(it)) }
            uriSelectListener?.onUrisSelected(uris, activity.intent?.extras?.getString("item_jsonstr"))
        }
    }
}
