/*
 * Stores per-company user records (companyCode, name, num) as a JSON array in the file that
 * InfoFromSD manages, and looks them up by company code. getInfo and save both read the whole
 * array through readUserInfoFromSD. save rebuilds the list and rewrites the file, so the saved
 * company code appears exactly once afterwards.
 */
package com.brideria.mobile.ForgetPsd;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class RNInfoUtil {
    /**
     * One shared instance is made on the first initInstance call and reused after that.
     */
    private static  RNInfoUtil mRNUserInfo;
    private RNInfoUtil(){};

    public static RNInfoUtil initInstance(){
        if(mRNUserInfo==null){
            mRNUserInfo=new RNInfoUtil();
        }
        return mRNUserInfo;
    }

    /**
     * 获取公司编码对应的用户信息
     */
    public Object getInfo(String companyCode){
        JSONArray array=new JSONArray();

        array = readUserInfoFromSD();
        if(array != null && array.size()>0){
            for(int i=0;i<array.size();i++){
                // The first record whose companyCode equals the argument wins, and a null argument
                // throws. A non-string companyCode in the file never matches. The method returns
                // the record as JSON text, or null when nothing matches or the file is empty or
                // missing.
                if(companyCode.equals(array.getJSONObject(i).get("companyCode"))){
                    return array.getJSONObject(i).toString();
                }
            }
        }

        return  null;
    }

    /**
     * 读取用户信息
     */
    public JSONArray readUserInfoFromSD() {
        JSONArray array = new JSONArray();
        JSONObject obj = new JSONObject();
        String infoStr = new InfoFromSD().readSDFile();
        // An empty, whitespace-only or missing file gives null rather than an empty array.
        if(InfoFromSD.isNull(infoStr)){
            array = null;
        }else{
            // The cast needs the file to hold a JSON array. Other JSON or malformed text throws
            // from here.
            array =  (JSONArray) JSONArray.parse(infoStr);
        }
        return array;

    }

    /**
     * 存储用户信息
     */
    public void save(String companyCode, String name, String num) {
        InfoFromSD sd = new InfoFromSD();
        //存储账号信息
        JSONArray array = new JSONArray();
        array = readUserInfoFromSD();

        JSONArray array2 = new JSONArray();
        // Records that are kept are collected here. The new record is appended last, and the whole
        // list is written as its toString text, which the next read must be able to parse as a
        // JSON array.
        List<CodeInfo> list = new ArrayList<>();

        // For example, with A, B and C stored, where C has an empty name, saving B gives A and
        // then the new B. C is dropped as incomplete and the old B is replaced.
        if(array != null && array.size()>0){
            for (int i=0;i<array.size();i++){
                String companyCode1 = array.getJSONObject(i).getString("companyCode");
                String name1 =array.getJSONObject(i).getString("name");
                String num1  =array.getJSONObject(i).getString("num");
                //过滤非法数据
                if(!TextUtils.isEmpty(companyCode1) && !TextUtils.isEmpty(name1) && !TextUtils.isEmpty(num1)){
                    //过滤更新数据
                    if(!companyCode.equals(companyCode1)){
                        list.add(new CodeInfo(companyCode1,name1,num1));
                    }
                }
            }
        }

        //存入更新数据
        list.add(new CodeInfo(companyCode,name,num));

        //存储数据
        sd.saveInfo(list.toString());
    }

}
