/*
 * Creates an SSL engine. It first makes sure the Google Play security provider is installed. It
 * then builds a TLSv1.2 context with default key managers, trust managers and random source.
 */
package com.eltetor.mobileadssdk.internal

import android.content.Context
import com.eltetor.mobileadssdk.SdkCore
import com.google.android.gms.security.ProviderInstaller
import javax.net.ssl.SSLContext

internal class SslEngineFactory(
    private val context: Context,
) : (SdkCore) -> Any? {
    override fun invoke(sdk: SdkCore): Any? {
        ProviderInstaller.installIfNeeded(context)
        val sslContext = SSLContext.getInstance("TLSv1.2")
        sslContext.init(null, null, null)
        return sslContext.createSSLEngine()
    }
}
