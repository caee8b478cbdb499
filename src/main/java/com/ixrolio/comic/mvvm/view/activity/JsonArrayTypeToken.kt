/*
 * Gson type token for reading JSON as a raw JsonArray tree.
 */
package com.ixrolio.comic.mvvm.view.activity

import com.google.gson.JsonArray
import com.google.gson.reflect.TypeToken

class JsonArrayTypeToken : TypeToken<JsonArray>()
