/*
 * Decodes binary recordings into sample lists. bin_preprocess reads a file one byte at a time and
 * cuts it into frames running from an 'S' byte up to a 'P' byte. It turns 35-byte frames into
 * scaled values and 5-byte frames into raw values, then has hr_process compute the average,
 * maximum and minimum of the raw values. obtainMvArrByAdc applies the same scaling to a single
 * payload already cut out by BaseLine or ECGBaseLine.
 */
package com.brarivik.paxz.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BPreprocessor {

	/**
	 * Needs at least 5 values. hrSum starts with the first three and adds element i+3 on each
	 * pass, so it ends as the sum of all values; max and min are the largest and smallest 4-value
	 * window sums divided by 4. For [1,2,3,4,5] the windows are 10 and 14, giving avg 3, max 3.5
	 * and min 2.5.
	 */
	private static void hr_process(List<Double> hr_list, BPResult result) throws Exception {
		if (null == hr_list || hr_list.size() < 5) {
			throw new Exception("hr_list should be a list");
		}

		double maxXlResult = 0;
		double minXlResult = 1000;
		double avgXlResult;
		double hrSum = hr_list.get(0) + hr_list.get(1) + hr_list.get(2);
		int hrLen = hr_list.size();
		// 以4个连续值为窗口逐个滑动
		for(int i=0; i<hrLen-3; i++){
			double windowSum = hr_list.get(i)+ hr_list.get(i+1) + hr_list.get(i+2) + hr_list.get(i+3);
			if (windowSum > maxXlResult) {
				maxXlResult = windowSum;
			}
			if (windowSum < minXlResult) {
				minXlResult = windowSum;
			}
			hrSum += hr_list.get(i+3);
		}		

		avgXlResult = hrSum / (double) hrLen ;
		maxXlResult = maxXlResult / 4d;
		minXlResult = minXlResult / 4d;
		
		result.setAvgXlResult(avgXlResult);
		result.setMaxXlResult(maxXlResult);
		result.setMinXlResult(minXlResult);
	}

	public static BPResult bin_preprocess(String filePath) {
		List<Double> d_flat = new ArrayList<Double>();
		List<Double> d_list = new ArrayList<Double>();
		List<Double> d_dectect = new ArrayList<Double>();
		List<List<Byte>> items = new ArrayList<List<Byte>>();
		FileInputStream fin = null;
		BPResult bpResult = null;
		try {
			fin = new FileInputStream(new File(filePath));
			List<Byte> item = new ArrayList<Byte>();

			byte[] buffer = new byte[1];
			boolean canrecord = false;
			while ((fin.read(buffer)) != -1) {
				String curr = new String(buffer);
				if ("S".equals(curr)) {
					item = new ArrayList<Byte>();
					canrecord = true;
				} else if ("P".equals(curr)) {
					items.add(item);
					canrecord = false;
				}
				// The 'S' byte is recorded as element 0 and the 'P' byte is not, so a 35-byte
				// frame holds two header bytes at 1 and 2 and 16 sample pairs at 3 to 34.
				if (canrecord) {
					if (buffer.length < 1) {
						break;
					} else {
						item.add(buffer[0]);
					}
				}
			}
			int loopcnt = items.size();
			for (int i = 0; i < loopcnt; i++) {
				List<Byte> it = items.get(i);
				int ecg_cnt = it.size();
				// Pairs are read high byte first and scaled; only these values count toward the
				// 3560 minimum below.
				if (ecg_cnt == 35 && it.get(1) == 32 && it.get(2) == 0) {
					for (int ecgi = 3; ecgi < ecg_cnt; ecgi = ecgi + 2) {
						if (ecgi + 1 < ecg_cnt) {
							d_dectect.add(lan_to_ecg(bytesToUint16(it.get(ecgi), it.get(ecgi + 1), true)));
						}
					}
				}
				// A 5-byte frame carries one value, read low byte first and kept unscaled for
				// hr_process.
				if (ecg_cnt == 5 && it.get(2) == 5) {
					for (int ecgi = 3; ecgi < ecg_cnt; ecgi = ecgi + 2) {
						if (ecgi + 1 < ecg_cnt) {
							d_flat.add(bytesToUint16(it.get(ecgi), it.get(ecgi + 1), false));
						}
					}
				}
			}
			// With 3560 or fewer scaled values, or on any earlier failure, the exception is only
			// printed and the method returns null.
			int len = d_dectect.size();
			if (len > 3560) {
				d_list = d_dectect;
			} else {
				throw new Exception("you should test more than 15s");
			}
			bpResult = new BPResult(d_list, 0, 0, 0);
			// If this throws, bpResult is already set, so it is still returned with avg, max and
			// min left at 0.
			hr_process(d_flat, bpResult);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fin != null) {
				try {
					fin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bpResult;
	}

	public static double obtainStatist(byte[] buffer) {
		return bytesToUint16(buffer[1], buffer[2], false);
	}

	public static List<Double> obtainMvArrByAdc(byte[] buffer) {
		List<Double> d_list = new ArrayList<Double>();
		try {
			int loopcnt = buffer.length;
			for (int i = 1; i < loopcnt - 1; i = i + 2) {
				d_list.add(lan_to_ecg(bytesToUint16(buffer[i], buffer[i + 1], true)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return d_list;
	}

	/**
	 * Yields 0 to 65535: bytes 0x01 and 0x02 give 258 big-endian and 513 otherwise.
	 */
	private static double bytesToUint16(byte b1, byte b0, boolean bigEndian) {
		if (bigEndian) {
			return ((b1 & 0xff) << 8) | (b0 & 0xff);
		} else {
			return (b1 & 0xff) | ((b0 & 0xff) << 8);
		}
	}

	private static double lan_to_ecg(double dec) {
		double vd = 1.05;
		double k1 = 1000;
		return dec * vd * k1 / 4096.0 / 70 - 8.1;
	}

	public static void main(String[] args) throws Exception {
	}

}
