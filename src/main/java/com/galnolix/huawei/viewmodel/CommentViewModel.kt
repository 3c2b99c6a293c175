package com.galnolix.huawei.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel

/**
 * Holds no state or behaviour beyond its AndroidViewModel base.
 */
class CommentViewModel(private val context: Application):AndroidViewModel(context)
