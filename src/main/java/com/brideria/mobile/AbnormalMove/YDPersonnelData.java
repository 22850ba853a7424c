/*
 * Holds the people list that Gson parses from a response whose "data" array gives each person's
 * TrueName, EmployeeId and PersonId. YDlistToJson then sets SortLetters on each entry and writes
 * the list out again with fastjson. Gson reads fields by their declared names, and the fastjson
 * annotations set the keys written out, so both libraries use the same capitalized keys.
 */
package com.brideria.mobile.AbnormalMove;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 *  异动人员获取数据 Gson
 *
 */
public class YDPersonnelData {

    @SerializedName("data")
    private List<Data> data;

    public void setData(List<Data> data){
        this.data = data;
    }

    public List<Data> getData(){
        return this.data;
    }


    public class Data{
        /**
         * YDlistToJson sets this after parsing, to an uppercase letter from A to Z or to "#".
         */
        @JSONField(name = "SortLetters")
        private String SortLetters;

        @JSONField(name = "TrueName")
        private String TrueName;

        @JSONField(name = "EmployeeId")
        private String EmployeeId;

        @JSONField(name = "PersonId")
        private String PersonId;

        public String getSortLetters() {
            return SortLetters;
        }

        public void setSortLetters(String sortLetters) {
            SortLetters = sortLetters;
        }

        public void setTrueName(String trueName){
            this.TrueName = trueName;
        }

        public void setEmployeeId(String employeeId){
            this.EmployeeId = employeeId;
        }

        public void setPersonId(String personId){
            this.PersonId = personId;
        }

        public String getTrueName(){
            return TrueName;
        }

        public String getEmployeeId(){
            return EmployeeId;
        }

        public String getPersonId(){
            return PersonId;
        }

    }

}
