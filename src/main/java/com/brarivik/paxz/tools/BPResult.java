/*
 * Holds one processed recording: the converted sample list plus three summary values.
 * BPreprocessor.bin_preprocess builds it with zeros for the summaries, then hr_process fills them
 * in through the setters.
 */
package com.brarivik.paxz.tools;

import java.util.ArrayList;
import java.util.List;

class BPResult {

	/**
	 * This empty list is thrown away, since the only constructor assigns the field again.
	 */
	private List<Double> dataArray = new ArrayList<Double>();
	private double avgXlResult;
	private double maxXlResult;
	private double minXlResult;
	
	public BPResult(List<Double> dataArray, double avgXlResult,
			double maxXlResult, double minXlResult) {
		super();
		// Stores the caller's list reference itself, so later changes to that list show through
		// getDataArray.
		this.dataArray = dataArray;
		this.avgXlResult = avgXlResult;
		this.maxXlResult = maxXlResult;
		this.minXlResult = minXlResult;
	}

	@Override
	public String toString() {
		return "BPResult{" + "dataArray = " + dataArray + ", avgXlResult=" + avgXlResult + ", maxXlResult=" + maxXlResult + ", minXlResult=" + minXlResult + "}";
	}
	
	public List<Double> getDataArray() {
		return dataArray;
	}

	public void setDataArray(List<Double> dataArray) {
		this.dataArray = dataArray;
	}

	public double getAvgXlResult() {
		return avgXlResult;
	}

	public void setAvgXlResult(double avgXlResult) {
		this.avgXlResult = avgXlResult;
	}

	public double getMaxXlResult() {
		return maxXlResult;
	}

	public void setMaxXlResult(double maxXlResult) {
		this.maxXlResult = maxXlResult;
	}

	public double getMinXlResult() {
		return minXlResult;
	}

	public void setMinXlResult(double minXlResult) {
		this.minXlResult = minXlResult;
	}
	
}
