package com.ixrolio.comic.mvvm.model.bean.message

/** messageCount = unread messages. */
class MyInfo(val messageCount: Int = 0)
