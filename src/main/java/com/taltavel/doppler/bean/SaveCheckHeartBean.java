/*
 * Holds one saved heart check: the readings passed in, a list of Listener.TimeData samples, note
 * and status flags, timestamps and file keys. The five-argument constructor walks the sample list
 * once to derive the average heart rate, the percentage of samples outside 110 to 160, and the
 * highest tocoWave and afmWave; the no-argument constructor leaves all of these at zero for
 * setters to fill. getHistoryInfo condenses the bean into a SaveHistoryInfo, and the start and end
 * stamps are turned into text through ToolsTimeFormat.
 */
package com.taltavel.doppler.bean;

import com.brarivik.paxz.tools.ToolsTimeFormat;
import com.taltavel.view.Listener;

import java.io.Serializable;
import java.util.LinkedList;

public class SaveCheckHeartBean implements Serializable {
	/**
	 * Separate from fileKey; getHistoryInfo copies neither key.
	 */
	private String key;//记录本地存储的文件key值，用于区分本地存储文件名称
	private String xtzType = "空腹";// （ 空腹/餐后2小时/卧床不起）
	private String mark;// 备注
	private int status;// 1====   0异常
	/**
	 * Defaults to 0 and is handed to SaveHistoryInfo as its chackStatus.
	 */
	private int checkStatus = 0;// 是否确诊 0 未确诊   1 已确诊
	private int maxHeartRate;
	private int minHeartRate;
	private int xtz;
	private int xyz;
	private int ssy;
	private int szy;
	private int tz;
	private LinkedList<Listener.TimeData> dataList;

	private String fileKey; // 为了识别文件唯一
	private long saveTime;// 存储当前时间
	private int time; // 当前检测时长
	private long startStamp; // 保存开始的时间戳
	private long endStamp; //保存结束的时间戳

	/**
	 * This and the next three fields are filled by the five-argument constructor, but their
	 * setters can overwrite them without recomputing from dataList.
	 */
	private int avrgHeartRate;// == 处理之后的平均心率
	private int tocoWave;
	private int afmWave;
	private int abnormalRate;// 心率异常百分比

	public SaveCheckHeartBean(){
		super();
	}

	public SaveCheckHeartBean(int xtz, int ssy, int szy, int tz, LinkedList<Listener.TimeData> dataList) {
		super();
		this.xtz = xtz;
		this.ssy = ssy;
		this.szy = szy;
		this.tz = tz;
		this.dataList = dataList;
		//计算中间数据
		if(dataList==null||dataList.isEmpty()){
			return;
		}
		int size = dataList.size();
		Listener.TimeData timeData;
		int tempHeart = 0;
		int tempCount = 0;
		int abnormalCount = 0;
		for (int i = 0; i < size; i++) {
			timeData = dataList.get(i);
			// Samples with heartRate 0 or below are left out of both the average and the abnormal
			// count.
			if(timeData.heartRate > 0){
				tempHeart += timeData.heartRate;
				tempCount++;
			}
			// Rates from 110 to 160 inclusive count as normal; for example 100 and 170 are
			// abnormal, while 110 and 160 are not.
			if(timeData.heartRate > 0 && (timeData.heartRate<110 || timeData.heartRate>160)){
				abnormalCount++;
			}
			// Running maxima start from the field default of 0, so a list holding only negative
			// waves leaves them at 0.
			if(timeData.afmWave > afmWave){
				afmWave = timeData.afmWave;
			}
			if(timeData.tocoWave>tocoWave){
				tocoWave = timeData.tocoWave;
			}
		}
		if(tempCount>0){
			avrgHeartRate = tempHeart/tempCount;
			// Integer division truncates both results: samples 0, 150, 170, 100 give tempCount 3,
			// average 420/3 = 140 and abnormalRate 2*100/3 = 66.
			abnormalRate = abnormalCount*100/tempCount;
		}
	}


	/**
	 * The four-argument constructor leaves key null in the returned info, so callers that need it
	 * must call setKey.
	 */
	public SaveHistoryInfo getHistoryInfo() {

		return new SaveHistoryInfo(saveTime, time, status, checkStatus);
	}


