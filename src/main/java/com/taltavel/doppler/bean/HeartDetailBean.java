/*
 * Serializable detail record of one heart data recording, holding patient fields, record timing
 * and storage fields, diagnosis fields, a list of download URLs and a nested Taltavel_data result
 * with its alarm list. It is a plain holder: every field is public, there is no logic, and values
 * whose trailing comments show numbers, such as ti_zhog and xue_tang_zhi, are kept as Strings that
 * callers must parse.
 */
package com.taltavel.doppler.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class HeartDetailBean implements Serializable{
	public String patient_name;
	public int age;
	public String sex;
	public String phone;
	public String yun_zhou;
	public String emergency_contact;
	public String emergency_contact_phone;
	public String data_record_bucket;
	public String data_record_start_time;
	public String data_record_end_time;
	public String data_record_insert_time;
	public String data_record_remote_name;
	public String data_record_time_cost;
	public String expected_time;
	public String patient_desc;//: "",
	public int contact_status;//: 1,
	public String contact_desc;//: "正常",
	public String ti_zhog;//: 50.00,
	public String tai_dong_manual;//: "",
	public String diagnosis_detail;
	public int diagnosis_result;//: 0,
	public String diagnosis_result_time;
	public String xue_tang_zhi;//: 5.00,

	public Taltavel_data taltavel_data;
	public ArrayList<String> download_url;
	public int zui_di_tai_xin;// : 110,
	public int zui_gao_tai_xin;// : 200,
	public int gong_suo;// : 0,
	public int shou_suo_ya;// : 125,
	public int shu_zhang_ya;// : 80,
	public int tai_dong;// : 15
  	public int data_record_result;

  	public String taltavel_score;



	public class AlarmInfo implements Serializable{
		public String level;//": "0",
		public String info;//": "On Fetal Baseline F2 Log Type: 1",
		public String tag;//": "101"
	}


	/**
	 * Non-static inner class, so each instance keeps a reference to an enclosing HeartDetailBean,
	 * which Java serialization writes along with it; AlarmInfo works the same way.
	 */
	public class Taltavel_data implements Serializable{
		public String errcode;//": "0",
		public String classifyResult;//": "B:276",
		public String score_msg;
		public ArrayList<AlarmInfo> alarminfo;
		public ArrayList<Integer> score_result;
	}



}
