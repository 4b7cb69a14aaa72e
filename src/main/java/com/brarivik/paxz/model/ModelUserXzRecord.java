/*
 * Carries one measurement record: its measurement file, device, start and end time, results,
 * conclusion, and the doctor's state and note. Several result getters return "0" in place of null,
 * and the doctor's note getter returns an empty string, so display code can use them without null
 * checks. The date and time getters build text from the measurement start time on first call and
 * cache it in their fields, so the start time must be set before either is read. Some String
 * setters trim their argument and others store it as given.
 */
package com.brarivik.paxz.model;

import com.brarivik.paxz.tools.ToolsTimeFormat;

import java.math.BigDecimal;
import java.util.Date;

public class ModelUserXzRecord {
  public static final String WAIT_PAY = "WAIT_PAY";
  /**
   * MEASURE_STATE_HAS_DIAGNOSE and MEASURE_DOCTOR_STATE_HAS_DIAGNOSE share the value
   * "HAS_DIAGNOSE", and the two WAIT_DIAGNOSE constants likewise share one value, so a stored
   * string alone cannot show which constant set it; the field it sits in does.
   */
  public static final String MEASURE_STATE_HAS_DIAGNOSE = "HAS_DIAGNOSE";
  public static final String MEASURE_STATE_WAIT_DIAGNOSE = "WAIT_DIAGNOSE";
  public static final String MEASURE_DOCTOR_STATE_HAS_DIAGNOSE = "HAS_DIAGNOSE";
  public static final String MEASURE_DOCTOR_STATE_WAIT_DIAGNOSE = "WAIT_DIAGNOSE";
    /**
     * Series and result values are Strings; their getters return "0" when unset, so an unset value
     * and a stored "0" look the same to callers.
     */
    private String afSeries;
    private String avgXlResult;
    private Integer abnormalTimes;

    private String userId;
    private Long id;

    private String maxXlResult;

    private String minXlResult;
    private String noisySeries;
    private String normalSeries;
    private String othersSeries;

    private Integer unableAnyTimes;
    /**
     * unableTimes is a String with no default, unlike the Integer counters abnormalTimes and
     * unableAnyTimes, which return null when unset.
     */
    private String unableTimes;

    /**
     * 测量状态, WAIT_PAY:待到院支付, WAIT_DIAGNOSE:待诊断, HAS_DIAGNOSE:已诊断
     */
    private String measureState;

    /**
     * 测量数据状态
     */
    private String measureDataState;

    /**
     * 测量文件路径
     */
    private String measureFile;

    /**
     * 测量文件校验码
     */
    private String measureFileMd5;

    /**
     * 测量文件名称
     */
    private String measureFileName;

    /**
     * 测量方式
     */
    private String measureWay;

    /**
     * 测量设备
     */
    private String measureDevice;

    /**
     * 测量开始时间
     */
    private Date measureStartTime;

    /**
     * 测量结束时间
     */
    private Date measureEndTime;

    /**
     * 测量时间
     */
    private Long measureTime;

    /**
     * 备注
     */
    private String remark;

    /**
     * 插入时间
     */
    private Date insertTime;

    /**
     * 插入人
     */
    private String insertBy;

    /**
     * 更新时间
     */
    private Date updateTime;

    /**
     * 更新人
     */
    private String updateBy;

    /**
     * 排序
     */
    private BigDecimal sortOrder;

    /**
     * 状态
     */
    private BigDecimal state;
    
    /**
     * 测量结果
     */
    private String measureResult;
    
    /**
     * 心电图结论
     */
    private String measureConclusion;
    
