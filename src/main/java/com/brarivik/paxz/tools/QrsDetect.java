/*
 * Finds the sample indices of sharp peaks in a numeric series. qrs chains the stages: minMaxFilter
 * measures samples against an adapting max/min envelope, and reduceRange keeps what lies beyond
 * the envelope width. triangleHeight scores points against neighbours 15 samples away, ridges and
 * valleys mark extremes of that score, and mixRidgesValleys merges them. detectRidgesAndValleys
 * then picks peaks with an adaptive threshold, and since every stage returns a new array of the
 * input length, indices line up throughout.
 */
package com.brarivik.paxz.tools;

import java.util.ArrayList;
import java.util.List;

public class QrsDetect {
	
	/**
	 * Distinct bits, combinable with |; in minMaxFilter a later SELECT check overwrites earlier
	 * ones, so the last set flag decides the output.
	 */
	public static int SELECT_VALUE 		= 0x001;
	public static int SELECT_MEAN 		= 0x002;
	public static int SELECT_RANGE		= 0x004;
	public static int SELECT_MAX			= 0x008;
	public static int SELECT_MAX_MINUS_MEAN= 0x010;
	public static int SELECT_VALUE_MINUS_MIN= 0x020;
	public static int SELECT_MEAN_OR_VALUE = 0x040; //selects mean if score was average or value if out of min/max range 
	public static int SELECT_VALUE_OUT_OF_RANGE = 0x080; //returns 0 value if it is in min/max range or value-mean if this value is out of range
	public static int METHOD_JUMP = 0x100; //min_max value jumps to current value (instantaneous change)
	
	
	/**
	 * A sample at or above the maximum raises it by increment*mean_d (or to the sample itself with
	 * METHOD_JUMP), otherwise it decays by increment; the minimum mirrors this. With increment 2,
	 * mean_d 2 and input 10, 20, sample 1 has max 18, min 8, mean 13, so SELECT_VALUE gives 7.
	 * Empty input throws at input.get(0).
	 */
	public static double[] minMaxFilter(List<Double> input, double increment, double mean_d, int method) {
		double[] ret = new double[input.size()];
		double minimum = input.get(0);
		double maximum = input.get(0);	

		for (int i = 0; i < input.size(); i++) {
			//compute maximum
			if (input.get(i)>=maximum) {
				if ((method & METHOD_JUMP)!=0) maximum = input.get(i);
				else maximum += increment*mean_d;
			}
			else {
				maximum -=increment;
			}
			//compute minimum
			if (input.get(i)<=minimum) {
				if ((method & METHOD_JUMP)!=0) minimum = input.get(i);
				else minimum -= increment*mean_d;
			}
			else {
				minimum +=increment;
			}
			//compute mean
			double mean = (maximum+minimum)/2.0;
			double q = input.get(i);
			if ((method & SELECT_VALUE)!=0) {
				ret[i] = q - mean;
			}

			if ((method & SELECT_MEAN)!=0) {
				ret[i] = mean;
			}
			
			if ((method & SELECT_RANGE)!=0) {
				ret[i] = maximum>minimum?maximum - minimum:0.0;
			}
			
			if ((method & SELECT_MAX)!=0) {
				ret[i] = maximum;
			}
			if ((method & SELECT_MAX_MINUS_MEAN)!=0) {
				ret[i] = maximum-mean;
			}
			if ((method & SELECT_VALUE_MINUS_MIN)!=0) {
				ret[i] = q - minimum;
			}
			if ((method & SELECT_MEAN_OR_VALUE)!=0) {
				ret[i] = ((q>maximum) || (q<minimum))?q:mean;
			}
			if ((method & SELECT_VALUE_OUT_OF_RANGE)!=0) {
				ret[i] = ((q>=maximum) || (q<=minimum))?q - mean:0.0;
			}
			
		}
		return ret;
	}
	
	/**
	 * Moves each value toward zero by its offset without crossing it: 5 with offset 3 gives 2, -5
	 * gives -2, 2 gives 0.
	 */
	public static double [] reduceRange(double [] ar, double [] offsets) {
		double [] ret= new double [ar.length];
		for (int n = 0; n < ret.length; n++) {
			if (ar[n]>0) ret[n] = Math.max(ar[n]-offsets[n], 0.0);
			else     ret[n] = Math.min(ar[n]+offsets[n], 0.0);
		}
		return ret;
	}
	
