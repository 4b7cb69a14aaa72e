/*
 * Removes a slow-moving baseline from samples and parses a framed byte stream. operator subtracts
 * from each sample the median of the 101 padded samples centred on it. getParaProtocol steps
 * through a byte array with a state machine held in packetState, packetLength and packetData,
 * which carry over between calls. It passes each 33-byte payload whose first byte is 0 to
 * dataOperator, which decodes it and prints the values.
 */
package com.brarivik.paxz.tools;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BaseLine {
	private ByteBuffer packetData = ByteBuffer.allocate(67);
	private int packetState = 0;
	private int packetLength = 0;
	private ByteBuffer ecgMarkData = ByteBuffer.allocate(65000);
	private ByteBuffer MarkData = ByteBuffer.allocate(65000);
	private ByteBuffer DvData = ByteBuffer.allocate(65000);

	public static List<Double> operator(List<Double> primECG) {
		// Padding yields n+100 values: 51 copies of the first sample, then samples 1 to n-1, then
		// 50 copies of the last, so padded index 50 is primECG[0]. An empty list throws
		// IndexOutOfBoundsException from get(0).
		int M = 50;
		List<Double> OecgcopyElements = new ArrayList<Double>();
		// 两端分别用首、尾数据补齐
		for (int ii = 0; ii < primECG.size() + 2 * M; ii++) {
			if (ii >= 0 && ii <= M) {
				OecgcopyElements.add(primECG.get(0));
			}
			if (ii > M && ii < primECG.size() + M) {
				OecgcopyElements.add(primECG.get(ii - M));
			}
			if (ii >= primECG.size() + M && ii <= primECG.size() + 2 * M - 1) {
				OecgcopyElements.add(primECG.get(primECG.size() - 1));
			}
		}
		if (OecgcopyElements.size() < 101) {
			throw new IllegalArgumentException("the length of Oecgcopy is less than 101");
		}
		List<Double> listMedianData = new ArrayList<Double>(OecgcopyElements.subList(0, 101));
		List<Double> initialECGData = new ArrayList<Double>();
		Collections.sort(listMedianData, new Comparator<Double>() {
			@Override
			public int compare(Double o1, Double o2) {
				if (o1 > o2) {
					return 1;
				} else {
					return o1 < o2 ? -1 : 0;
				}
			}
		});
		if (listMedianData.size() < 50) {
			throw new IllegalArgumentException("the length of list is too short");
		}
		initialECGData.add(listMedianData.get(M));
		// 以上为前101个数据的基线值
		for (int j = 101; j < OecgcopyElements.size(); j++) {
			// 判断要去掉的元素与listMedianData中的元素进行比较，如果相等则删除
			for (int m = 100; m >= 0; m--) {
				if (OecgcopyElements.get(j - 101).doubleValue() == listMedianData.get(m).doubleValue()) {
					listMedianData.remove(m);
					break;
				}
			}
			// 判断要添加的元素与列表中元素进行比较，如果小则在相应的位置添加元素
			for (int k = 0; k < 100; k++) {
				// After one equal value is removed, 100 sorted values remain; the new value goes
				// before the first value not smaller than it, or at the end, restoring 101 so that
				// index 50 stays the median.
				if (OecgcopyElements.get(j) <= listMedianData.get(k)) {
					if (k == 0) {
						listMedianData.add(0, OecgcopyElements.get(j));
					} else {
						if (listMedianData.get(k - 1) <= OecgcopyElements.get(j)) {
							listMedianData.add(k, OecgcopyElements.get(j));
						}
					}

					break;// 一定要break
				}
				if (OecgcopyElements.get(j) > listMedianData.get(99)) {
					listMedianData.add(OecgcopyElements.get(j));
					break;
				}
			}
			initialECGData.add(listMedianData.get(M));
		}
		List<Double> ecgmv = new ArrayList<Double>();
		for (int i = 0; i < primECG.size(); i++) {
			ecgmv.add(primECG.get(i) - initialECGData.get(i));
		}
		return ecgmv;
	}

	public static void main(String[] args) {
		try {
			FileInputStream in = new FileInputStream("C:/7f48");
			byte[] buf = new byte[20000512];
			int off = 0;
			int n;
			while ((n = in.read(buf, off, buf.length - off)) > 0) {
				off += n;
			}
			in.close();
			new BaseLine().getParaProtocol(buf);
		} catch (IOException e) {
			System.out.println(e);
		} catch (Exception e) {
			System.out.println(e);
		}
	}
	
	void getParaProtocol(byte[] buffer) {
		int i=0; 
		for (i = 0; i < buffer.length; i = i + 1) {
			byte curr = buffer[i];
			// Frame layout: 'S', a length byte L, then L+1 payload bytes, then 'P'. An 'S' starts
			// a frame only in state 0; in any other state it is taken as a length or payload byte.
			if (curr == 83 && this.packetState == 0) { // 'S'
				packetState = 1;
				packetData.clear();
			} else if (packetData.position() > packetLength + 1) {
				packetState = 0;
				packetLength = 0;
				packetData.clear();
			} else if (packetState == 1) {
				packetState = 2;
				packetLength = buffer[i];
			} else if (curr == 80 && packetState == 2 && packetData.position() == packetLength + 1) {
				packetLength = 0;
				packetState = 0;
				byte[] pData = new byte[packetData.position()];
				// flip limits reading to the bytes written, so get copies the payload.
				packetData.flip(); // 准备读取模式 重点！！！！
				packetData.get(pData);
				packetData.clear();
				if (pData.length == 33 && pData[0] == 0) {
					dataOperator(pData);
				}
			} else if (packetState == 2) {
				try {
					packetData.put(curr);
				} catch (Exception e) {
					e.printStackTrace();
					packetState = 0;
					packetLength = 0;
					packetData.clear();
				}
			}
		}
	}

	public void dataOperator(byte[] pData){
		List<Double> datalistAdc = BPreprocessor.obtainMvArrByAdc(pData);
		System.out.print(datalistAdc);
	}
}
