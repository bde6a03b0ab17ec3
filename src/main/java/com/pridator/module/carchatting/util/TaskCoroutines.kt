/*
 * Runs a block on the main dispatcher in GlobalScope, discarding its result and returning the Job.
 */
package com.pridator.module.carchatting.util

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

// 在主线程执行
fun <T> taskMainLaunch(job: () -> T) = GlobalScope.launch(Dispatchers.Main) {
   job()
}
