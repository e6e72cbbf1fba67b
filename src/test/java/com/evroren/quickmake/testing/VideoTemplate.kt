/*
 * Writes a small test template to external storage and builds the JSON Dart would send for it.
 * make must run before args, which needs the folder make returns. waitFor polls through Dart.idle
 * for results of background work.
 */
package com.evroren.quickmake.testing

import android.os.Environment
import java.io.File

/**
 * A tiny video template on external storage: data1.json with image layers image_0, image_1,
 * image_2 starting at frames 30, 0, 10 (img_1 has no file, img_2 is there only as .jpg),
 * data2.json with image_3 (there only as .png), a background video, and pick.jpg, an image the
 * user picked. Both JSON files' template entries have a blank res.
 */
object VideoTemplate {

    fun make(): String {
        // The folder name is fixed, so every make overwrites the same files.
        val root = File(Environment.getExternalStorageDirectory(), "template42")
        root.mkdirs()
        // Asset names end in .png, .gif and .webp, but the disk holds img_0.png, img_2.jpg and
        // img_3.png, so only image_0 matches its file exactly.
        File(root, "data1.json").writeText(ae(listOf("image_0" to "img_0.png", "image_1" to "img_1.gif", "image_2" to "img_2.webp"), listOf(30, 0, 10)))
        File(root, "data2.json").writeText(ae(listOf("image_3" to "img_3.webp"), listOf(5)))
        for (name in listOf("img_0.png", "img_2.jpg", "img_3.png", "pick.jpg", "bg.mp4")) {
            // Each file holds just its own name, not real media.
            File(root, name).writeText(name)
        }
        return root.path
    }

    private fun ae(images: List<Pair<String, String>>, starts: List<Int>): String {
        val assets = images.joinToString(",") { """{"id":"${it.first}","w":720,"h":1280,"u":"images/","p":"${it.second}"}""" }
        // starts is read by the index into images, so a starts list shorter than images throws.
        val layers = images.indices.joinToString(",") { """{"ty":2,"refId":"${images[it].first}","ip":${starts[it]},"op":50}""" }
        // A shape layer (ty 4) comes before the image layers (ty 2); 50 frames at 25 fps make 2 s.
        return """{"fr":25,"ip":0,"op":50,"w":720,"h":1280,"assets":[$assets],"layers":[{"ty":4,"ip":0,"op":50},$layers]}"""
    }

    fun item(): String = """{"template_id":"42","content":{"video":{
        "parts":{"bg_video":"bg.mp4",
            "json1":{"name":"data1.json","replaced":[{"id":"image_0","res":""}]},
            "json2":{"name":"data2.json","replaced":[{"id":"image_3","res":""}]}},
        "vpreview":{"video":{"width":720,"height":1280}}}}}"""

    /** What Dart sends for this template, with pick.jpg for the first layer. */
    fun args(root: String): Map<String, Any> =
        mapOf("item_jsonstr" to item(), "root_dir" to root, "asset_paths" to """["$root/pick.jpg"]""")

    /** Idles until done() holds (at most about 5 s). */
    fun waitFor(done: () -> Boolean) {
        // Returns without failing when done() never holds, so callers must check afterwards.
        for (i in 0 until 100) {
            if (done()) return
            Dart.idle()
            Thread.sleep(30)
        }
    }
}
