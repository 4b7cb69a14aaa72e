/*
 * Provides two baseline-removal routines over sample lists and the same 'S', length, 'P'
 * byte-frame parser as BaseLine. operator works on a whole list at once, using a centred
 * 101-sample running median. operatorNew works on successive chunks and keeps recent samples in a
 * static buffer shared by every caller, which nothing in this class clears; its results lag the
 * newest input by 16 samples. Parsed 33-byte payloads are decoded by
 * BPreprocessor.obtainMvArrByAdc and printed.
 */
package com.brarivik.paxz.tools;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ECGBaseLine {

    /**
     * Grows until it holds at least 48 values, then keeps its length by dropping the oldest sample
     * for each new one.
     */
    private static List<Double> OecgcopyNew = new ArrayList<Double>();
    /**
     * 67 bytes. A put beyond that throws, is caught below, and the packet is dropped.
     */
    private ByteBuffer packetData = ByteBuffer.allocate(67);
    private int packetState = 0;
    private int packetLength = 0;
    private ByteBuffer ecgMarkData = ByteBuffer.allocate(65000);
    private ByteBuffer MarkData = ByteBuffer.allocate(65000);
    private ByteBuffer DvData = ByteBuffer.allocate(65000);

    public static List<Double> operatorNew(List<Double> primECG) {
        List<Double> resECG = new ArrayList<Double>();
        // The size is checked before appending, so with 16-sample chunks the first three calls
        // return null (sizes 16, 32, 48) and the fourth is the first to produce output. An empty
        // chunk while the buffer is below 48 keeps returning null.
        if (OecgcopyNew.size() < 48) {
            // 数据不足时只缓存
            OecgcopyNew.addAll(primECG);
            return null;
        } else {
            int jT = 0;
            for (int j = 0; j < primECG.size(); j++) {
                OecgcopyNew.remove(0);
                OecgcopyNew.add(primECG.get(j));
            }
            // Results cover buffer positions 16 to size-17, so each one lags the newest sample by
            // 16; a 48-value buffer gives 16 results.
            List<Double> initialECGDataT = new ArrayList<Double>(OecgcopyNew.subList(16, OecgcopyNew.size() - 16));

            while (jT < initialECGDataT.size()) {
                // Window jT spans buffer[jT] to buffer[jT+size-17], so the sample being corrected,
                // buffer[16+jT], sits at offset 16. For size 48 the window is 32 long, and
                // listTemp.size()/2 = 16 picks the upper of the two middle values.
                List<Double> listTemp =
                        new ArrayList<Double>(OecgcopyNew.subList(jT, initialECGDataT.size() + jT + 16));

                Collections.sort(listTemp);

                resECG.add(initialECGDataT.get(jT) - listTemp.get(listTemp.size() / 2));
                jT++;
            }
        }
        return resECG;
    }

    public static List<Double> operator(List<Double> primECG) {
        // Each output is primECG[i] minus the median of padded samples i to i+100, which are
        // centred on primECG[i]; an empty list throws in get(0).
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
            throw new IllegalArgumentException(
                "the length of Oecgcopy is less than 101");
        }
        List<Double> listMedianData =
            new ArrayList<Double>(OecgcopyElements.subList(0, 101));
        List<Double> initialECGData = new ArrayList<Double>();
        Collections.sort(listMedianData, new Comparator<Double>() {
            @Override
            public int compare(Double o1, Double o2) {
                if (o1 > o2) {
                    return 1;
                } else if (o1 < o2) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
        if (listMedianData.size() < 50) {
            throw new IllegalArgumentException(
                "the length of list is too short");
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
                // With 100 sorted values left after the removal, the new value is placed before
                // the first value not smaller than it, or appended, so index M = 50 is again the
                // median of 101.
                if (OecgcopyElements.get(j) <= listMedianData.get(k)) {
                    if (k == 0) {
                        listMedianData.add(0, OecgcopyElements.get(j));
                    } else {
                        if (listMedianData.get(k - 1) <= OecgcopyElements
                            .get(j)) {
                            listMedianData.add(k, OecgcopyElements.get(j));
                        }
                    }

                    break;// 一定要break
                }
                if (OecgcopyElements.get(j) > listMedianData.get(99)) {
                    listMedianData.add(listMedianData.size(),
                        OecgcopyElements.get(j));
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

    /**
     * Reads until end of file or until the 20000512-byte buffer is full, then parses the whole
     * buffer, including the zero bytes after the data.
     */
    public static void main(String[] args) {
        FileInputStream in = null;
        try {
            in = new FileInputStream("C:/7f48");
            byte[] buf = new byte[20000512];
            int off = 0;
            int n;
            while ((n = in.read(buf, off, buf.length - off)) > 0) {
                off += n;
            }
            in.close();
            new ECGBaseLine().getParaProtocol(buf);
        } catch (IOException ex) {
            System.out.println(ex);
        } catch (Exception ex) {
            System.out.println(ex);
        }
    }

    /**
     * Each frame needs 'S', a length byte L, L+1 payload bytes, then 'P'. Only L = 32 with payload
     * byte 0 equal to 0 is passed on, which decodes to 16 values.
     */
    void getParaProtocol(byte[] buffer) {
        for (int i = 0; i < buffer.length; i++) {
            byte curr = buffer[i];
            if (curr == 83 && this.packetState == 0) { // 'S'
                this.packetState = 1;
                packetData.clear();
            } else if (packetData.position() > packetLength + 1) {
                this.packetState = 0;
                packetLength = 0;
                packetData.clear();
            } else if (this.packetState == 1) {
                this.packetState = 2;
                packetLength = buffer[i];
            } else if (curr == 80 && this.packetState == 2 && packetData
                .position() == packetLength + 1) {
                packetLength = 0;
                this.packetState = 0;
                byte[] pData = new byte[packetData.position()];
                // Without flip, get would read from the write position onward instead of copying
                // the stored payload.
                packetData.flip(); // 准备读取模式 重点！！！！
                packetData.get(pData);
                packetData.clear();
                if (pData.length == 33 && pData[0] == 0) {
                    dataOperator(pData);
                }
            } else if (this.packetState == 2) {
                try {
                    packetData.put(curr);
                } catch (Exception e) {
                    e.printStackTrace();
                    this.packetState = 0;
                    packetLength = 0;
                    packetData.clear();
                }
            }
        }
    }

    public void dataOperator(byte[] pData) {

        List<Double> datalistAdc =
            BPreprocessor.obtainMvArrByAdc(pData);
        System.out.print(datalistAdc);

    }
}
