package com.brideria.mobile.enableTime;

import java.util.List;

/**
 * The "JSONData" prop: one day's segments with the day's date ("yyyy-MM-dd"), its weekday text
 * and the label language ("ZH" for Chinese). Field names keep the JSON key casing, as in
 * EnableData, because Gson maps fields by name.
 */
public class JsonData {

    private List<EnableData> Data;
    private String Language;
    private String Date;
    private String Week;

    public List<EnableData> getData() {
        return Data;
    }

    public String getLanguage() {
        return Language;
    }

    public String getDate() {
        return Date;
    }

    public String getWeek() {
        return Week;
    }
}
