/*
 * Copies bundled SQLite databases from the app's assets into its private files directory on first
 * use, then reads almanac rows and dictionary entries from them. openDatabase returns the handle
 * that every query method takes as its db argument. findAlmanac and searchByKeyword read cale_data
 * rows, each turned into an Almanac by readAlmanac, while queryDictEntriesIn and queryDictEntry
 * read cale_dict. On failure the query methods return null, except queryDictEntriesIn, which
 * returns whatever items it had gathered.
 */
package com.belnetor.almanac.db

import android.content.Context
import android.database.sqlite.SQLiteCursor
import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils
import android.util.Log
import com.x.belnetor.calendarlist.DayGroup
import com.x.belnetor.ui.calendarbase.Almanac
import com.x.belnetor.ui.calendarbase.AlmanacItem
import com.x.belnetor.ui.calendarbase.CalendarDate
import com.x.belnetor.ui.calendarbase.CalendarManager
import com.x.belnetor.ui.calendarbase.LunarFormatter
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class DatabaseHelper(private val context: Context) {

    /**
     * Every database file is kept directly in this directory, under the same name as its asset.
     */
    private var dbDirPath: String = context.filesDir.path

    fun openDatabase(dbFileName: String): SQLiteDatabase? {
        val dirPath = File(dbDirPath)
        if (!dirPath.exists()) {
            dirPath.mkdir()
        }
        val dbPath = dbDirPath + File.separator + dbFileName
        val dbFile = File(dbPath)
        // An existing file is opened as is, never compared with the asset, so after the first
        // successful copy the asset is not read again.
        if (dbFile.exists() && dbFile.isFile) {
            return SQLiteDatabase.openOrCreateDatabase(dbPath, null)
        }
        // This call is outside the try, so its IOException reaches the caller. If the copy below
        // fails, the file is deleted, so a later call copies again.
        dbFile.createNewFile()
        var db: SQLiteDatabase? = null
        // 数据库文件不存在时从assets复制
        try {
            Log.i("-=-", "start copy file ")
            // The asset is looked up by dbFileName itself; use closes both streams even when read
            // or write throws.
            context.resources.assets.open(dbFileName).use { `is` ->
                FileOutputStream(dbPath).use { os ->
                    val buffer = ByteArray(8192)
                    var count = 0
                    // count starts at 0 only so the loop is entered; for example a 20000-byte
                    // asset is read as 8192, 8192 and 3616 bytes, then read returns -1 and the
                    // loop ends.
                    while (count != -1) {
                        count = `is`.read(buffer)
                        if (count != -1) {
                            os.write(buffer, 0, count)
                        }
                    }
                }
            }
            Log.i("-=-", "finish copy file ")
            // Opened only after both streams have closed, so the copied file is complete.
            db = SQLiteDatabase.openOrCreateDatabase(dbPath, null)
        } catch (e: IOException) {
            e.printStackTrace()
            Log.e("-=-", "copy file is error $e")
            dbFile.delete()
        }
        // Null only when the copy failed.
        return db
    }

    /**
     * Matches field2 textually against date.formatString(), so both must use the same format;
     * returns null for a null date or any exception.
     */
    fun findAlmanac(db: SQLiteDatabase, date: CalendarDate?): Almanac? {

        if (date == null) {
            return null
        }

        var almanac: Almanac? = null

        try {
            var sql = "select * from cale_data where field2 is '" + date.formatString() + "'"
            var cursor = db.rawQuery(sql, null)
            // When several rows match, each overwrites almanac, so the last one wins.
            while (cursor.moveToNext()) {
                almanac = readAlmanac(cursor as SQLiteCursor)
            }
            cursor.close()
            // Stored on the date even when no row matched, which clears any earlier value.
            date.almanac = almanac
        } catch (e: Exception) {
            return null
        }

        return almanac
    }

    /**
     * Reads the cursor's current row without moving it, so the caller must have positioned it;
     * field1, field7 and field8 are not read.
     */
    fun readAlmanac(cursor: SQLiteCursor): Almanac {
        val almanac = Almanac()

        // searchByKeyword splits this value on "/" into year, month and day.
        almanac.solarCalendar = cursor.getString(cursor.getColumnIndex("field2"))
        almanac.lunarYear = cursor.getString(cursor.getColumnIndex("field3"))
        almanac.lunarMonth = cursor.getString(cursor.getColumnIndex("field4"))
        almanac.lunarDate = cursor.getString(cursor.getColumnIndex("field5"))
        almanac.week = cursor.getString(cursor.getColumnIndex("field6"))
        almanac.solarFestival = cursor.getString(cursor.getColumnIndex("field9"))
        almanac.lunarFestival = cursor.getString(cursor.getColumnIndex("field10"))
        almanac.solarTerms = cursor.getString(cursor.getColumnIndex("field11"))
        almanac.yearGanZhi = cursor.getString(cursor.getColumnIndex("field12"))
        almanac.monthGanZhi = cursor.getString(cursor.getColumnIndex("field13"))
        almanac.dateGanZhi = cursor.getString(cursor.getColumnIndex("field14"))
        almanac.dateYi = cursor.getString(cursor.getColumnIndex("field15"))
        almanac.dateJi = cursor.getString(cursor.getColumnIndex("field16"))
        almanac.jishen = cursor.getString(cursor.getColumnIndex("field17"))
        almanac.xiongsha = cursor.getString(cursor.getColumnIndex("field18"))
        almanac.dateXishen = cursor.getString(cursor.getColumnIndex("field19"))
        almanac.dateFushen = cursor.getString(cursor.getColumnIndex("field20"))
        almanac.dateCaishen = cursor.getString(cursor.getColumnIndex("field21"))
        almanac.dateYanggui = cursor.getString(cursor.getColumnIndex("field22"))
        almanac.pzbj = cursor.getString(cursor.getColumnIndex("field23"))
        almanac.taishen = cursor.getString(cursor.getColumnIndex("field24"))
        almanac.jianchu = cursor.getString(cursor.getColumnIndex("field25"))
        almanac.wuxing = cursor.getString(cursor.getColumnIndex("field26"))
        almanac.chongsha = cursor.getString(cursor.getColumnIndex("field27"))
        almanac.zhishen = cursor.getString(cursor.getColumnIndex("field28"))
        almanac.xingxiu = cursor.getString(cursor.getColumnIndex("field29"))
        almanac.hour = cursor.getString(cursor.getColumnIndex("field30"))
        almanac.hourJX = cursor.getString(cursor.getColumnIndex("field31"))
        almanac.hourYi = cursor.getString(cursor.getColumnIndex("field32"))
        almanac.hourJi = cursor.getString(cursor.getColumnIndex("field33"))
        almanac.hourShafang = cursor.getString(cursor.getColumnIndex("field34"))
        almanac.hourXishen = cursor.getString(cursor.getColumnIndex("field35"))
        almanac.hourCaishen = cursor.getString(cursor.getColumnIndex("field36"))

        return almanac
    }

    /**
     * set is appended unchanged after "in", so the caller passes a parenthesised SQL list;
     * categoryId is not used.
     */
    fun queryDictEntriesIn(db: SQLiteDatabase, categoryId: Int?, set: String): MutableList<AlmanacItem> {
        var items: MutableList<AlmanacItem> = mutableListOf()

        try {
            // distinct drops rows whose three selected columns repeat.
            var sql = "select distinct field3, field2, field4 from cale_dict where field3 in " + set
            var cursor = db.rawQuery(sql, null)
            while (cursor.moveToNext()) {
                var entry = AlmanacItem()
                entry.cateId = cursor.getInt(cursor.getColumnIndex("field2"))
                entry.name = cursor.getString(cursor.getColumnIndex("field3"))
                entry.desc = cursor.getString(cursor.getColumnIndex("field4"))
                items.add(entry)
            }
            cursor.close()
        } catch (e: Exception) {
        }
        return items
    }

    fun queryDictEntry(db: SQLiteDatabase, name: String): AlmanacItem? {
        var item: AlmanacItem? = null
        try {
            // The name is bound as a parameter, and only the first matching row is read; null when
            // none matches.
            var sql = "select distinct field3, field2, field4 from cale_dict where field3 is ?"
            var cursor = db.rawQuery(sql, arrayOf(name))
            if (cursor.moveToNext()) {
                item = AlmanacItem()
                item.cateId = cursor.getInt(cursor.getColumnIndex("field2"))
                item.name = cursor.getString(cursor.getColumnIndex("field3"))
                item.desc = cursor.getString(cursor.getColumnIndex("field4"))
            }
            cursor.close()
        } catch (e: Exception) {
            return null
        }
        return item
    }

    /**
     * Finds up to 500 cale_data rows from today on whose field15 (kind 0) or field16 (any other
     * kind) contains name, optionally only where field6 is 六 or 日, and groups adjacent rows of the
     * same year and month into DayGroups; null on any exception.
     */
    fun searchByKeyword(db: SQLiteDatabase, name: String, weekendOnly: Boolean, maxGroups: Int, today: CalendarDate, kind: Int): MutableList<DayGroup>? {
        val groups = mutableListOf<DayGroup>()

        var where: String = ""
        if (weekendOnly) {
            where = "and field6 IN ('六', '日')"
        }
        try {
            // 获取Cursor
            var sql = "select * from cale_data where "
            if (kind == 0) {
                sql += "field15 like ?"
            } else {
                sql += "field16 like ?"
            }
            // field2 is compared as text here, so the CalendarManager.compare check below drops
            // any row it places before today.
            sql += " $where and field2 >='${today.formatString()}' limit 500"
            // Wrapping in % matches name anywhere in the text; a % or _ inside name also acts as a
            // wildcard.
            var cursor = db.rawQuery(sql, arrayOf("%$name%"))
            var calendars = mutableListOf<CalendarDate>()
            var lastMonth: String? = null

            while (cursor.moveToNext()) {
                val almanac = readAlmanac(cursor as SQLiteCursor)
                val ymd = almanac.solarCalendar?.split("/")
                val calendarDate = CalendarDate()
                // A null field2 throws here and the method returns null through the catch.
                calendarDate.year = ymd!![0].toInt()
                calendarDate.month = ymd[1].toInt()
                calendarDate.day = ymd[2].toInt()
                if (CalendarManager.compare(calendarDate, today) < 0) {
                    continue
                }
                LunarFormatter.fillLunarInfo(calendarDate)
                calendarDate.almanac = almanac
                // 按年月分组
                val thisMonthStr = ymd[0] + "." + ymd[1]
                // Only adjacent rows are merged, so grouping depends on the order rows come back;
                // rows of months 5, 5 and 6 of one year give a "year.5" group of two days once the
                // month-6 row arrives.
                if (TextUtils.equals(lastMonth, thisMonthStr)) {
                    calendars.add(calendarDate)
                } else {
                    if (calendars.size > 0) {
                        // Copied because calendars is cleared and reused for the next month.
                        var newCalendars: MutableList<CalendarDate> = mutableListOf()
                        newCalendars.addAll(calendars)
                        var group = DayGroup(lastMonth, newCalendars)
                        groups.add(group)
                        calendars.clear()
                    }
                    calendars.add(calendarDate)
                    lastMonth = thisMonthStr
                }
                // With maxGroups 2 the loop stops as the second group is flushed, while reading
                // the first row of a third month, and that row is dropped; with maxGroups 0 it
                // stops after the first row and the result is empty.
                if (groups.size == maxGroups) {
                    break
                }
            }
            // The last month read becomes a group too, unless the loop stopped at maxGroups.
            if (calendars.size > 0 && groups.size != maxGroups) {
                // Passed without copying, since calendars is not reused after this.
                groups.add(DayGroup(lastMonth, calendars))
            }
            cursor.close()
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
        return groups
    }
}
