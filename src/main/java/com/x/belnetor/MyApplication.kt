/*
 * At process start, registers the application with ApplicationHolder, initialises LunarFormatter,
 * then opens the two bundled databases through DatabaseHelper and publishes them in companion
 * fields for the rest of the app.
 */
package com.x.belnetor

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import com.belnetor.almanac.db.DatabaseHelper
import com.x.belnetor.ui.calendarbase.LunarFormatter
import com.x.belnetor.util.ApplicationHolder

class MyApplication : Application() {

    companion object {
        /**
         * 黄历数据
         */
        var calendarDatabase: SQLiteDatabase? = null
        /**
         * 字典
         */
        var dictDatabase: SQLiteDatabase? = null
    }

    override fun onCreate() {
        super.onCreate()
        ApplicationHolder.application = this
        LunarFormatter.init(this)

        // 打开数据库
        val helper = DatabaseHelper(this)
        // A null result leaves the field null; an IOException from openDatabase is not caught
        // here.
        var db: SQLiteDatabase? = helper.openDatabase("cale_data.db")
        if (db != null) {
            calendarDatabase = db
        }
        db = helper.openDatabase("cale_dict.db")
        if (db != null) {
            dictDatabase = db
        }
    }
}
