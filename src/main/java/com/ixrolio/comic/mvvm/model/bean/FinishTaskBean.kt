/*
 * Is the data type of a finishTask reply; it carries no fields.
 */
package com.ixrolio.comic.mvvm.model.bean

class FinishTaskBean
