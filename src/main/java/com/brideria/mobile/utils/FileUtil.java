/*
 * Keeps one text file of lines, stored in the external storage root when it is mounted and
 * otherwise in the app's private files directory. Each constructor resolves the path and creates
 * the file at once. write replaces the whole content: clearFile truncates it, then writeFile
 * appends every list entry followed by the line separator. read returns the lines back as a list.
 * Failures are printed rather than thrown.
 */
package com.brideria.mobile.utils;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FileUtil {
    private File logFile;
    /**
     * Used only by the one-argument constructor; the two-argument constructor appends ".txt" to
     * the name it is given instead.
     */
    private final String fileName = "LogData.txt";
    private String path;

    public FileUtil(Context context) {

        // With storage mounted the path is "<external root>/LogData.txt"; otherwise it is "<files
        // dir>/LogData.txt".
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            path = Environment.getExternalStorageDirectory().getPath()+"/"+fileName;
        } else {
            path = context.getFilesDir()+"/"+fileName;
        }
        createFile();
    }
    public FileUtil(Context context,String file_name) {

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            path = Environment.getExternalStorageDirectory().getPath()+"/"+file_name+".txt";
        } else {
            path = context.getFilesDir()+"/"+file_name+".txt";
        }
        createFile();
    }

    // 建立日志文件
    private void createFile() {
        try {
            logFile = new File(path);
            if (!logFile.exists()) {
                logFile.createNewFile();
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
            // A null file marks a failed creation; read checks for it and returns an empty list.
            logFile = null;
        }
    }

    private void deleteFile() {
        try {
            if (logFile.exists()) {
                logFile.delete();
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
            logFile = null;
        }
    }

    // 清空日志文件
    private void clearFile(String text) throws IOException
    {
        FileWriter fw = null;
        try
        {
            // Recreates the file if it was removed after construction.
            if (!logFile.exists())
            {
                createFile();
            }

            // Without the append flag, FileWriter truncates the file, so clearFile("") leaves it
            // empty.
            fw = new FileWriter(logFile);
            fw.write(text);
            fw.flush();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            System.out.println("写日志文件的信息出错");
        }
        finally
        {
            if (fw != null) {
                fw.close();
            }
        }
    }

    // 写文件信息
    private void writeFile(List<String> list) throws IOException {

        FileWriter fw = null;
        try{
            if(!logFile.exists()) {
                createFile();
            }
            // Append mode keeps whatever clearFile left and adds the entries after it.
            fw = new FileWriter(logFile,true);
            for (String data : list) {
                // Example: ["a","b"] is written as "a" + separator + "b" + separator, and read()
                // gives back ["a","b"] as long as no entry contains a line break.
                fw.write(data+System.getProperty("line.separator") );
                fw.flush();
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
            System.out.println("写日志文件的信息出错");
        }
        finally
        {
            if (fw != null) {
                fw.close();
            }
        }
    }



    // 获取文件的全部信息，以List的形式返回
    public List<String> read(){
        List<String> list = new ArrayList<String>();
        // A missing file, or one that could not be created, yields an empty list, not an exception.
        if(logFile == null || !logFile.exists()) return list;
        // The reader is closed automatically; if an IOException occurs partway through, the lines
        // read so far are still returned.
        try (BufferedReader rd = new BufferedReader(new FileReader(logFile))) {
            String data;
            while((data = rd.readLine()) != null) {
                list.add(data);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    // 将List的内容写入到文件中
    public  void write(List<String> list ) {
        try{
            // The order matters: truncate first, then append; swapping the two calls would erase
            // the list that was just written.
            clearFile("");
            writeFile(list);
        } catch (Exception e) {
            System.out.println("写文件内容出错");
            e.printStackTrace();
        }
    }
}
