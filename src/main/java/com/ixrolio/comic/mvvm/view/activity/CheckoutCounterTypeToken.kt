/*
 * Gson type token for deserializing JSON into a CheckoutCounter object.
 */
package com.ixrolio.comic.mvvm.view.activity

import com.google.gson.reflect.TypeToken
import com.ixrolio.comic.mvvm.model.bean.CheckoutCounter

class CheckoutCounterTypeToken : TypeToken<CheckoutCounter>()
