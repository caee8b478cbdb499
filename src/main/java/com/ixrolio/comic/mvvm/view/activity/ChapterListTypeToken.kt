/*
 * Gson type token that keeps the List<ChapterList> element type for deserialization.
 */
package com.ixrolio.comic.mvvm.view.activity

import com.google.gson.reflect.TypeToken
import com.ixrolio.comic.mvvm.model.bean.ChapterList

class ChapterListTypeToken : TypeToken<List<ChapterList>>()
