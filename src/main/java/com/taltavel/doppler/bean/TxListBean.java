/*
 * Serializable page of data record summaries: total_count plus a list of ListData entries holding
 * each record's id, times, result and status fields.
 */
package com.taltavel.doppler.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class TxListBean implements Serializable{
	public int total_count;
	public ArrayList<ListData> data_record_list;

	/**
	 * Non-static inner class: each entry keeps a reference to its TxListBean, which Java
	 * serialization writes too.
	 */
	public class ListData implements Serializable{
		public int data_record_result;
		public String data_record_insert_time;
		public int data_record_id;
		public String patient_name;
		public String data_record_start_time;
		public String data_record_end_time;
		public String data_record_time_cost;
		public int device_af_type;
		public int diagnosis_status;
		public String waiting_time;
		public String total_time_cost;
		public int patient_check_status;
	}

}
