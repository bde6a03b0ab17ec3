/*
 * Keeps at most one user-info dialog and tells a caller-supplied listener whether it is visible.
 * showUserView creates the dialog or refreshes a shown one, and the update methods touch only a
 * showing dialog. hideUserView or the dialog's own dismissal clears the shared dialog and listener
 * fields.
 */
package com.pridator.module.carchatting.view

import android.content.DialogInterface
import com.pridator.commons.context.ContextHolderUtil
import com.pridator.eagle.core.utilcode.mogo.logger.Logger
import com.pridator.module.carchatting.bean.EnthusiasmIndex
import com.zhidao.carchattingprovider.MogoDriverInfo

/**
 * @description 用户信息浮层控制管理类
 */
class UserWindowManager private constructor() {

    /**
     * Non-null from creation in showUserView until dismissal or hideUserView; while it is
     * non-null, showUserView refreshes instead of creating a new dialog.
     */
    private var userDialog: UserDialog? = null
    private var userWindowListener: ((Boolean) -> Unit)? = null

    /**
     * 当前用户信息是否显示
     */
    fun isUserWindowShow(): Boolean {
        return userDialog != null && userDialog!!.isShowing
    }

    /**
     *  显示用户信息浮窗
     */
    fun showUserView(mogoDriverInfo: MogoDriverInfo, userWindowListener: ((Boolean) -> Unit)) {
        Logger.d("CALL_CHATTING", "展示用户信息浮窗===mogoDriverInfo : $mogoDriverInfo")

        // The listener is replaced before the context check, so with no context nothing is shown,
        // yet the new listener is kept.
        this.userWindowListener = userWindowListener

        ContextHolderUtil.getContext()?.also { activity ->
            if (userDialog == null) {
                userDialog = UserDialog(mogoDriverInfo, activity)
                userDialog!!.show()
                userDialog!!.setOnDismissListener(object : DialogInterface.OnDismissListener {
                    override fun onDismiss(dialog: DialogInterface?) {
                        // A late dismiss of a dialog that was already hidden and replaced leaves
                        // the new dialog and its listener alone.
                        if (dialog != userDialog) return
                        Logger.d("CALL_CHATTING", "主动隐藏用户信息浮窗===")
                        userDialog = null
                        this@UserWindowManager.userWindowListener?.invoke(false)
                        this@UserWindowManager.userWindowListener = null
                    }
                })
                // True is reported only when a dialog is created; refreshing an existing one does
                // not call the listener.
                this.userWindowListener?.invoke(true)
                Logger.d("CALL_CHATTING", "添加用户信息浮窗成功===")
            } else {
                Logger.d("CALL_CHATTING", "刷新用户信息浮窗数据===mogoDriverInfo :$mogoDriverInfo")
                // If the existing dialog is not showing, updateUserInfo drops this data.
                updateUserInfo(mogoDriverInfo)
            }
        }
    }

    /**
     *  刷新用户热心指数
     */
    fun updateUserEnthusiasmIndex(enthusiasmIndex: EnthusiasmIndex) {
        Logger.d("CALL_CHATTING", "刷新用户热心指数=== $enthusiasmIndex")
        if (userDialog != null && userDialog!!.isShowing) {
            userDialog?.updateUserEnthusiasmIndex(enthusiasmIndex)
        }
    }

    /**
     *  刷新用户信息数据
     */
    fun updateUserInfo(mogoDriverInfo: MogoDriverInfo) {
        Logger.d("CALL_CHATTING", "刷新用户信息=== $mogoDriverInfo")
        if (userDialog != null && userDialog!!.isShowing) {
            userDialog?.updateUserInfo(mogoDriverInfo)
        }
    }

    /**
     * 隐藏用户信息浮窗
     */
    fun hideUserView() {
        Logger.d("CALL_CHATTING", "隐藏用户信息浮窗===")
        if (userDialog != null) {
            userDialog!!.dismiss()
        }
        // With both fields cleared here, the listener hears false once, whether onDismiss runs
        // inside dismiss() or later and then returns on the dialog check.
        userWindowListener?.invoke(false)
        this.userWindowListener = null
        userDialog = null
    }

    /**
     * The instance is built on first access under a lock, and the private constructor keeps it the
     * only one.
     */
    companion object {
        /**
         * 单例代理
         */
        val userWindowManager: UserWindowManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            UserWindowManager()
        }
    }
}
