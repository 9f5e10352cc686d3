package com.x.belnetor.ui.calendarbase;

/**
 * One entry of cale_dict: category, name and description.
 */
public class AlmanacItem {
    public int cateId;
    public String name;
    public String desc;
}
