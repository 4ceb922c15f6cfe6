/*
 * Public entry points for the SDK. Both initialize forms end in SdkCore.initialize, and the lambda
 * form is first wrapped as a listener. Consent and child-directed flags are written through
 * SdkPreferences, and getVersion returns a fixed string.
 */
package com.eltetor.mobileadssdk

import android.content.Context
import androidx.annotation.Size
import com.eltetor.mobileadssdk.internal.SdkPreferences

object EltetorMobileAds {

	enum class InitializationStatus {
		INITIALIZING,
		INITIALIZED_SUCCESS,
		INITIALIZED_FAILURE
	}

	/**
	 * Allows an external listener to receive initialization status
	 */
	interface OnCompletionListener {
		fun onComplete(initializationStatus: InitializationStatus, errorMessage: String? = null)
	}

	@JvmStatic
	fun initialize(
		context: Context,
		@Size(min = 36, max = 36) apiKey: String,
		adapterVersion: String,
		adapterName: String,
		onComplete: (InitializationStatus, String?) -> Unit
	) {
		// Wrapping the lambda in InitCallbackAdapter lets it stand in for OnCompletionListener, so
		// both overloads share one initialization path.
		initialize(context, apiKey, adapterVersion, adapterName, InitCallbackAdapter(onComplete))
	}

	@JvmStatic
	@JvmOverloads
	fun initialize(
		context: Context,
		@Size(min = 36, max = 36) apiKey: String,
		adapterVersion: String,
		adapterName: String,
		onCompletionListener: OnCompletionListener? = null
	) {
		SdkCore.initialize(context, apiKey, adapterVersion, adapterName, onCompletionListener)
	}

	@JvmStatic
	fun getVersion(): String {
		return "2.5.0"
	}

	@JvmStatic
	fun setHasConsent(hasConsent: Boolean) {
		SdkPreferences.setHasConsent(hasConsent)
	}

	@JvmStatic
	fun setChildDirected(childDirected: Boolean) {
		SdkPreferences.setChildDirected(childDirected)
	}
}
