/*
 * Drives the app by hand from a steps file. After launch, each non-blank line not starting with #
 * is split into a command word and its rest and run by step. settle then repeats until nothing
 * changes, printing toasts, info logs, started services and intents, screen changes, permission
 * grants and page loads. screens is a stack of controllers whose last is the foreground screen;
 * settle pushes when the app starts its own activity and pops when it finishes. A failing step
 * prints its exception, and the run goes on.
 */
package com.evroren.quickmake.start

import android.app.Activity
import android.app.Dialog
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.TextView
import com.evroren.quickmake.testing.Dart
import io.flutter.app.FlutterActivity
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assume
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowPowerManager
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.io.File

/**
 * The start example: launches the launcher, then plays the host's part from a steps file
 * (-Dsteps=<file>, see README) and prints what happens. Run by start.sh, not by the test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartExample {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The launcher's controller is first. Only settle pushes or pops, so top is always the last
     * one.
     */
    private val screens = ArrayList<ActivityController<out Activity>>()
    private val top: Activity get() = screens.last().get()
    /**
     * Permission requests already answered, so each one is granted once.
     */
    private val asked = HashSet<Any>()
    /**
     * Toasts and log lines seen so far, so settle prints only new ones.
     */
    private var toasts = 0
    private var logs = 0
    /**
     * The last URL reported for the showing WebView, so a page load is printed once.
     */
    private var loaded: String? = null

    @Test
    fun run() {
        val steps = System.getProperty("steps")
        // Without the steps property, as in a normal test run, the test is skipped, not failed.
        Assume.assumeTrue("started by start.sh", steps != null)
        Dart.echo = true
        // The device's storage: one fixed folder, so that files put there before a run are on the device.
        ShadowEnvironment.setExternalStorageDirectory(File("target/sdcard").absoluteFile.apply { mkdirs() }.toPath())
        Dart.launch()
        screens.add(Dart.controller)
        // Log lines from launching are not printed; reporting starts after this count.
        logs = ShadowLog.getLogs().size
        println("screen ${top.javaClass.name}")
        for (line in File(steps).readLines().map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }) {
            println("> $line")
            // A space is appended so a bare command still splits in two: "screen" gives cmd
            // "screen" and rest "", while "tap ok" gives rest "ok".
            val (cmd, rest) = "$line ".split(" ", limit = 2).map { it.trim() }
            try {
                step(cmd, rest)
            } catch (e: Exception) {
                println("failed: $e")
            }
            // settle runs after a failed step too, so whatever the step did before failing is
            // still reported.
            settle()
        }
    }

    private fun step(cmd: String, rest: String) {
        // At most three parts, so call's third part, the argument JSON, keeps its spaces: "call ch
        // m {"a": 1}" gives ch, m and {"a": 1}.
        val a = rest.split(" ", limit = 3)
        // call's arguments default to null when missing. tap clicks a shown view by its id name.
        // dialog clicks the text view whose text equals the rest. broadcast and start take a JSON
        // object of extras after their first word. An unknown command is only printed.
        when (cmd) {
            // To the foreground screen's engine when it has one, else the launcher's.
            "call" -> println(Dart.call(a[0], a[1], json(a.getOrElse(2) { "null" }),
                (top as? FlutterActivity)?.flutterEngine?.dartExecutor ?: Dart.executor))
            "listen" -> Dart.listen(rest)
            "screen" -> screen()
            "tap" -> (shown().firstOrNull { idName(it) == rest } ?: error("no view $rest")).performClick()
            "dialog" -> (dialog()?.let { views(it.window!!.decorView) }.orEmpty()
                .firstOrNull { it is TextView && it.text.toString() == rest } ?: error("no button $rest")).performClick()
            // The Back key as a device presses it: down and up, to the showing dialog, else the screen.
            "back" -> (dialog() ?: top).let { target: Window.Callback ->
                target.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
                target.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
            }
            "js" -> js(a[0], JSONArray(rest.substringAfter(" ", "[]")))
            // The chat service's side: an agent's message arrives for a client.
            "agent" -> println("msgId ${com.meiqia.core.b.d(app).deliver(a[0], "agent", a[1], a.getOrElse(2) { "" })}")
            "broadcast" -> app.sendBroadcast(extras(Intent(a[0]), rest))
            // The system starts an activity of the app by intent; settle() brings it to the foreground.
            "start" -> app.startActivity(extras(Intent().setClassName(app, a[0]), rest)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            "shot" -> {
                // Draws the showing dialog's window, else the foreground screen's. A zero size is
                // raised to 1, since createBitmap refuses zero widths and heights.
                val view = (dialog()?.window ?: top.window).decorView
                val bitmap = Bitmap.createBitmap(maxOf(view.width, 1), maxOf(view.height, 1), Bitmap.Config.ARGB_8888)
                view.draw(Canvas(bitmap))
                // A relative path is resolved against the start.dir property, else the working
                // folder.
                val file = File(rest).let { if (it.isAbsolute) it else File(System.getProperty("start.dir", "."), rest) }
                file.parentFile.mkdirs()
                file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("wrote $file (${bitmap.width}x${bitmap.height})")
            }
            "app" -> {
                // Needs exactly component (package/class), action and MIME type; fewer words
                // throw, and the step prints failed.
                val (component, action, mime) = rest.split(" ")
                val name = ComponentName.unflattenFromString(component)!!
                val pm = shadowOf(app.packageManager)
                pm.addActivityIfNotPresent(name)
                // Registers an app whose activity takes that action and type, so the app's share
                // lists and intents can find it.
                pm.addIntentFilterForActivity(name, IntentFilter(action, mime).apply { addCategory(Intent.CATEGORY_DEFAULT) })
            }
            else -> println("unknown step $cmd")
        }
    }

    /** Prints and follows what the app did: started intents, finished screens, permission asks, page loads. */
    private fun settle() {
        // Repeats until a pass finds nothing new, because a new screen or a granted permission can
        // set off more work.
        var changed = true
        while (changed) {
            Dart.idle()
            changed = false
            // Only the latest toast is printed, even if several appeared in one pass.
            if (ShadowToast.shownToastCount() > toasts) println("toast ${ShadowToast.getTextOfLatestToast()}")
            toasts = ShadowToast.shownToastCount()
            // The log from info up, less the framework's note on each Back.
            ShadowLog.getLogs().drop(logs).filter { it.type >= Log.INFO && it.tag != "WindowOnBackDispatcher" }
                .forEach { println("log ${it.tag}: ${it.msg}") }
            logs = ShadowLog.getLogs().size
            // A started service is only printed; nothing here runs it.
            shadowOf(app).nextStartedService?.let { println("service ${describe(it)}"); changed = true }
            shadowOf(app).nextStartedActivity?.let { intent ->
                // The permission screen is answered below, as the user allows.
                if (intent.action != "android.content.pm.action.REQUEST_PERMISSIONS") println("intent ${describe(intent)}")
                // Only the app's own activities are built and pushed; intents for other apps are
                // just printed.
                if (intent.component?.packageName == app.packageName) {
                    @Suppress("UNCHECKED_CAST")
                    val cls = Class.forName(intent.component!!.className) as Class<Activity>
                    // The old top is paused and stopped before the new one is set up, as when one
                    // screen covers another.
                    screens.last().pause().stop()
                    screens.add(Robolectric.buildActivity(cls, intent).setup())
                    println("screen ${top.javaClass.name}")
                }
                changed = true
            }
            // The launcher screen is never popped. A finishing top is removed only when a screen
            // lies below it, and that screen is restarted and resumed.
            if (screens.size > 1 && top.isFinishing) {
                screens.removeAt(screens.size - 1).pause().stop().destroy()
                screens.last().restart().resume()
                println("screen ${top.javaClass.name}")
                changed = true
            }
            val request = shadowOf(top).lastRequestedPermission
            // asked.add is false for a request already answered, so the same
            // lastRequestedPermission is not granted again on every pass.
            if (request != null && asked.add(request)) {
                println("permission allowed ${request.requestedPermissions.joinToString()}")
                // Grants go to the app first so later permission checks pass, then the screen gets
                // a result with every permission granted.
                shadowOf(app).grantPermissions(*request.requestedPermissions)
                top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
                changed = true
            }
            // The first showing WebView on the dialog or the screen.
            val web = shown().filterIsInstance<WebView>().firstOrNull()
            val url = web?.let { shadowOf(it).lastLoadedUrl }
            if (url != null && url != loaded) {
                loaded = url
                println("page loads $url")
            }
        }
    }

    /**
     * Prints the foreground screen's named views, a showing dialog's views, the latest wake lock's
     * state and each notification's title and text.
     */
    private fun screen() {
        println("screen ${top.javaClass.name}")
        // The dialog is left out here so its views print under their own heading.
        shown(false).forEach(::printView)
        dialog()?.let { d -> println("dialog"); views(d.window!!.decorView).forEach(::printView) }
        ShadowPowerManager.getLatestWakeLock()?.let { println("wake lock ${if (it.isHeld) "held" else "released"}") }
        shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.forEach {
            println("notification ${it.extras.getCharSequence(Notification.EXTRA_TITLE)}: ${it.extras.getCharSequence(Notification.EXTRA_TEXT)}")
        }
    }

    private fun js(method: String, args: JSONArray) {
        val web = shown(false).filterIsInstance<WebView>().first()
        val shadow = shadowOf(web)
        // The interface names come from the shadow's javascriptInterfaces field, read by
        // reflection.
        for (name in ReflectionHelpers.getField<Map<String, Any>>(shadow, "javascriptInterfaces").keys) {
            val target = shadow.getJavascriptInterface(name)
            val m = target.javaClass.methods.firstOrNull {
                it.name == method && it.parameterCount == args.length() && it.isAnnotationPresent(JavascriptInterface::class.java)
            } ?: continue
            val values = Array(args.length()) { i ->
                when (m.parameterTypes[i]) {
                    Int::class.javaPrimitiveType -> args.getInt(i)
                    Long::class.javaPrimitiveType -> args.getLong(i)
                    Double::class.javaPrimitiveType -> args.getDouble(i)
                    Boolean::class.javaPrimitiveType -> args.getBoolean(i)
                    else -> if (args.isNull(i)) null else args.get(i).toString()
                }
            }
            println("$name.$method -> ${m.invoke(target, *values)}")
            return
        }
        error("no @JavascriptInterface $method")
    }

    /**
     * Only a dialog still showing counts; a dismissed latest dialog gives null.
     */
    private fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** The views showing on the dialog (if any) and the foreground screen. */
    private fun shown(withDialog: Boolean = true): List<View> =
        (if (withDialog) dialog()?.let { views(it.window!!.decorView) }.orEmpty() else emptyList()) + views(top.window.decorView)

    /**
     * Depth-first, parent before children; a view that is not shown drops its whole subtree.
     */
    private fun views(v: View): List<View> =
        if (!v.isShown) emptyList()
        else listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    private fun printView(v: View) {
        // Groups without an id are skipped; their children are already in the list on their own.
        if (v is ViewGroup && v.id == View.NO_ID) return
        println("  ${idName(v) ?: "-"} ${v.javaClass.simpleName} ${(v as? TextView)?.text ?: ""}")
    }

    /**
     * Null for views without an id, or whose id has no resource entry name.
     */
    private fun idName(v: View): String? =
        if (v.id == View.NO_ID) null else try { v.resources.getResourceEntryName(v.id) } catch (e: Resources.NotFoundException) { null }

    /**
     * Array extras print their contents, not the array's identity string.
     */
    private fun describe(i: Intent) = "action=${i.action} " +
        "${i.component?.flattenToShortString() ?: "package=${i.`package`}"} data=${i.data} type=${i.type} " +
        "extras=${i.extras?.let { b -> b.keySet().associateWith { (b.get(it) as? Array<*>)?.contentToString() ?: b.get(it) } }}"

    /** Puts the step's JSON object (after its first word) into the intent's extras; an array as a string list. */
    private fun extras(i: Intent, rest: String): Intent {
        // The JSON after the step's first word, or an empty object: "start x.Main {"n":1}" puts an
        // Int extra n.
        val extras = JSONObject(rest.substringAfter(" ", "{}"))
        // Whole numbers come as Int or Long and decimals as Double. An array becomes a string
        // list, and anything else, nested objects included, becomes its string.
        extras.keys().forEach { k ->
            when (val v = extras.get(k)) {
                is Int -> i.putExtra(k, v)
                is Long -> i.putExtra(k, v)
                is Double -> i.putExtra(k, v)
                is Boolean -> i.putExtra(k, v)
                is JSONArray -> i.putStringArrayListExtra(k, ArrayList((0 until v.length()).map { v.getString(it) }))
                else -> i.putExtra(k, v.toString())
            }
        }
        return i
    }

    /** JSON as the Flutter codec delivers it: maps, lists, numbers, strings, booleans, null. */
    private fun json(text: String): Any? = plain(JSONArray("[$text]").get(0))

    /**
     * Turns org.json values into plain ones recursively: JSONObject.NULL to null, objects to
     * HashMaps, arrays to lists. json wraps its text in brackets, so a bare 5, "s" or null also
     * parses.
     */
    private fun plain(v: Any?): Any? = when (v) {
        JSONObject.NULL -> null
        is JSONObject -> v.keys().asSequence().associateWith { plain(v.get(it)) }.toMap(HashMap())
        is JSONArray -> (0 until v.length()).map { plain(v.get(it)) }
        else -> v
    }
}
