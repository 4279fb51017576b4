/*
 * Plain stand-in for the Flutter engine's activity (Flutter is not served by any registry), so
 * that MainActivity.kt builds and starts. It renders nothing.
 */
package io.flutter.embedding.android;

import android.app.Activity;

public class FlutterActivity extends Activity {
}
