/*
 * One letter group in the list built by YDlistToJson: SortLetters names the group ("#" or A to Z)
 * and data holds the people filed under it. Each member is filled by Gson from an entry written by
 * fastjson, so only TrueName, EmployeeId and PersonId carry over.
 */
package com.brideria.mobile.AbnormalMove;

import java.util.ArrayList;
import java.util.List;

/**
 *  按首字母分组的人员数据
 * */
public class YDPersonnelDataJson {
    private String SortLetters;
    /**
     * Starts as an empty list so YDlistToJson can append with getData().add without a null check;
     * groups still empty afterwards are removed there.
     */
    private List<Data> data = new ArrayList<Data>();

    public void setSortLetters(String sortLetters) {
        SortLetters = sortLetters;
    }

    public String getSortLetters() {
        return SortLetters;
    }

    public void setData(List<Data> data){
        this.data = data;
    }

    public List<Data> getData(){
        return this.data;
    }

    public class Data{
        private String TrueName;

        private String EmployeeId;

        private String PersonId;

        public void setTrueName(String trueName){
            this.TrueName = trueName;
        }

        public String getTrueName(){
            return TrueName;
        }

        public void setEmployeeId(String employeeId){
            this.EmployeeId = employeeId;
        }

        public String getEmployeeId(){
            return EmployeeId;
        }


        public void setPersonId(String personId){
            this.PersonId = personId;
        }

        public String getPersonId(){
            return PersonId;
        }

    }

}
