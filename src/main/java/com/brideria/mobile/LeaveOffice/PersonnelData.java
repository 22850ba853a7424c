/*
 * Gson model of the staff lookup response: a result flag plus a data object whose JSON "data"
 * array becomes a list of staff entries. Each entry carries two IDs and a name, plus a sortLetters
 * value that the search screen fills in after parsing.
 */
package com.brideria.mobile.LeaveOffice;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 *
 * @describe 人事档案
 *
 */
public class PersonnelData {

       public void setResult(boolean result){
           this.result=result;
       }
       public boolean getResult(){
        return this.result;
    }

    private boolean result;

    public void setData(Data data){
        this.data=data;
    }
    public Data getData(){
        return this.data;
    }

    private Data data;

    public class Data {
        /**
         * SerializedName maps the JSON key "data" onto this field; the other fields rely on Gson
         * matching the Java field names as written, case included.
         */
        @SerializedName("data")
        private List<Data2> data2;

        public void setData2(List<Data2> data2){
            this.data2=data2;
        }
        public List<Data2> getData2(){
            return this.data2;
        }
    }

    public class Data2 {


        private String EmployeeId;
        private String PersonId;
        private String TrueName;
        /**
         * Filled in by PersonnelSearch after parsing, with the first pinyin letter of the name or
         * "#".
         */
        private String sortLetters;

        public void setTrueName(String TrueName){
            this.TrueName=TrueName;
        }
        public String getTrueName(){
            return this.TrueName;
        }

        public void setEmployeeId(String EmployeeId){
            this.EmployeeId=EmployeeId;
        }
        public String getEmployeeId(){
            return this.EmployeeId;
        }
        public void setPersonId(String PersonId){
            this.PersonId=PersonId;
        }
        public String getPersonId(){
            return this.PersonId;
        }

        public String getSortLetters() {
            // Returns "" for null so that PinyinComparator can call equals without a null check.
            return sortLetters == null ? "" : sortLetters;
        }

        public void setSortLetters(String sortLetters) {
            this.sortLetters = sortLetters;
        }

    }
}
