/*
 * Lets tests act as the Dart side of a MainActivity's Flutter engine under Robolectric. launch
 * must run first: it clears invoked, hooks DartExecutor.dartSide to record each native-to-Dart
 * call, and keeps the controller and executor that call, post and listen use by default. Those
 * three send calls or subscriptions through callFromDart and listenFromDart and give replies back
 * as Answer values or list entries. All state lives in the object, so each launch replaces the
 * last one's.
 */
package com.evroren.quickmake.testing

import android.os.Looper
import com.evroren.quickmake.MainActivity
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Plays the Dart side against the launcher's engine under Robolectric. */
object Dart {
    /**
     * kind is success, error or notImplemented as set by Reply, or none when call gives up. For an
     * error, value holds the details and code and message the rest, so toString gives for example
     * error(E1, bad).
     */
    class Answer(val kind: String, val value: Any?, val code: String?, val message: String?) {
        override fun toString() = when (kind) {
            "success" -> "success($value)"
            "error" -> "error($code, $message)"
            else -> kind
        }
    }

    data class Invoke(val channel: String, val method: String, val arguments: Any?)

    /** Native -> Dart calls seen since launch. */
    val invoked = mutableListOf<Invoke>()

    /** When set, native -> Dart calls and events are printed as they arrive. */
    var echo = false

    lateinit var controller: ActivityController<MainActivity>
    lateinit var executor: DartExecutor

    fun launch(): MainActivity {
        invoked.clear()
        DartExecutor.dartSide = object : DartExecutor.DartSide {
            // The result is never answered, so native code waiting on Dart's reply gets none; the
            // call is only recorded.
            override fun onInvoke(channel: String, method: String, arguments: Any?, result: MethodChannel.Result?) {
                invoked.add(Invoke(channel, method, arguments))
                if (echo) println("dart <- $channel $method $arguments")
            }
        }
        // setup() takes the activity through create, start and resume, so the engine exists before
        // the next line reads its executor.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        executor = controller.get().flutterEngine.dartExecutor
        return controller.get()
    }

    /** Calls as Dart would and idles the main looper until answered (at most about 10 s). */
    fun call(channel: String, method: String, args: Any?, on: DartExecutor = executor): Answer {
        val reply = Reply(method)
        on.callFromDart(channel, method, args, reply)
        // 200 rounds of idling plus a 50 ms sleep come to about 10 s. Each round first runs what
        // the handler posted to the main looper, then checks for an answer.
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            reply.answer?.let { return it }
            Thread.sleep(50)
        }
        // Marks the reply as late so that an answer arriving after the timeout is still printed
        // when echo is on.
        reply.late = true
        return Answer("none", null, null, null)
    }

    /** Calls as Dart would for a job that may never answer: idles once, gives the answer if one came. */
    fun post(channel: String, method: String, args: Any?): Answer? {
        val reply = Reply(method)
        executor.callFromDart(channel, method, args, reply)
        // A single idle sleeps about 60 ms. An answer that comes later is never seen, since
        // nothing keeps this Reply.
        idle()
        return reply.answer
    }

    /** Holds the answer; one that comes after call gave up is printed when echoing. */
    private class Reply(val method: String) : MethodChannel.Result {
        var answer: Answer? = null
        var late = false
        private fun set(a: Answer) {
            answer = a
            if (late && echo) println("answer to $method: $a")
        }
        override fun success(result: Any?) = set(Answer("success", result, null, null))
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) =
            set(Answer("error", errorDetails, errorCode, errorMessage))
        override fun notImplemented() = set(Answer("notImplemented", null, null, null))
    }

    /** Listens on an event channel; the list gets each event (an error as an error Answer). */
    fun listen(channel: String, args: Any? = null): MutableList<Any?> {
        val events = mutableListOf<Any?>()
        executor.listenFromDart(channel, args, object : EventChannel.EventSink {
            override fun success(event: Any?) { add(event) }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                add(Answer("error", errorDetails, errorCode, errorMessage))
            }
            // endOfStream is ignored, so the list gives no sign that the stream ended.
            override fun endOfStream() {}
            private fun add(event: Any?) {
                events.add(event)
                if (echo) println("event $channel $event")
            }
        })
        idle()
        return events
    }

    /** Idles the main looper, giving background threads a moment to post their work. */
    fun idle() {
        // Three rounds of idling, each with a 20 ms sleep, take about 60 ms; the last idle runs
        // work posted during the final sleep.
        repeat(3) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }
}
