/*
 * Sets up the whole process once in onCreate. It sends a launch event, prepares the shared context
 * holder, the activity stack and the global EventHub, then starts MobSDK, crash reporting, the
 * DBFlow database, Umeng analytics and push, feedback, the logger and finally the HMS agent. The
 * companion object holds state shared across the process: the EventHub, which onTerminate clears,
 * and a WeChat API object that is built on first request. ensureWxApi takes its context from
 * Abase, so it only works once onCreate has called Abase.initialize.
 */
package com.galnolix.huawei.app

import android.app.Application
import android.content.Context
import com.alibaba.sdk.android.feedback.impl.FeedbackAPI
import com.galnolix.common.ActivityStackManager
import com.galnolix.common.util.Abase
import com.galnolix.huawei.comment.AppConstants
import com.galnolix.huawei.comment.CrashReportInit
import com.galnolix.huawei.event.EventHub
import com.galnolix.huawei.model.AppDatabase
import com.galnolix.huawei.push.PushManager
import com.galnolix.huawei.view.common.CommonActions
import com.huawei.android.hms.agent.HMSAgent
import com.mob.MobSDK
import com.orhanobut.logger.Logger
import com.orhanobut.logger.PrettyFormatStrategy
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.config.FlowConfig
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure

class FoApplication : Application() {

    /**
     * Companion members are reachable from anywhere in the process without holding an Application
     * reference.
     */
    companion object {
        // Global handler for sending message
        lateinit var sWeakHandler: EventHub

        /**
         * Filled lazily by ensureWxApi and then reused; it stays null until the first
         * call.
         */
        var wxApi: com.tencent.mm.opensdk.openapi.IWXAPI? = null

        // Creates the shared WeChat API instance on first use
        fun ensureWxApi(): com.tencent.mm.opensdk.openapi.IWXAPI? {
            if (wxApi == null) {
                // The context comes from Abase, so this line depends on Abase.initialize having
                // already run in onCreate.
                wxApi = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(Abase.getContext(), AppConstants.WeChatConfig.wechatAppId, true)
            }
            return wxApi
        }
    }

    override fun onCreate() {
        super.onCreate()

        val context: Context = this
        // reportEvent runs before any of the initialisation below, with only this Application as
        // its context.
        CommonActions.reportEvent(context, "LAUNCH")

        // This must stay ahead of anything that reads Abase.getContext(), including ensureWxApi.
        Abase.initialize(context)
        // Global event bus
        sWeakHandler = EventHub()

        // Receives the Application itself so the manager can follow activities from here on.
        ActivityStackManager.getInstance().init(this)

        // Register app id
        MobSDK.init(context)

        // Init crash report
        CrashReportInit.init()

        // Init database
        initDatabase()

        // Umeng
        initUmeng()

        // Feedback entry
        initFeedback()

        // Init logger
        initLogger()
        initExtras()
        initOthers()

        // HMS is started last, after every other SDK has been set up.
        initHms()
    }

    /**
     * Initializes the HMS agent.
     */
    private fun initHms() {
        HMSAgent.init(this)
    }

    override fun onTerminate() {
        super.onTerminate()

        Logger.d("wtf application termiate")

        // sWeakHandler is lateinit, so this relies on onCreate having assigned it. The null
        // argument is passed through as the token.
        sWeakHandler.removeCallbacksAndMessages(null)
    }

    private fun initLogger() {
        // Log format with the global tag "galnolix"
        val formatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(true)
                .methodCount(2)
                .methodOffset(0)
                .tag("galnolix")
                .build()
        // The same strategy is passed for both constructor arguments of LoggerAdapter.
        Logger.addLogAdapter(LoggerAdapter(formatStrategy, formatStrategy))
    }

    private fun initFeedback() {
        FeedbackAPI.init(this, "YOUR_FEEDBACK_APP_KEY", "YOUR_FEEDBACK_APP_SECRET")
    }

    /**
     * init umeng
     */
    private fun initUmeng() {
        // The channel string comes from ChannelReaderUtil, which reads it through the application
        // context. Analytics is configured for phone devices.
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", com.leon.channel.helper.ChannelReaderUtil.getChannel(applicationContext), UMConfigure.DEVICE_TYPE_PHONE,
                "YOUR_UMENG_PUSH_SECRET")
        UMConfigure.setLogEnabled(false)
        // Together with the next line, this picks normal statistics mode and turns on encryption
        // of the data Umeng sends.
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL)
        UMConfigure.setEncryptEnabled(true)

        // Stops Umeng from tracking page time per activity on its own.
        MobclickAgent.openActivityDurationTrack(false)

        // Push registration comes last in this method, after Umeng has been configured.
        PushManager.register()
    }

    /**
     * init database
     */
    private fun initDatabase() {
        // init db
        FlowManager.init(
                FlowConfig.builder(this)
                        .addDatabaseConfig(com.raizlabs.android.dbflow.config.DatabaseConfig.builder(AppDatabase::class.java)
                                .modelNotifier(com.raizlabs.android.dbflow.runtime.DirectModelNotifier.get())
                                .build())
                        .build())
    }

    private fun initExtras() {

    }

    private fun initOthers() {
    }
}
