/*
 * Stores one JSON array text in a file named entry.txt inside an entry folder. The folder sits
 * under the app's external files directory when external storage is mounted, and under its
 * internal files directory otherwise. getHelper builds a single shared instance, and its
 * constructor creates the folder and file and keeps the file's absolute path. save parses the text
 * into the content field and then overwrites the whole file; getData reads the file back, and
 * clear overwrites it with an empty string.
 */
package com.brideria.mobile.entry;

import android.content.Context;
import android.os.Environment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * 1.路径的创建
 * 2.content的存储
 * 3.写和读api
 */
public class EntryDataHelper {
    private static EntryDataHelper mhelper;
    private Context mContext = null;
    private JSONArray content = null;

    private static final String parentDir = "entry";
    private String fileName = "entry.txt";
    private String filePath = "";

    private EntryDataHelper(Context context) {
        mContext = context;
        //1、创建父目录
        File folder = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            folder =  mContext.getExternalFilesDir(null);
        else
            folder =  mContext.getFilesDir();
        folder = new File(folder,parentDir);
        if (!folder.exists())
            folder.mkdirs();

        //2、创建文件
        File file = new File(folder,fileName);
        // The file is created empty up front so later reads find it, but a failed creation is only
        // printed and construction carries on.
        if (!file.exists()){
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        //3、存储地址
        filePath = file.getAbsolutePath();
    }

    /**
     * Only the context from the first call is kept; later calls return the same instance whatever
     * context they pass.
     */
    public static EntryDataHelper getHelper(Context context) {
        synchronized (EntryDataHelper.class){
            if (mhelper == null){
                mhelper = new EntryDataHelper(context);
            }
        }
        return mhelper;
    }

    public String getData(){
        return read();
    }

    public void save(String newContent) {
        write(newContent);
    }

    private void write(String newcontent){
        // The text is parsed before the file is opened, so a string fastjson rejects throws here
        // and leaves the file as it was.
        content = JSON.parseArray(newcontent);
        Writer writer = null;
        try {
            // Append is false, so each save replaces the file rather than adding to it.
            writer = new FileWriter(filePath,false);
            writer.write(newcontent);
        } catch (IOException e) {
            System.out.println(e.getMessage());
        } finally {
            try {
                if (writer != null){
                    writer.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private String read(){
        File file = new File(filePath);
        BufferedReader reader = null;
        String returnStr = null;
        String tempStr = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            while ((tempStr = reader.readLine()) != null){
                // Only the last line survives: a file holding a then b on two lines returns b, and
                // an empty file or a read error returns null.
                returnStr = tempStr;
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null){
                try {
                    reader.close();
                } catch (IOException e) {

                }
            }
        }
        return returnStr;
    }

    public void clear() {
        write("");
    }
}