	/**
	 * Positive points above both samples l away get their height over the higher of the two, and
	 * negative points below both get their negative depth under the lower one; the first and last
	 * l entries stay 0.
	 */
	public static double [] triangleHeight (double [] ar, int l) {
		double [] ret= new double [ar.length];
		double [] buf = new double[2*l+1];
		for (int n = l; n < ar.length-l; n++) {
			double max_v;
			double min_v;
			if ((ar[n]>0) && (ar[n]>ar[n-l]) && (ar[n]>ar[n+l])) {
				max_v = Math.max(ar[n-l], ar[n+l]); 
				ret[n] = ar[n] - max_v;
			} else ret[n] = 0.0;
			if ((ar[n]<0) && (ar[n]<ar[n-l]) && (ar[n]<ar[n+l])) {
				min_v = Math.min(ar[n-l], ar[n+l]);
				ret[n] = ar[n] - min_v; // negative value
			}
		}
		return ret;
	}
	
	/**
	 * After a rise, the first fall stores the top value at the falling sample's index, one past
	 * the top, then skips a sample; 0, 3, 5, 2 gives 0, 0, 0, 5.
	 */
	public static double [] ridges (double [] ar) {
		double [] ret= new double [ar.length];
		int state = 0;
		double prev_d = ar[0];
		for (int n = 1; n<ret.length;n++) {
			double cur_d = ar[n];
			ret[n] = 0.0;
			switch (state) {
			case -1: // skip one sample after a peak
				state = 0;
				break;
			case 0:
				if (cur_d > prev_d) state = 1;
				break;
			case 1:
				if (cur_d < prev_d) {
					ret[n]=prev_d;
					state=-1;
				}
				break;
			}
			prev_d = cur_d;
		}
		return ret;
	}
	
	/**
	 * Mirror of ridges, storing the lowest value one past the bottom of each fall.
	 */
	public static double [] valleys (double [] ar) {
		double [] ret= new double [ar.length];
		int state = 0;
		double prev_d = ar[0];
		for (int n = 1; n<ret.length;n++) {
			double cur_d = ar[n];
			ret[n] = 0.0;
			if (n==22310) n=n*1;
			switch (state) {
			case -1: // skip one sample after a valley
				state = 0;
				break;
			case 0:
				if (cur_d < prev_d) state = 1;
				break;
			case 1:
				if (cur_d > prev_d) {
					ret[n]=prev_d;
					state=-1;
				}
				break;
			}
			prev_d = cur_d;
		}
		return ret;
	}

	
	/**
	 * Ridges win; otherwise a negative valley becomes its magnitude, so the output is never
	 * negative.
	 */
	public static double [] mixRidgesValleys (double [] ridges, double [] valleys) {
		double [] ret= new double [ridges.length];
		for (int i = 0; i < ret.length; i++) {
			double r = ridges[i];
			double v = valleys[i];
			if (r>0) {
				ret[i] = r;
			} else if (v <0) {
				ret[i] = -v ;
			} else {
				ret[i] = 0.0;
			}
		}
		return ret;
	}
	
	/**
	 * Scans ar[i] through ar[min(i+l, length)-1]; i must be a valid index.
	 */
	public static double getMaxInRange(double [] ar, int i, int l) {
		double max_v = ar[i] ;
		for (int j = i; (j < ar.length) && (j < (i + l)); j++) {
			if (ar[j]>max_v) max_v = ar[j];
		}
		return max_v;
	}
	
