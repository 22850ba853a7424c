/*
 * Keeps one text record in a hidden file named .CodeInfo.txt at the external storage root and
 * reads it back whole. saveInfo overwrites the file with an object's toString text, and readSDFile
 * returns the content or an empty string. transCodeInfoByStr turns a JSON object string into a
 * CodeInfo, and isNull is a general emptiness test for strings, sized collections, adapters,
 * arrays and iterators.
 */
package com.brideria.mobile.ForgetPsd;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class InfoFromSD {
	/**
	 * The path is resolved once, when the class loads.
	 */
	private static String SDPATH = Environment.getExternalStorageDirectory().getPath();
	
	/**
	 * optString turns missing keys into empty strings. Malformed JSON is logged and yields null.
	 */
	public CodeInfo transCodeInfoByStr(String str) {
		try {
			JSONObject obj = new JSONObject(str);
			CodeInfo ci = new CodeInfo();
			ci.setCompanyCode(obj.optString("companyCode"));
			ci.setName(obj.optString("name"));
			ci.setNum(obj.optString("num"));
			return ci;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public void saveInfo(Object info) {
		// Nothing is written when external storage is not mounted, so the earlier content stays.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return;
		}
		File file = new File(SDPATH+"//.CodeInfo.txt");
		// The old file is removed and its content replaced, never appended to.
		if(file.exists() && file.isFile()){
			file.delete();
		}
		if (file.getParentFile().exists() == false) {
			file.getParentFile().mkdirs();  
		}
		PrintStream ps = null;
		try {
			 ps = new PrintStream(new FileOutputStream(file));
			 ps.print(info.toString());
		}
		catch (FileNotFoundException exc) {
			 exc.printStackTrace();
		}
		finally {
			if (ps != null) {
				ps.close();
			}
		}
	}
	
	/**
	 * Returns "" when the file is missing. If an IOException happens mid-read, it returns what was
	 * read up to that point.
	 */
	public String readSDFile() {
		String fileName = SDPATH+"//.CodeInfo.txt";
		StringBuffer sb = new StringBuffer();
		File file = new File(fileName);
		try {
			FileInputStream fis = new FileInputStream(file);
			// Decoded with the charset saveInfo's PrintStream wrote it in (UTF-8 on Android).
			InputStreamReader reader = new InputStreamReader(fis);

			int c;
			while ((c = reader.read()) != -1) {
			 sb.append((char) c);
			}
			reader.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
	
	//判断是否为空
	public static boolean isNull(Object object){

		//如果为空，直接返回 true
		if(object == null || "".equals(object)){
			return true;
		}

		//如果是 String类型数据，相对特殊
		if("java.lang.String".equals(object.getClass().getName())){

			//将回车、换行符、全角空格过滤掉
			String content=((String) object).replaceAll("\\r|\\n|　","");

			//返回内容判断结果
			return Pattern.compile("^(\\s)*$").matcher(content).matches();
		}

		//ArrayList
		try {

			//获得 size方法
			Method sizeMethod=object.getClass().getMethod("size");

			// Any object with a public no-argument size(), such as a List or Map, counts as empty
			// when size() returns 0. Objects without that method throw here and fall through to
			// the next check.
			return (Integer.parseInt(String.valueOf(sizeMethod.invoke(object))) == 0);

		} catch (Exception ignored) {
		}

		//RecyclerView
		try {

			//获得 getItemCount方法
			Method getItemCountMethod=object.getClass().getMethod("getItemCount");

			return (Integer.parseInt(String.valueOf(getItemCountMethod.invoke(object))) == 0);

		} catch (Exception ignored) {
		}

		//array数组
		try {

			// Array.getLength throws for anything that is not an array, which moves on to the
			// iterator check.
			return (Array.getLength(object)==0);

		} catch (Exception ignored) {
		}

		//Iterator
		try {

			//获得 hasNext方法
			Method getItemCountMethod=Iterator.class.getMethod("hasNext");

			// invoke throws unless the object is an Iterator. For an Iterator, the result is empty
			// when hasNext is false, and no element is consumed.
			return !Boolean.valueOf(String.valueOf(getItemCountMethod.invoke(object)));

		} catch (Exception ignored) {
		}

		// Objects that match none of the checks count as non-empty.
		return false;
	}
}
