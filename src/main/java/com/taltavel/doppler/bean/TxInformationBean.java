/*
 * Serializable patient profile with a getter and setter for each public field. Two methods derive
 * dates from expected_time, parsed as yyyy-MM-dd: getYjDate returns the date 280 days earlier as
 * text, and getYz counts the whole weeks and days from that earlier date to the current time. Both
 * catch any parse failure, print the stack trace and fall back to defaults.
 */
package com.taltavel.doppler.bean;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TxInformationBean implements Serializable{
	public String patient_name;
	public String patient_id;
	public int age;
	public String emergency_contact;
	public String emergency_contact_phone;
	public String expected_time;
	public String hospital_name;
	public int pacemaker;

	public int getPacemaker() {
		return pacemaker;
	}
	public void setPacemaker(int pacemaker) {
		this.pacemaker = pacemaker;
	}
	public String getPatient_name() {
		return patient_name;
	}
	public void setPatient_name(String patient_name) {
		this.patient_name = patient_name;
	}
	public String getPatient_id() {
		return patient_id;
	}
	public void setPatient_id(String patient_id) {
		this.patient_id = patient_id;
	}
	public int getAge() {
		return age;
	}
	public void setAge(int age) {
		this.age = age;
	}
	public String getEmergency_contact() {
		return emergency_contact;
	}
	public void setEmergency_contact(String emergency_contact) {
		this.emergency_contact = emergency_contact;
	}
	public String getEmergency_contact_phone() {
		return emergency_contact_phone;
	}
	public void setEmergency_contact_phone(String emergency_contact_phone) {
		this.emergency_contact_phone = emergency_contact_phone;
	}
	public String getExpected_time() {
		return expected_time;
	}
	public void setExpected_time(String expected_time) {
		this.expected_time = expected_time;
	}
	public String getHospital_name() {
		return hospital_name;
	}
	public void setHospital_name(String hospital_name) {
		this.hospital_name = hospital_name;
	}
	/**
	 * If expected_time cannot be parsed, the catch leaves yjStr as the empty string it started as.
	 */
	public String getYjDate(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String yjStr = "";
		try {
			Date yjDate = sdf.parse(expected_time);
			Calendar calendar=Calendar.getInstance(); //得到日历
			calendar.setTime(yjDate);
			calendar.add(Calendar.DATE, -280);//把日期往后增加n天,正数往后推,负数往前移动
			yjStr = sdf.format(calendar.getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return yjStr;
	}
	/**
	 * Non-static inner class, so it can only be created with an enclosing TxInformationBean, as
	 * getYz does.
	 */
	public class YunZhou{
		public String strYZ = "";
		public int yz = 0;
		public int yd = 0;
	}

	public YunZhou getYz(){
		YunZhou yunZhou = new YunZhou();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date yjDate = sdf.parse(expected_time);
			Calendar calendar=Calendar.getInstance(); //得到日历
			Date nowTime = calendar.getTime();
			calendar.setTime(yjDate);
			calendar.add(Calendar.DATE, -280);//把日期往后增加n天,正数往后推,负数往前移动
			Date zyDate = calendar.getTime();

			long cha = nowTime.getTime() - zyDate.getTime();
			double result = cha * 1.0 / (1000 * 60 * 60 * 24);
			// The cast binds before the division, so days are truncated first: 100.5 days become
			// 100, giving yz 14 and yd 2; a current time 3.5 days before the start gives -3, so yz
			// 0 and yd -3.
			yunZhou.yz = (int) result / 7;
			yunZhou.yd = (int) result % 7;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Built even after a failure, when both counts stay 0.
		yunZhou.strYZ = yunZhou.yz + "周+"+yunZhou.yd+"天";
		return yunZhou;
	}

}