	public void setKey(String key) {
		this.key = key;
	}


	public String getKey() {
		return key;
	}


	public void setXtzType(String xtzType) {
		this.xtzType = xtzType;
	}

	public String getXtzType() {
		return xtzType;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getMark() {
		return mark;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}

	public void setCheckStatus(int checkStatus) {
		this.checkStatus = checkStatus;
	}

	public int getCheckStatus() {
		return checkStatus;
	}

	public void setMaxHeartRate(int maxHeartRate) {
		this.maxHeartRate = maxHeartRate;
	}

	public int getMaxHeartRate() {
		return maxHeartRate;
	}

	public void setMinHeartRate(int minHeartRate) {
		this.minHeartRate = minHeartRate;
	}

	public int getMinHeartRate() {
		return minHeartRate;
	}

	public int getXtz() {
		return xtz;
	}

	public void setXtz(int xtz) {
		this.xtz = xtz;
	}

	public int getXyz() {
		return xyz;
	}

	public void setXyz(int xyz) {
		this.xyz = xyz;
	}

	public int getSsy() {
		return ssy;
	}

	public void setSsy(int ssy) {
		this.ssy = ssy;
	}

	public int getSzy() {
		return szy;
	}

	public void setSzy(int szy) {
		this.szy = szy;
	}

	public int getTz() {
		return tz;
	}

	public void setTz(int tz) {
		this.tz = tz;
	}

	public LinkedList<Listener.TimeData> getDataList() {
		return dataList;
	}

	public void setDataList(LinkedList<Listener.TimeData> dataList) {
		this.dataList = dataList;
	}

	public long getSaveTime() {
		return saveTime;
	}

	public void setSaveTime(long saveTime) {
		this.saveTime = saveTime;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public String getFileKey() {
		return fileKey;
	}

	public void setFileKey(String fileKey) {
		this.fileKey = fileKey;
	}

	public int getAvrgHeartRate() {
		return avrgHeartRate;
	}

	public void setAvrgHeartRate(int avrgHeartRate) {
		this.avrgHeartRate = avrgHeartRate;
	}

	public int getTocoWave() {
		return tocoWave;
	}

	public void setTocoWave(int tocoWave) {
		this.tocoWave = tocoWave;
	}

	public int getAfmWave() {
		return afmWave;
	}

	public void setAfmWave(int afmWave) {
		this.afmWave = afmWave;
	}

	public int getAbnormalRate() {
		return abnormalRate;
	}

	public void setAbnormalRate(int abnormalRate) {
		this.abnormalRate = abnormalRate;
	}


	public long getStartStamp() {
		return startStamp;
	}

	public String getStartTimeStr(){
		return ToolsTimeFormat
				.getTimeString("yyyy-MM-dd HH:mm:ss", startStamp);
	}

	public void setStartStamp(long startStamp) {
		this.startStamp = startStamp;
	}

	public long getEndStamp() {
		return endStamp;
	}

	public String getEndTimeStr(){
			return ToolsTimeFormat
					.getTimeString("yyyy-MM-dd HH:mm:ss", endStamp);
	}

	public void setEndStamp(long endStamp) {
		this.endStamp = endStamp;
	}

	/**
	 * Leaves out key, xtzType, mark, status, checkStatus and the max and min heart rates.
	 */
	@Override
	public String toString() {
		return "SaveCheckHeartBean [xtz=" + xtz + ", xyz=" + xyz + ", ssy="
				+ ssy + ", szy=" + szy + ", tz=" + tz + ", dataList="
				+ dataList + ", fileKey=" + fileKey + ", saveTime=" + saveTime
				+ ", time=" + time + ", startStamp=" + startStamp + ", endStamp="
				+ endStamp + ", avrgHeartRate=" + avrgHeartRate + ", tocoWave="
				+ tocoWave + ", afmWave=" + afmWave + ", abnormalRate="
				+ abnormalRate + "]";
	}

	


}
