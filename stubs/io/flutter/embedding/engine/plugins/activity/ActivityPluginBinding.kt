// Stands in for the Flutter embedding (not served here): the host activity given to plugins.
package io.flutter.embedding.engine.plugins.activity

import android.app.Activity

/**
 * The binding holds only the activity, while the real binding also takes activity-result
 * listeners.
 */
class ActivityPluginBinding(val activity: Activity)
