/*
 * Serializable upload record for one data recording: record timing and storage names, device bind
 * id, measured values, a file key and the raw Listener.TimeData samples, all as public fields
 * without logic.
 */
package com.taltavel.doppler.bean;

import com.taltavel.view.Listener;

import java.io.Serializable;
import java.util.LinkedList;

public class TxDataBean implements Serializable {
  public int upload_status = 0;
  public String data_record_bucket;
  public String patient_desc;
  public String data_record_start_time;
  public String data_record_end_time;
  public String data_record_remote_name;
  public String data_record_time_cost;
  public int device_bind_id;
  public String expected_time;
  public int data_record_result;
  public String ti_zhong;//身体指标
  public String xue_tang_zhi;//身体指标
  public String tai_dong;//身体指标
  public String gong_suo;//身体指标
  public int shou_suo_ya;//身体指标
  public int shu_zhang_ya;//身体指标
  public String zui_di_tai_xin;//身体指标
  public String zui_gao_tai_xin;//身体指标
  public String avg_heart;//身体指标
  public String yun_zhou;//身体指标

  public String tai_dong_manual;//身体指标
  public int dis_type;
  public String fileKey;
  /**
   * Java serialization of a bean whose list is non-empty needs Listener.TimeData to be
   * Serializable.
   */
  public LinkedList<Listener.TimeData> dataList;

}
