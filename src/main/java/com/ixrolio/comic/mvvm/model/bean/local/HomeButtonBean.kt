/*
 * Holds a home button's title and icon, both nullable.
 */
package com.ixrolio.comic.mvvm.model.bean.local

class HomeButtonBean(val title: String? = null, val icon: Int? = null)
