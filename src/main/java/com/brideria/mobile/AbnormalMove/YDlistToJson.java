/*
 * Turns a JSON response of people into groups keyed by the first pinyin letter of each name, and
 * stores the groups as a JSON string. initData parses the response with Gson, tags each person
 * with SortLetters and writes the tagged list with fastjson into data1. It then reads each entry
 * back, files it into one of 27 groups ("#" and then A to Z), drops the empty groups and stores
 * Gson's output in data2. initNewData only returns data2, so it gives null until initData has run.
 */
package com.brideria.mobile.AbnormalMove;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.brideria.mobile.LeaveOffice.PinyinUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 异动人员列表数据
 *
 */
public class YDlistToJson {

    private String data;
    private String data1;
    private String data2;

    private List<YDPersonnelData.Data> SourceDateList = new ArrayList<YDPersonnelData.Data>();

    /**
     * If the JSON has no "data" key, getData() is null and the size call throws. A JSONException
     * in the grouping step is only printed and leaves data2 unchanged.
     */
    public void initData(String result) {
        Log.e("----result-----", result);
        data = result;
        List<String> sections = new ArrayList<String>();
        YDPersonnelData jsonData = new Gson().fromJson(data, YDPersonnelData.class);

        int dataLine = jsonData.getData().size();
        for (int i = 0; i < dataLine; i++) {
            //获取名字中的首字母
            String sortString = PinyinUtils.getPingYin(jsonData.getData().get(i).getTrueName()).substring(0, 1).toUpperCase();

            if (sortString.matches("[A-Z]")) {
                jsonData.getData().get(i).setSortLetters(sortString.toUpperCase());
                if (!sections.contains(sortString)) {
                    sections.add(sortString);
                }
            } else {
                jsonData.getData().get(i).setSortLetters("#");
                if (!sections.contains("#")) {
                    sections.add("#");
                }
            }

        }

        SourceDateList.clear();
        if (jsonData.getData().size() != 0){
            SourceDateList.addAll(jsonData.getData());
        }
        // The list is written out so that the SortLetters just set travel with each person into
        // the grouping step.
        data1 = JSON.toJSON(SourceDateList).toString();


        /*
         * 将排序好的数据再转化
         * */

        List<YDPersonnelDataJson> PersonnelDataJson = new ArrayList<YDPersonnelDataJson>();
        //首字母不是A-Z的归入#
        YDPersonnelDataJson ydPersonnelDataJson2 = new YDPersonnelDataJson();
        ydPersonnelDataJson2.setSortLetters("#");
        PersonnelDataJson.add(ydPersonnelDataJson2);

        //A,B,C,D,E,F,G,H,I,J,K,L,M,N,O,P,Q,R,S,T,U,V,W,X,Y,Z
        for (char i = 65; i < 91; i++) {
            YDPersonnelDataJson ydPersonnelDataJson = new YDPersonnelDataJson();
            ydPersonnelDataJson.setSortLetters(i + "");
            PersonnelDataJson.add(ydPersonnelDataJson);
        }


        try {
            JSONArray jsonArray = new JSONArray(data1);
            for (int i=0;i<jsonArray.length();i++){
                YDPersonnelData.Data person = new Gson().fromJson(jsonArray.getString(i), YDPersonnelData.Data.class);
                for (int i2=0;i2<PersonnelDataJson.size();i2++){
                    //对比分组
                    if (PersonnelDataJson.get(i2).getSortLetters().equals(person.getSortLetters())){
                        YDPersonnelDataJson.Data data1 = new Gson().fromJson(jsonArray.getString(i), YDPersonnelDataJson.Data.class);
                        PersonnelDataJson.get(i2).getData().add(data1);
                    }
                }
            }

            //移除为empty的数据
            for (int i=PersonnelDataJson.size() - 1;i>=0;i--){
                if (PersonnelDataJson.get(i).getData().size() == 0){
                    PersonnelDataJson.remove(i);
                }
            }

            data2 = new Gson().toJson(PersonnelDataJson);


            data2 = new Gson().toJson(PersonnelDataJson);
            Log.e("转换结果",data2);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public String initNewData(){
        return data2;
    }

}
