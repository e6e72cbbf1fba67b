/*
 * Builds Android share intents for images and videos and either lists the activities that can
 * receive them or launches one. The query methods fill an ACTION_SEND or ACTION_SEND_MULTIPLE
 * intent with a stream URI and a mime type. They ask the package manager for matching activities
 * and return each as a package and class name pair, or null when none match. The share methods
 * build the same kind of intent; given a package name, they pick the first matching activity, make
 * the intent explicit, check that it still resolves and start it, with the multi-image and video
 * ones going through a chooser. Failures they detect go to the showMsg callback, and file paths
 * become content URIs through FileProvider or a MediaStore lookup.
 */
package com.evroren.framework.share

import android.content.ActivityNotFoundException
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.webkit.MimeTypeMap

import androidx.core.content.FileProvider

import com.evroren.framework.utils.Logger

import java.io.File
import java.util.ArrayList

/**
 * Holds no state. Every member lives in the companion object, so callers use
 * ShareUtils.method(...) without an instance, and each call builds its own Intent.
 */
class ShareUtils {
    companion object {
        fun getImageContentUri(context: Context, imageFile: File): Uri? {
            val filePath = imageFile.absolutePath
            val cr = context.contentResolver
            val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            val projection = arrayOf(MediaStore.Images.Media._ID)
            // Matching on the DATA column compares the stored path string exactly with the
            // absolute path. A file reached through a different path string finds no row and falls
            // through to the insert branch.
            val selection = MediaStore.Images.Media.DATA + "=? "
            val selectionArgs = arrayOf(filePath)
            val cursor = cr.query(uri, projection, selection, selectionArgs, null)
            // moveToFirst is false when the query matched no row, which leads to the
            // insert-or-null branch. The cursor is closed on both branches.
            return if (cursor != null && cursor.moveToFirst()) {
                // Only _ID is in the projection, so this column index is 0. The id is read as an
                // Int.
                val id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID))
                cursor.close()
                val baseUri = Uri.parse("content://media/external/images/media")
                Uri.withAppendedPath(baseUri, "" + id)
            } else {
                cursor?.close()
                // A file that exists but has no MediaStore row is registered by inserting a row
                // that holds only its path, and the URI returned by the insert becomes the result.
                // A file with no row that also does not exist gives null.
                if (imageFile.exists()) {
                    val values = ContentValues()
                    values.put(MediaStore.Images.Media.DATA, filePath)
                    context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                } else {
                    null
                }
            }
        }

        /**
         * @param uri content uri of the image
         * when share image with pic uri
         */
        fun queryImageShareTargets(context: Context, uri: Uri): List<Array<String>>? {
            // Returns one two-element array of package name and activity class name per matching
            // activity, in the package manager's order. It returns null when nothing matches.
            val intent = Intent(Intent.ACTION_SEND)
            // Both branches put the same stream. Only N and later add the read grant, which lets
            // the receiving app open a content URI it holds no permission for.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.putExtra(Intent.EXTRA_STREAM, uri)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            } else {
                intent.putExtra(Intent.EXTRA_STREAM, uri)
            }
            intent.type = "image/*"
            val packageManager = context.packageManager
            val activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
            // activities?.isEmpty() != false is true for a null list (null != false) and for an
            // empty one. Both cases return null, never an empty list.
            if (activities?.isEmpty() != false) {
                return null
            }
            // Each array is package then class name, the same pair the share methods take as
            // packageName and activityName.
            val result: List<Array<String>> = activities.map {
                arrayOf(it.activityInfo.packageName, it.activityInfo.name)
            }
            return result
        }

        /**
         * @param picFilePath image path
         * when share image with pic path
         */
        fun queryImageShareTargetsByPath(context: Context, picFilePath: String): List<Array<String>>? {
            val file = File(picFilePath)
            // A missing file returns null, the same value as having no targets, so callers cannot
            // tell the two apart.
            if (!file.exists()) {
                return null
            }
            // The authority is the package name plus .fileProvider and must match a FileProvider
            // declared for this app. getUriForFile throws IllegalArgumentException for a file
            // outside that provider's configured paths, and nothing here catches it. Unlike
            // queryVideoShareTargetsByPath, this method uses FileProvider on every API level.
            val uri = FileProvider.getUriForFile(context, context.packageName + ".fileProvider", file)
            return queryImageShareTargets(context, uri)
        }

        fun queryMultiImageShareTargets(context: Context, picFilePaths: List<String>): List<Array<String>>? {
            val shareIntent = Intent(Intent.ACTION_SEND)
            // The action given to the constructor is replaced by ACTION_SEND_MULTIPLE below, so
            // only handlers of multi-item sends are returned.
            shareIntent.type = "image/*"
            //分享多个图片
            shareIntent.action = Intent.ACTION_SEND_MULTIPLE;
            val imageUris: ArrayList<Uri?> = arrayListOf<Uri?>()
            // Each path goes through getImageContentUri, so merely listing targets can insert
            // MediaStore rows for files not yet registered. A path that yields no URI still adds a
            // null entry, which keeps the list the same length as picFilePaths.
            for (path in picFilePaths) {
                val imageUri = getImageContentUri(context, File(path))
                imageUris.add(imageUri)
            }
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris)
            // The read grant is added on every API level here, unlike in the single-image query.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            val packageManager = context.packageManager
            val activities = packageManager.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY)
            if (activities?.isEmpty() != false) {
                return null
            }
            // Same null-or-pairs contract as queryImageShareTargets.
            val result: List<Array<String>> = activities.map {
                arrayOf(it.activityInfo.packageName, it.activityInfo.name)
            }
            return result
        }

        fun queryMultiImageUriShareTargets(context: Context, picUris: List<Uri>): List<Array<String>>? {
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "image/*"
            //分享多个图片
            shareIntent.action = Intent.ACTION_SEND_MULTIPLE;
            // putParcelableArrayListExtra needs an ArrayList, so the caller's List is copied into
            // one.
            val imageUris: ArrayList<Uri> = ArrayList(picUris)
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris)
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            val packageManager = context.packageManager
            val activities = packageManager.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY)
            if (activities?.isEmpty() != false) {
                return null
            }
            val result: List<Array<String>> = activities.map {
                arrayOf(it.activityInfo.packageName, it.activityInfo.name)
            }
            return result
        }


        fun queryVideoShareTargets(context: Context, uri: Uri): List<Array<String>>? {
            val intent = Intent(Intent.ACTION_SEND)
            intent.putExtra(Intent.EXTRA_STREAM, uri)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            intent.type = "video/*"
            val packageManager = context.packageManager
            val activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
            if (activities?.isEmpty() != false) {
                return null
            }
            val result: List<Array<String>> = activities.map {
                arrayOf(it.activityInfo.packageName, it.activityInfo.name)
            }
            return result
        }

        fun queryVideoShareTargetsByPath(context: Context, videoFilePath: String): List<Array<String>>? {
            val file = File(videoFilePath)
            if (!file.exists()) {
                return null
            }
            val intent = Intent(Intent.ACTION_SEND)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val uri = FileProvider.getUriForFile(context, context.packageName + ".fileProvider", file)
                intent.putExtra(Intent.EXTRA_STREAM, uri)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            } else {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))
            }
            intent.type = "video/*"
            val packageManager = context.packageManager
            val activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
            if (activities?.isEmpty() != false) {
                return null
            }
            val result: List<Array<String>> = activities.map {
                arrayOf(it.activityInfo.packageName, it.activityInfo.name)
            }
            return result
        }


        /**
         * @param uri content uri of the image
         * when share image with pic uri
         */
        fun shareImage(context: Context, uri: Uri, packageName: String?, activityName: String?, extras: Map<String, String>? = null, showMsg: (String) -> Unit) {
            // With packageName null, the intent is started as it is, and Android picks a handler
            // or asks the user. Otherwise the method looks for an activity in that package,
            // optionally of class activityName, and starts it directly without a chooser.
            val intent = Intent(Intent.ACTION_SEND)
            intent.putExtra(Intent.EXTRA_STREAM, uri)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            intent.type = "image/*"
            // FLAG_ACTIVITY_NEW_TASK lets startActivity run when context is not an Activity. The
            // flag is assigned rather than added.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // Each entry is put as a String extra under its key before the query, so the extras
            // travel to whichever activity is started. A null map adds nothing.
            if (extras != null) {
                for (key in extras.keys) {
                    intent.putExtra(key, extras[key])
                }
            }
            if (packageName != null) {
                try {
                    val packageManager = context.packageManager
                    // The query runs on the still implicit intent, so it lists every default
                    // handler of image sends. The loop below narrows them to the requested
                    // package.
                    val resolveInfoList = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)

                    // intentList holds at most one element, the intent itself, because the loop
                    // breaks after the first add. It only records whether a match was found.
                    val intentList = ArrayList<Intent>()
                    if (!resolveInfoList.isNullOrEmpty()) {
                        // take the first activity matching the wanted package (and class, if given)
                        for (info in resolveInfoList) {
                            if (info.activityInfo.packageName == packageName) {
                                if (activityName == null || info.activityInfo.name == activityName) {
                                    // setClassName makes the intent explicit, so startActivity
                                    // goes straight to that activity. With activityName null, the
                                    // first activity of the package in query order is chosen.
                                    intent.setClassName(
                                            info.activityInfo.packageName, info.activityInfo.name)
                                    intentList.add(intent)
                                    break
                                }
                            }
                        }
                        if (intentList.isNotEmpty()) {
                            // resolveActivity checks the now explicit intent again. A null result
                            // is reported through showMsg instead of letting startActivity throw.
                            val resolveActivity = intent.resolveActivity(context.packageManager)
                            if (resolveActivity != null) {

                                context.startActivity(intent)
                            } else {
                                showMsg("分享失败")
                                return
                            }
                        } else {
                            showMsg("分享失败")
                            return
                        }
                    } else {
                        showMsg("分享失败")
                        return
                    }
                } catch (e: Exception) {
                    // Any exception in the targeted branch is caught here, and its message is
                    // appended to the failure text.
                    e.printStackTrace()
                    showMsg("分享失败 - " + e.message)
                }
            } else {
                try {
                    // Without a target package only ActivityNotFoundException is caught, which
                    // startActivity throws when nothing handles the intent. Other exceptions reach
                    // the caller.
                    context.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    showMsg("未找到可分享应用")
                }
            }
        }

        /**
         * @param picFilePath image path
         * when share image with pic path
         */
        fun shareImageFile(context: Context, picFilePath: String, packageName: String?, activityName: String?, useFileProvider: Boolean = true, showMsg: (String) -> Unit) {
            val file = File(picFilePath)
            // A missing file returns without calling showMsg, so the caller gets no feedback.
            if (!file.exists()) {
                return
            }
            val intent = Intent(Intent.ACTION_SEND)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val uri = if (useFileProvider)
                FileProvider.getUriForFile(context, context.packageName + ".fileProvider", file)
                else
                    getImageContentUri(context, file)
                intent.putExtra(Intent.EXTRA_STREAM, uri)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            } else {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))
            }
            intent.type = "image/*"
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

            // From here the flow matches shareImage: the first matching activity in packageName is
            // made explicit, resolved again and started without a chooser.
            if (packageName != null) {
                try {
                    val packageManager = context.packageManager
                    val resolveInfoList = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)

                    val intentList = ArrayList<Intent>()
                    if (!resolveInfoList.isNullOrEmpty()) {
                        for (info in resolveInfoList) {
                            if (info.activityInfo.packageName == packageName) {
                                if (activityName == null || info.activityInfo.name == activityName) {
                                    intent.setClassName(
                                            info.activityInfo.packageName, info.activityInfo.name)
                                    intentList.add(intent)
                                    break
                                }
                            }
                        }
                        if (intentList.isNotEmpty()) {
                            val resolveActivity = intent.resolveActivity(context.packageManager)
                            if (resolveActivity != null) {

                                context.startActivity(intent)
                            } else {
                                showMsg("分享失败")
                                return
                            }
                        } else {
                            showMsg("分享失败")
                            return
                        }
                    } else {
                        showMsg("分享失败")
                        return
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    showMsg("分享失败 - " + e.message)
                }
            } else {
                try {
                    context.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    showMsg("未找到可分享应用")
                }
            }
        }

        /**
         * @param picFilePaths image path
         * when share image with pic path
         */
        fun shareMultipleImages(context: Context, picFilePaths: List<String>, packageName: String?, activityName: String?, showMsg: (String) -> Unit) {

            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "image/*"
            //分享多个图片
            shareIntent.action = Intent.ACTION_SEND_MULTIPLE;
            // As in queryMultiImageShareTargets, each path is turned into a MediaStore URI, which
            // may insert rows. A null result still takes its slot in the list.
            val imageUris: ArrayList<Uri?> = arrayListOf<Uri?>()
            for (path in picFilePaths) {
                val imageUri = getImageContentUri(context, File(path))
                imageUris.add(imageUri)
            }
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris)
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

            // With a target package, the explicit intent is wrapped in a chooser with a fixed
            // title. The chooser, not the share intent, carries NEW_TASK.
            if (packageName != null) {
                try {
                    val packageManager = context.packageManager
                    val resolveInfoList = packageManager.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY)

                    val intentList = ArrayList<Intent>()
                    if (!resolveInfoList.isNullOrEmpty()) {
                        for (info in resolveInfoList) {
                            if (info.activityInfo.packageName == packageName) {
                                if (activityName == null || info.activityInfo.name == activityName) {
                                    shareIntent.setClassName(
                                            info.activityInfo.packageName, info.activityInfo.name)
                                    intentList.add(shareIntent)
                                    break
                                }
                            }
                        }
                        if (intentList.isNotEmpty()) {
                            // removeAt(0) returns shareIntent itself, so the chooser wraps the
                            // explicit intent. The resolve check below runs on shareIntent, not on
                            // the chooser.
                            val chooser = Intent.createChooser(intentList.removeAt(0), "请选择")
                            chooser.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            val resolveActivity = shareIntent.resolveActivity(context.packageManager)
                            if (resolveActivity != null) {
                                context.startActivity(chooser)
                            } else {
                                showMsg("分享失败")
                                return
                            }
                        } else {
                            // Two different messages separate a missing target, where handlers
                            // exist but none is in packageName or matches activityName, from
                            // having no handler at all.
                            showMsg("分享失败，不支持或未安装目标应用")
                            return
                        }
                    } else {
                        showMsg("分享失败，无可分享应用")
                        return
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    showMsg("分享失败 - " + e.message)
                }
            } else {
                try {
                    // NEW_TASK lets startActivity run from a non-Activity context.
                    shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(shareIntent)
                } catch (e: ActivityNotFoundException) {
                    showMsg("未找到可分享应用")
                }
            }

        }

        fun shareMultipleImageUris(context: Context, uriList: ArrayList<Uri>, packageName: String?, activityName: String?, showMsg: (String) -> Unit) {

            // Starts from an empty Intent and sets the action afterwards. The result is the same
            // ACTION_SEND_MULTIPLE intent as in shareMultipleImages, but the caller's URIs go in
            // as given and no MediaStore lookup or insert happens.
            val shareIntent = Intent()
            shareIntent.type = "image/*"
            //分享多个图片
            shareIntent.action = Intent.ACTION_SEND_MULTIPLE;
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList)
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

            // Target selection, chooser launch and failure messages match shareMultipleImages.
            if (packageName != null) {
                try {
                    val packageManager = context.packageManager
                    val resolveInfoList = packageManager.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY)

                    val intentList = ArrayList<Intent>()
                    if (!resolveInfoList.isNullOrEmpty()) {
                        for (info in resolveInfoList) {
                            if (info.activityInfo.packageName == packageName) {
                                if (activityName == null || info.activityInfo.name == activityName) {
                                    shareIntent.setClassName(
                                            info.activityInfo.packageName, info.activityInfo.name)
                                    intentList.add(shareIntent)
                                    break
                                }
                            }
                        }
                        if (intentList.isNotEmpty()) {
                            val chooser = Intent.createChooser(intentList.removeAt(0), "请选择")
                            chooser.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            val resolveActivity = shareIntent.resolveActivity(context.packageManager)
                            if (resolveActivity != null) {
                                context.startActivity(chooser)
                            } else {
                                showMsg("分享失败")
                                return
                            }
                        } else {
                            showMsg("分享失败，不支持或未安装目标应用")
                            return
                        }
                    } else {
                        showMsg("分享失败，无可分享应用")
                        return
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    showMsg("分享失败 - " + e.message)
                }
            } else {
                try {
                    // NEW_TASK lets startActivity run from a non-Activity context.
                    shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(shareIntent)
                } catch (e: ActivityNotFoundException) {
                    showMsg("未找到可分享应用")
                }
            }

        }

        fun shareVideo(context: Context, uri: Uri, packageName: String?, activityName: String?, showMsg: (String) -> Unit) {

            val shareIntent = Intent(Intent.ACTION_SEND)
            // Both SDK branches put the same URI. Only N and later add the read grant.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            } else {
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
            }
            // Subject and text are the fixed word share, and every target receives them along with
            // the video.
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "share");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "share")

            shareIntent.type = "video/*"

            // Target selection, chooser and failure messages follow shareMultipleImages. The query
            // sees the subject and text extras, but they do not affect matching.
            if (packageName != null) {
                try {
                    val packageManager = context.packageManager
                    val resolveInfoList = packageManager.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY)

                    val intentList = ArrayList<Intent>()
                    if (!resolveInfoList.isNullOrEmpty()) {
                        for (info in resolveInfoList) {
                            if (info.activityInfo.packageName == packageName) {
                                if (activityName == null || info.activityInfo.name == activityName) {
                                    shareIntent.setClassName(
                                            info.activityInfo.packageName, info.activityInfo.name)
                                    intentList.add(shareIntent)
                                    break
                                }
                            }
                        }
                        if (intentList.isNotEmpty()) {
                            val chooser = Intent.createChooser(intentList.removeAt(0), "请选择")
                            chooser.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            val resolveActivity = shareIntent.resolveActivity(context.packageManager)
                            if (resolveActivity != null) {
                                context.startActivity(chooser)
                            } else {
                                showMsg("分享失败")
                                return
                            }
                        } else {
                            showMsg("分享失败，不支持或未安装目标应用")
                            return
                        }
                    } else {
                        showMsg("分享失败，无可分享应用")
                        return
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    showMsg("分享失败 - " + e.message)
                }
            } else {
                try {
                    // NEW_TASK lets startActivity run from a non-Activity context.
                    shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(shareIntent)
                } catch (e: ActivityNotFoundException) {
                    showMsg("未找到可分享应用")
                }
            }
        }

        fun shareVideoFile(context: Context, filePath: String, packageName: String?, activityName: String?, showMsg: (String) -> Unit) {

            val file = File(filePath)
            // Returns without calling showMsg for a missing path, like shareImageFile.
            if (!file.exists()) {
                return
            }

            val shareIntent = Intent(Intent.ACTION_SEND)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileUriHelper.getFileUri(context, "video/*", file))
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            } else {
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))
            }

            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "share");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "share")

            // The path itself is used as the url for extension lookup.
            // The extension comes from the raw path, so "/sdcard/a.mp4" gives "mp4" and then
            // "video/mp4". A name the method cannot parse gives an empty extension and no mime
            // type.
            val fileExtension = MimeTypeMap.getFileExtensionFromUrl(filePath)

            // fall back to a generic video type when the extension gives no mime type
            val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension)
            shareIntent.type = if (!mimeType.isNullOrBlank()) mimeType else "video/*"
            // Logs the type after the fallback, which is the value the activity query below
            // matches on.
            Logger.log(ShareLogTag.tag(), "mime is ${shareIntent.type}")
            // The query uses the specific type, such as video/mp4, so only activities accepting
            // that type or a wildcard covering it can be chosen. The rest matches
            // shareMultipleImages.
            if (packageName != null) {
                try {
                    val packageManager = context.packageManager
                    val resolveInfoList = packageManager.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY)

                    val intentList = ArrayList<Intent>()
                    if (!resolveInfoList.isNullOrEmpty()) {
                        for (info in resolveInfoList) {
                            if (info.activityInfo.packageName == packageName) {
                                if (activityName == null || info.activityInfo.name == activityName) {
                                    shareIntent.setClassName(
                                            info.activityInfo.packageName, info.activityInfo.name)
                                    intentList.add(shareIntent)
                                    break
                                }
                            }
                        }
                        if (intentList.isNotEmpty()) {
                            val chooser = Intent.createChooser(intentList.removeAt(0), "请选择")
                            chooser.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            val resolveActivity = shareIntent.resolveActivity(context.packageManager)
                            if (resolveActivity != null) {
                                context.startActivity(chooser)
                            } else {
                                showMsg("分享失败")
                                return
                            }
                        } else {
                            showMsg("分享失败，不支持或未安装目标应用")
                            return
                        }
                    } else {
                        showMsg("分享失败，无可分享应用")
                        return
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    showMsg("分享失败 - " + e.message)
                }
            } else {
                try {
                    // NEW_TASK lets startActivity run from a non-Activity context.
                    shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(shareIntent)
                } catch (e: ActivityNotFoundException) {
                    showMsg("未找到可分享应用")
                }
            }
        }
    }
}
