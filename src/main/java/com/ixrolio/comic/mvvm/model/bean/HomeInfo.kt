/*
 * Holds the getHome reply: banner and recommend lists, both nullable.
 */
package com.ixrolio.comic.mvvm.model.bean

class HomeInfo(val banner: List<BannerInfo>? = null, val recommend: List<BannerInfo>? = null)
