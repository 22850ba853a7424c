/*
 * Mutable holder for one time period: a date, an ID, a type code, start and end times as strings,
 * a remark, and a flag for whether the period runs past midnight. It has only getters and setters,
 * with no validation or conversion, so any format rule on the time strings is left to the code
 * that reads them.
 */
package com.brideria.mobile.enableTime;

public class EnableData {

     /*
     获取始终段信息
      */


    private boolean isAcrossNight;

    private   String TimecardDate;
    private   String ID;
    private   String Type;
    private   String StartTime;
    private   String EndTime;
    private   String Remark;

    public boolean isAcrossNight() {
        return isAcrossNight;
    }

    public void setAcrossNight(boolean acrossNight) {
        isAcrossNight = acrossNight;
    }

    public String getTimecardDate() {
        return TimecardDate;
    }

    public void setTimecardDate(String timecardDate) {
        TimecardDate = timecardDate;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }
}
