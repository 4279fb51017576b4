/*
 * Android activity that shows Flutter content, inheriting all behavior from FlutterActivity
 * without overrides.
 */
package com.app.weldedex

import io.flutter.embedding.android.FlutterActivity

class MainActivity: FlutterActivity()
