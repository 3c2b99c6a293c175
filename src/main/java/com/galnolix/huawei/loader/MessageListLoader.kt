/*
 * Gives PageLoader the call for one page of messages. It passes the page number and page size
 * straight to getMessage.
 */
package com.galnolix.huawei.loader

import com.galnolix.huawei.model.bean.Message
import com.galnolix.huawei.view.base.RefreshableView
import retrofit2.Call

/**
 * Message list loader
 */

class MessageListLoader(view: RefreshableView<*, *>) : PageLoader<Message>(view) {

    override fun requestPage(page: Int, pageSize: Int): Call<List<Message>> {
        return apiService.getMessage(page, pageSize)
    }
}
