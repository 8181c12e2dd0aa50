/*
 * Turns a server date string into a short, localized "how long ago" label. The string is parsed
 * into a Calendar, and the text is built from localized pieces based on the whole days between it
 * and now.
 */
package com.arcsoft.beautylink.utils;

import android.content.Context;

import com.arcsoft.beautylink.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
	/** 
	 * 字符串转换成日期，解析失败时返回当前时间
	 * @param strDate 
	 * @return calendar 
	 */  
	public static Calendar getCalendarFromDate(String strDate) {  
	    SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA);  
	    Date date;
		try {
			date = format.parse(strDate);
		} catch (Exception e) {
			return Calendar.getInstance();
		}
	    Calendar calendar = Calendar.getInstance();  
	    calendar.setTime(date);  
	    return calendar;  
	}
	
	public static String formatDate(Context context, String strDate) {
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = DateUtils.getCalendarFromDate(strDate);
		
		Long diff = c1.getTimeInMillis()-c2.getTimeInMillis(); 
		// Integer division truncates, so anything under 24 hours gives 0 days, and a future date
		// gives zero or fewer days.
		Long days = diff/1000/60/60/24; 		
		String str = "";
		if(days>30){
			str += c2.get(Calendar.YEAR) + context.getString(R.string.year);
		}
		
		// A time earlier on the same calendar day gets no date part. Yesterday evening, under 24
		// hours ago, still shows month and day because the day of month differs.
		if(days>0 || c1.get(Calendar.DATE)!=c2.get(Calendar.DATE)){
			str += (c2.get(Calendar.MONTH)+1)  
					+ context.getString(R.string.month) +   
			  c2.get(Calendar.DATE) + context.getString(R.string.date);   
		}
		
		// Past 30 days the label is only year, month and day, with no time.
		if(days>30){
			return str;
		}
		   		
		str+=" ";
		int hour = c2.get(Calendar.HOUR_OF_DAY);
		
		if(hour>=0 && hour<8){
			str += context.getString(R.string.morning);
		}else if(hour>=8 && hour<12){
			str += context.getString(R.string.forenoon); //上午
		}else if(hour>=12 && hour<18){
			str += context.getString(R.string.afternoon); //下午
		}else{
			str += context.getString(R.string.night); //晚上
		}
		// Calendar.HOUR gives 0 at noon, so hour 12 is printed directly. For example, 14:07 two
		// days ago yields month and day, a space, the afternoon label, then "2:07".
		if(hour==12){
			str += hour;
		}else{
			str += c2.get(Calendar.HOUR);    
		}
		
		if(c2.get(Calendar.MINUTE)<10)    
	        str += ":0" + c2.get(Calendar.MINUTE);    
	    else    
	        str += ":" + c2.get(Calendar.MINUTE);   
		
		return str;
	}
}