    //由测量开始时间生成的日期和时间
    private String date;
    /**
     * Filled on first read of getTime, or through setTime; once filled it is not recomputed from
     * the start time.
     */
    private String time;
    //医生状态
    private String measureDoctorState;
    //医生评价
    private String measureDoctorInfo;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId == null ? null : userId.trim();
    }

    public String getAvgXlResult() {
		// Returns "0" rather than null, so a record with no average still prints a number; the
		// same rule applies to the maximum and minimum getters and to the four series getters.
		if(this.avgXlResult == null) {
			return "0";
		}
		return avgXlResult;
	}

	public void setAvgXlResult(String avgXlResult) {
		// Trims the incoming value, so " 72 " is stored as "72"; the series setters further down
		// store their values without trimming.
		this.avgXlResult = avgXlResult == null ? null : avgXlResult.trim();
	}

	public String getMaxXlResult() {
		if(this.maxXlResult == null) {
			return "0";
		}
		return maxXlResult;
	}

	public void setMaxXlResult(String maxXlResult) {
		this.maxXlResult = maxXlResult == null ? null : maxXlResult.trim();
	}

	public String getMinXlResult() {
		if(this.minXlResult == null) {
			return "0";
		}
		return minXlResult;
	}

	public void setMinXlResult(String minXlResult) {
		this.minXlResult = minXlResult == null ? null : minXlResult.trim();
	}

	public Integer getUnableAnyTimes() {
		return unableAnyTimes;
	}

	public void setUnableAnyTimes(Integer unableAnyTimes) {
		this.unableAnyTimes = unableAnyTimes;
	}

	public Integer getAbnormalTimes() {
		return abnormalTimes;
	}

	public void setAbnormalTimes(Integer abnormalTimes) {
		this.abnormalTimes = abnormalTimes;
	}

	public String getMeasureState() {
        return measureState;
    }

    public void setMeasureState(String measureState) {
        this.measureState = measureState == null ? null : measureState.trim();
    }

    public String getMeasureDataState() {
        return measureDataState;
    }

    public void setMeasureDataState(String measureDataState) {
        this.measureDataState = measureDataState == null ? null : measureDataState.trim();
    }

    public String getMeasureFile() {
        return measureFile;
    }

    public void setMeasureFile(String measureFile) {
        this.measureFile = measureFile == null ? null : measureFile.trim();
    }

    public String getMeasureFileMd5() {
        return measureFileMd5;
    }

    public void setMeasureFileMd5(String measureFileMd5) {
        this.measureFileMd5 = measureFileMd5 == null ? null : measureFileMd5.trim();
    }

    public String getMeasureFileName() {
        return measureFileName;
    }

    public void setMeasureFileName(String measureFileName) {
        this.measureFileName = measureFileName == null ? null : measureFileName.trim();
    }

    public String getMeasureWay() {
        return measureWay;
    }

    public void setMeasureWay(String measureWay) {
        this.measureWay = measureWay == null ? null : measureWay.trim();
    }

    public String getMeasureDevice() {
        return measureDevice;
    }

    public void setMeasureDevice(String measureDevice) {
        this.measureDevice = measureDevice == null ? null : measureDevice.trim();
    }

    public Date getMeasureStartTime() {
        return measureStartTime;
    }

    public void setMeasureStartTime(Date measureStartTime) {
        this.measureStartTime = measureStartTime;
    }

    public Date getMeasureEndTime() {
        return measureEndTime;
    }

    public void setMeasureEndTime(Date measureEndTime) {
        this.measureEndTime = measureEndTime;
    }

    public Long getMeasureTime() {
        return measureTime;
    }

    public void setMeasureTime(Long measureTime) {
        this.measureTime = measureTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark == null ? null : remark.trim();
    }

    public Date getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(Date insertTime) {
        this.insertTime = insertTime;
    }

    public String getInsertBy() {
        return insertBy;
    }

    public void setInsertBy(String insertBy) {
        this.insertBy = insertBy == null ? null : insertBy.trim();
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public String getUpdateBy() {
        return updateBy;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy == null ? null : updateBy.trim();
    }

    public BigDecimal getSortOrder() {
        return sortOrder;
    }

    /**
     * sortOrder and state are BigDecimal here, while the report class uses Long for its fields of
     * the same names, so values moved between the two need converting.
     */
    public void setSortOrder(BigDecimal sortOrder) {
        this.sortOrder = sortOrder;
    }

    public BigDecimal getState() {
        return state;
    }

    public void setState(BigDecimal state) {
        this.state = state;
    }

	public String getMeasureResult() {
		return measureResult;
	}

	public void setMeasureResult(String measureResult) {
		this.measureResult = measureResult;
	}

	public String getMeasureConclusion() {
		return measureConclusion;
	}

	public void setMeasureConclusion(String measureConclusion) {
		this.measureConclusion = measureConclusion;
	}

	public String getDate() {
		if(this.date == null) {
			// Formats the start time as year, month and day joined by the characters 年, 月 and 日,
			// then keeps the result in the field, so later calls to setMeasureStartTime do not
			// change it unless setDate(null) is called first.
			date = ToolsTimeFormat.convertDateToString("yyyy年MM月dd日", this.getMeasureStartTime());
		}
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		if(this.time == null) {
			// Uses the same caching as getDate with hour and minute only; a start time of 14:07
			// gives "14:07", and that text is kept even if the start time changes later.
			time = ToolsTimeFormat.convertDateToString("HH:mm", this.getMeasureStartTime());
		}
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getNoisySeries() {
		if(this.noisySeries == null) {
			return "0";
		}
		return noisySeries;
	}

	public void setNoisySeries(String noisySeries) {
		// Unlike the result setters, this one stores the value untrimmed; null is kept, but
		// getNoisySeries still reports it as "0".
		this.noisySeries = noisySeries;
	}

	public String getNormalSeries() {
		if(this.normalSeries == null) {
			return "0";
		}
		return normalSeries;
	}

	public void setNormalSeries(String normalSeries) {
		this.normalSeries = normalSeries;
	}

	public String getAfSeries() {
		if(this.afSeries == null) {
			return "0";
		}
		return afSeries;
	}

	public void setAfSeries(String afSeries) {
		this.afSeries = afSeries;
	}

	public String getUnableTimes() {
		// Returns null when unset: this getter has no "0" fallback, unlike the series getters
		// around it.
		return unableTimes;
	}

	public void setUnableTimes(String unableTimes) {
		this.unableTimes = unableTimes;
	}

	public String getOthersSeries() {
		if(this.othersSeries == null) {
			return "0";
		}
		return othersSeries;
	}

	public void setOthersSeries(String othersSeries) {
		this.othersSeries = othersSeries;
	}

	public String getMeasureDoctorState() {
		return measureDoctorState;
	}

	public void setMeasureDoctorState(String measureDoctorState) {
		this.measureDoctorState = measureDoctorState;
	}

	public String getMeasureDoctorInfo() {
		// Returns an empty string instead of null, so the note can be shown or joined with other
		// text directly.
		if(this.measureDoctorInfo == null){
			return "";
		}
		return measureDoctorInfo;
	}

	public void setMeasureDoctorInfo(String measureDoctorInfo) {
		this.measureDoctorInfo = measureDoctorInfo;
	}
	
}
