/*
 * Plain holder of one day's almanac, which MainActivityViewModel attaches to the selected
 * CalendarDate; HomeFragment reads its year, month and day gan-zhi for the header. It is
 * Serializable because CalendarDate, itself Serializable, keeps it as a field. Its fields are
 * public Strings with no defaults, so any left unset reads as null.
 */
package com.x.belnetor.ui.calendarbase;

import java.io.Serializable;

/**
 * One day's row of cale_data; the hour fields hold 12 comma-separated entries, 子 first.
 */
public class Almanac implements Serializable {
    public String solarCalendar;
    public String lunarYear;
    public String lunarMonth;
    public String lunarDate;
    public String week;
    public String solarFestival;
    public String lunarFestival;
    public String solarTerms;
    public String yearGanZhi;
    public String monthGanZhi;
    public String dateGanZhi;
    public String dateYi;
    public String dateJi;
    public String jishen;
    public String xiongsha;
    public String dateXishen;
    public String dateFushen;
    public String dateCaishen;
    public String dateYanggui;
    public String pzbj;
    public String taishen;
    public String jianchu;
    public String wuxing;
    public String chongsha;
    public String zhishen;
    public String xingxiu;
    public String hour;
    public String hourJX;
    public String hourYi;
    public String hourJi;
    public String hourShafang;
    public String hourXishen;
    public String hourCaishen;
}
