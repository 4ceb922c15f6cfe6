package com.eltetor.mobileAdsSdk

import android.content.Context
import android.os.Build
import android.util.Log
import androidx.annotation.Size
import com.eltetor.mobileAdsSdk.internal.AdConfig
import com.eltetor.mobileAdsSdk.internal.AdFetcher
import com.eltetor.mobileAdsSdk.internal.AdSettings
import com.eltetor.mobileAdsSdk.internal.ContextWarmup
import com.eltetor.mobileAdsSdk.internal.DeviceIdProvider
import com.eltetor.mobileAdsSdk.internal.DeviceInfoLoader
import com.eltetor.mobileAdsSdk.internal.DisplayUtils
import com.eltetor.mobileAdsSdk.internal.InitRequest
import com.eltetor.mobileAdsSdk.internal.LogLevel
import com.eltetor.mobileAdsSdk.internal.SystemProperties
import com.eltetor.mobileAdsSdk.internal.UserIdProvider
import com.eltetor.mobileAdsSdk.utils.BMALog
import com.google.android.gms.security.ProviderInstaller
import java.util.Locale
import javax.net.ssl.SSLContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object EltetorMobileAds {

	var adapterVersion: String? = null
		private set
	var packageName: String? = null
		private set
	lateinit var httpClient: AdFetcher
	var config: AdSettings? = null
	var appName: String? = null
		private set
	var sdkReady = false
		private set
	var loggerInitialized = false
	var initEnabled = true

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
		initialize(
			context, apiKey, adapterVersion, adapterName,
			object : OnCompletionListener {
				override fun onComplete(
					initializationStatus: InitializationStatus,
					errorMessage: String?
				) {
					onComplete.invoke(initializationStatus, errorMessage)
				}
			})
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
		packageName = context.packageName

		// If the label can't be read, appName keeps its previous value, which is null on the first
		// call.
		try {
			appName =
				context.packageManager.getApplicationLabel(
					context.applicationInfo
				).toString()
		} catch (ex: Throwable) {
			BMALog.d("BMAS", "Couldn't read app name", throwable = ex)
		}

		BMALog.initializeDDLogger(adapterName)

		// enable BMALog if system property set to on
		if (!loggerInitialized) {
			if (SystemProperties.getDebugLogFlag() == "1") {
				BMALog.d("BMAS", "Sys Prop should log debug: true")
				BMALog.setBMALogLevel(Log.DEBUG)
			} else {
				BMALog.d("BMAS", "Sys Prop should log debug: false")
			}
			loggerInitialized = true
		}

		this.adapterVersion = adapterVersion

		BMALog.i("BMAS", "Initializing EltetorMobileAds 1.8.0 ...")

		onCompletionListener?.onComplete(InitializationStatus.INITIALIZING, null)

		// Each call starts a new scope on the IO dispatcher. INITIALIZING is reported
		// synchronously on the caller's thread, and later statuses are switched to Main.
		val scope = kotlinx.coroutines.CoroutineScope(Dispatchers.IO)
		scope.launch {
			// install security provider and TLS 1.2
			installTls(context)

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				BMALog.d("BMAS", "ABIs: ${Build.SUPPORTED_ABIS.joinToString()}")
			}

			// build request object
			val deviceManufacturer: String = Build.MANUFACTURER
			val deviceModel: String = Build.MODEL
			val platformOS = "Android"
			val deviceOS: String = Build.VERSION.SDK_INT.toString()
			val language: String =
				Locale.getDefault().language
			val deviceId = DeviceIdProvider.getDeviceId(context)
			val appSetId = DeviceIdProvider.getAppSetId(context)

			val appToken: String = DeviceInfoLoader.load(context)
			val userId: String = UserIdProvider.getUserId(context)
			val screenWidth: Int =
				DisplayUtils.getScreenWidth(context)
			val screenHeight: Int =
				DisplayUtils.getScreenHeight(context)

			config =
				AdSettings(
					deviceManufacturer = deviceManufacturer,
					deviceModel = deviceModel,
					deviceOS = deviceOS,
					platformOS = platformOS,
					language = language,
					deviceId = deviceId,
					appSetId = appSetId,
					appToken = appToken,
					userId = userId,
					screenWidth = screenWidth,
					screenHeight = screenHeight
				)

			// packageName is set before the launch and config just above, so neither is null here.
			val initReq: InitRequest =
				InitRequest(
					adapterVersion = adapterVersion,
					adapterName = adapterName,
					appVersion = getAppVersion(context),
					packageName = packageName!!,
					adSettings = config!!
				)

			// init http client
			httpClient = AdFetcher(apiKey)

			try {
				// call init
				val (statusCode, responseMessage, initResponseData) =
					httpClient.sendInitRequest(initReq)
				if (statusCode != 200) {
					val errorMsg =
						"Initialization failed. Response code: $statusCode; Message: $responseMessage;"
					notifyInitStatus(onCompletionListener, errorMsg)

					// Integer division buckets the status by its first digit: 302 / 100 = 3 logs a
					// warning, while 500 / 100 = 5 or 0 / 100 = 0 logs an error. The listener is
					// told of failure either way.
					if (statusCode / 100 in 1..3) {
						BMALog.w("BMAS", errorMsg)
					} else {
						BMALog.e("BMAS", errorMsg)
					}
					return@launch
				}

				if (initResponseData == null || !initResponseData.canContinue()) {
					val errorMessage =
						"Initialization failed. Response code: $statusCode; Message: $responseMessage; CanContinue: ${initResponseData?.canContinue()}"
					notifyInitStatus(onCompletionListener, errorMessage)

					BMALog.i("BMAS", errorMessage)
					return@launch
				}

				BMALog.i("BMAS", "EltetorMobileAds successfully initialized")

				// sdkReady turns true here, before the server timeouts and log level below are
				// applied and before the success callback runs.
				markSdkReady()

				AdConfig.setConnectTimeout(initResponseData.connectTimeout())
				AdConfig.setReadTimeout(initResponseData.readTimeout())
				AdConfig.setWriteTimeout(initResponseData.writeTimeout())
				BMALog.setDataDogLogLevel(initResponseData.logLevel())
				initEnabled = initResponseData.warmupEnabled()

				// Warm-up receives the application context, so it does not hold on to the caller's
				// context.
				withContext(Dispatchers.Main) {
					// Only warm up if enabled
					if (initEnabled) {
						ContextWarmup.warmUp(context.applicationContext)
					}

					onCompletionListener?.onComplete(
						InitializationStatus.INITIALIZED_SUCCESS,
						null
					)
				}
			} catch (ex: Exception) {
				val errorMessage = "Initialization failed: ${ex.message}"
				notifyInitStatus(onCompletionListener, errorMessage)
				BMALog.e("BMAS", errorMessage)
			}
		}
	}

	@JvmStatic
	fun getVersion(): String {
		return "1.8.0"
	}

	/**
	 * Failures are only printed, so initialization goes on with the default TLS setup.
	 */
	private fun installTls(context: Context) {
		try {
			ProviderInstaller.installIfNeeded(context)
			val context = SSLContext.getInstance("TLSv1.2")
			context.init(null, null, null)
			context.createSSLEngine()
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}

	/**
	 * Delivers the failure on the main thread, then resets sdkReady, the three timeouts (15000
	 * each) and the log level to INFO, so a failed repeat call undoes an earlier success.
	 */
	private suspend fun notifyInitStatus(
		listener: OnCompletionListener?,
		errorMessage: String?
	) {
		withContext(Dispatchers.Main) {
			listener?.onComplete(
				InitializationStatus.INITIALIZED_FAILURE,
				errorMessage
			)
		}
		// clear configs and initialized flag
		sdkReady = false
		AdConfig.setConnectTimeout(15000)
		AdConfig.setReadTimeout(15000)
		AdConfig.setWriteTimeout(15000)
		BMALog.setDataDogLogLevel(LogLevel.INFO)
	}

	// called to signal that the sdk is initialized and ready for use
	internal fun markSdkReady() {
		sdkReady = true
	}

	fun getAppVersion(context: Context): String {
		return try {
			// A null versionName fails the !! and is caught, so the result is an empty string.
			context.packageManager.getPackageInfo(context.packageName, 0).versionName!!
		} catch (ex: Throwable) {
			BMALog.e("BMAS", "Couldn't get app version", throwable = ex)
			""
		}
	}
}
