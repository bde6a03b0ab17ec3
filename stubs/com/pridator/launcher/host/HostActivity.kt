// Example launcher host (stand-in for the in-car launcher program): starts the stand-ins, loads the module
// through ARouter as the launcher does, and shows the views the launcher's window managers add.
package com.pridator.launcher.host

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.utils.Consts
import com.pridator.chat.model.bean.Sns
import com.pridator.chat.server.ImServer
import com.pridator.commons.AbsMogoApplication
import com.pridator.commons.context.ContextHolderUtil
import com.pridator.launcher.stub.BackendServer
import com.pridator.launcher.stub.MogoServiceApisImpl
import com.pridator.module.common.MogoApisHandler
import com.pridator.service.module.IMogoModuleProvider
import com.pridator.service.statusmanager.StatusDescriptor
import com.zhidao.carchattingprovider.ICarsChattingProvider

class HostActivity : FragmentActivity() {
    lateinit var screen: FrameLayout
    private var module: IMogoModuleProvider? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        screen = FrameLayout(this)
        val teamContainer = FrameLayout(this).apply { id = TEAM_CONTAINER_ID }
        screen.addView(teamContainer, FrameLayout.LayoutParams(-1, -1))
        setContentView(screen)
        AbsMogoApplication.setApp(application)
        ContextHolderUtil.setContext(this)
        startRouter(application)
        apis().reset()
        MogoServiceApisImpl.setContainer(screen)
        backend.url
        ImServer.reset(*PEERS)
        module = ARouter.getInstance().build("/callchat/ui").navigation() as IMogoModuleProvider
        module?.init(this)
        ARouter.getInstance().navigation(ICarsChattingProvider::class.java)
            .initVehicleTeamContainer("host", TEAM_CONTAINER_ID, this)
    }

    override fun onResume() {
        super.onResume()
        apis().notifyStatus(StatusDescriptor.MAIN_PAGE_RESUME, true)
    }

    override fun onPause() {
        apis().notifyStatus(StatusDescriptor.MAIN_PAGE_RESUME, false)
        super.onPause()
    }

    override fun onDestroy() {
        module?.onDestroy()
        super.onDestroy()
    }

    companion object {
        const val TEAM_CONTAINER_ID = 0x7f0f0001
        /** The HTTP backend of the module's HttpApi, on this machine at the `carchat.backendUrl` setting. */
        val backend by lazy { BackendServer().start() }

        /** The other cars the IM server stand-in knows at start. */
        val PEERS = arrayOf(
            Sns("SN-PEER-0001", 1001, "老张", null, "男", "35", "大众迈腾", "北京", 39.91, 116.40),
            Sns("SN-PEER-0002", 1002, "小李", null, "女", "28", "丰田凯美瑞", "北京", 39.95, 116.35)
        )

        fun apis() = MogoApisHandler.getInstance().apis as MogoServiceApisImpl

        /** ARouter finds route classes in the APK's dex files; a host without them hands it their names. */
        private fun startRouter(app: Application) {
            val info = app.packageManager.getPackageInfo(app.packageName, 0)
            app.getSharedPreferences(Consts.AROUTER_SP_CACHE_KEY, Context.MODE_PRIVATE).edit()
                .putStringSet(Consts.AROUTER_SP_KEY_MAP, listOf("mogomodulecarchatting", "launcherstub")
                    .flatMap { listOf("Root", "Providers").map { kind -> "${Consts.ROUTE_ROOT_PAKCAGE}.ARouter\$\$$kind\$\$$it" } }.toSet())
                .putString(Consts.LAST_VERSION_NAME, info.versionName)
                .putInt(Consts.LAST_VERSION_CODE, info.versionCode)
                .apply()
            ARouter.init(app)
        }
    }
}
