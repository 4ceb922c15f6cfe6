/*
 * Returns the host app's own version name from its package info; the DeviceInfoBuilder argument is
 * not used.
 */
package com.eltetor.mobileadssdk.internal

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

internal class VersionNameLambda(private val context: Context) : (DeviceInfoBuilder) -> String? {
  /**
   * API 33 and later use the PackageInfoFlags overload; older levels need the deprecated int-flags
   * call.
   */
  @Suppress("DEPRECATION")
  override fun invoke(deviceInfoBuilder: DeviceInfoBuilder): String? =
    when {
      Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ->
        context.packageManager.getPackageInfo(
          context.packageName,
          PackageManager.PackageInfoFlags.of(0),
        ).versionName
      else -> context.packageManager.getPackageInfo(context.packageName, 0).versionName
    }
}
