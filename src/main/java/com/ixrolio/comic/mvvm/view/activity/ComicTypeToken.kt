/*
 * Gson type token for deserializing JSON into a Comic object.
 */
package com.ixrolio.comic.mvvm.view.activity

import com.google.gson.reflect.TypeToken
import com.ixrolio.comic.mvvm.model.bean.Comic

class ComicTypeToken : TypeToken<Comic>()