	public static int[] detectRidgesAndValleys(double [] signal, double [] valleys,double [] threshold, double [] noise, double min_threshold, double ridge_to_valley, int max_time, int min_time, double rate_allowance) {
		ArrayList<Integer> peaks = new ArrayList<>();
		ArrayList<Double> main_max = new ArrayList<>();
		ArrayList<Double> aux_max = new ArrayList<>();
		// Starting threshold is min_threshold times the largest of the first min_time samples;
		// timeAfterLastPeak starts at max_time so the very first sample may already count.
		double avg_max = getMaxInRange(signal, 0, min_time)*min_threshold;
		double default_avg_max = avg_max;
		int timeAfterLastPeak = max_time;
		for (int i = 0; i < signal.length; i++) {
			double v = signal[i];
			timeAfterLastPeak++;
			threshold[i] = avg_max;
			// No new peak is added until max_time samples after the last one; past min_time the
			// held suspicious values expire and the threshold returns to its default.
			if (timeAfterLastPeak>=max_time) {
				if (timeAfterLastPeak> min_time ) {
					aux_max.clear(); //expire backup check
					avg_max = default_avg_max;  // return to default threshold
				}	
				if (v>avg_max) {
					if (peaks.size() >= 2) { //We have at least two points to check deviation
						double lastInterval = peaks.get(peaks.size()-1) - peaks.get(peaks.size()-2);
						// Too early against the last interval: with rate_allowance 0.85 and a last
						// interval of 1000, a crossing before 150 samples is held in aux_max
						// instead of accepted.
						if (timeAfterLastPeak<(lastInterval*(1-rate_allowance))) { //Have too big deviation
							// Both operands are int, so these divisions truncate before becoming
							// double.
							double rate_was = 21600/(peaks.get(peaks.size()-1)-peaks.get(peaks.size()-2));
							double rate_new = 21600/(timeAfterLastPeak);
							System.err.println("Change from "+rate_was+" to "+rate_new+" variability "+rate_new/rate_was);
							if (aux_max.size() == 0) {
								default_avg_max = avg_max;
							}
							aux_max.add(v);
							continue;  // keep as a suspicious peak
						}
					}
					// With min_threshold 0.3 and a default threshold of 3, the first bound is
					// 3/0.3 - 3 = 7.
					if ((aux_max.size()>1) && (v < (Math.min(default_avg_max/min_threshold - default_avg_max,ArrayUtils.getMax(aux_max) + default_avg_max)))   ) { //Several suspicious peaks were collected before
							if (aux_max.size() == 0) {
								default_avg_max = avg_max;
							}
							aux_max.add(v);
							continue;
					}
					peaks.add(i);
					ArrayUtils.addToLast(main_max, v, 5);
					// The threshold tracks min_threshold times the mean of the amplitudes kept in
					// main_max.
					avg_max = ArrayUtils.getMean(main_max) * min_threshold;
					
					aux_max.clear();
					timeAfterLastPeak = 0;
				} 
			} else if (main_max.size() > 0) { // timeAfterLastPeak < max_time
				// A larger value within max_time moves the last peak here, so a peak settles at
				// the top of its rise.
				if (v>main_max.get(main_max.size()-1)) {
					main_max.remove(main_max.size()-1);
					peaks.remove(peaks.size()-1);
					peaks.add(i);
					ArrayUtils.addToLast(main_max, v, 5);
					default_avg_max = ArrayUtils.getMean(main_max) * min_threshold;
					aux_max.clear();
					avg_max = default_avg_max;
					timeAfterLastPeak = 0;
				} else if ((v>0)&&(timeAfterLastPeak> 40)) {
					// *** Add code to detect rapid increase/decrease of the peaks (compare with AVG last N )
					if (aux_max.size() == 0) {
						default_avg_max = avg_max;
					}
					aux_max.add(v);
					continue;
				}
			} 
		}
		int [] ret = new int [peaks.size()];
		for (int i = 0; i<ret.length; i++) ret[i] = peaks.get(i);
		return ret;
	}

	
	public static int[] qrs (List<Double> input) {
		
		// prepare data
		double [] centered = minMaxFilter(input, 2.0, 2.0, SELECT_VALUE);
		double[] range = minMaxFilter(input, 2.0, 2.0, SELECT_RANGE);
		double [] reduced = reduceRange(centered,range);
		double[] threshold = new double[input.size()];
		double[] noise = new double[input.size()];
		double [] heights = triangleHeight(reduced, 15);
		double [] ridgeValues = ridges(heights);
		double[] valleyValues = valleys(heights);
		double [] mixed = mixRidgesValleys(ridgeValues, valleyValues);
		// The per-sample thresholds written into threshold are not returned; only peak indices
		// are.
		return detectRidgesAndValleys( mixed, valleyValues, threshold, noise, 0.3, 1.0, 90, 700, 0.85);
	}

	
	public static void main(String[] args) {
	}

}
