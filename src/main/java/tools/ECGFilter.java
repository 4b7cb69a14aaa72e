/*
 * Filters multichannel ECG records held as interleaved shorts, where sample i of channel n sits at
 * i*nChannel+n, by removing baseline wander, cancelling a 50 Hz component and smoothing with
 * moving averages. FilterBase, Filter50Hz, Filter35Hz and Filter25Hz each rewrite a whole record
 * in place, padding each channel with mirrored samples so the edges are filtered without shifting
 * the output. FilterRealTime instead streams chunks through per-stage ring buffers (raw, notch,
 * baseline, smoothing), with stages chosen by the SetFilter methods, and zeroes output until a
 * warm-up count has passed. Init must run before FilterRealTime or ResetFilter, because it
 * allocates the ring buffers, which hold 18 channels.
 */
package tools;

public class ECGFilter {
    /**
     * Length of each real-time ring buffer; it must exceed the 258-sample look-back of the
     * baseline stage, and MySub and RolAdd wrap indices modulo it.
     */
    private final int ECGTMP_LEN = 400;
    /**
     * The three off codes are all zero, so SetFilterNeedStudy treats any nonzero mode as on, while
     * FilterRealTime compares each mode against its specific on code.
     */
    private final int M_BASEOFF = 0;
    private final int M_MUSCLEOFF = 0;
    private final int M_50HZOFF = 0;

    private final int M_50HZ = 9;
    private final int M_25HZ = 10;
    private final int M_35HZ = 12;
    private final int M_BASE = 8;

    /**
     * Stage modes, each holding its off code or an on code; only the SetFilter methods and Init
     * change them.
     */
    private int k_Base;
    private int k_Muscle;
    private int k_Filter50;

    /**
     * Slot that FilterRealTime writes the next incoming sample to, kept in 0..399 by RolAdd.
     */
    private int n_ReadCur;
    /**
     * Ring buffers indexed [slot][channel]: X raw input, Y after the 50 Hz stage, Z the baseline
     * running mean, U after baseline removal, V the smoothing running sum and W the final output.
     */
    private short[][] m_SourceX;
    private short[][] m_SourceY;
    private short[][] m_SourceZ;
    private short[][] m_SourceU;
    private short[][] m_SourceV;
    private short[][] m_SourceW;
    /**
     * Rows 0, 1 and 2 hold the current, previous and second-previous oscillator values per
     * channel; this state persists across FilterRealTime calls until ResetFilter or Init.
     */
    private long[][] m_SourceD;
    /**
     * Number of output samples to force to zero after a mode change or reset, and how many have
     * been zeroed so far.
     */
    public int n_NeedStudy;
    public int n_Study;

    double pi = 3.141592653589793;
    /**
     * 65536·cos(0.2π) ≈ 53020; multiplying by a value and shifting right 15 gives about
     * 2·cos(0.2π)·value, the recurrence coefficient of a sinusoid advancing 0.2π per sample, which
     * is 50 Hz at 500 samples per second.
     */
    double FLT50_SCL = 65536.0 * Math.cos(pi * 100.0 / 500);

    /**
     * Checks run in order and the last match wins, so baseline gives 420, otherwise 50 Hz gives
     * 120, otherwise smoothing gives 50; clearing n_Study restarts the warm-up whenever any mode
     * setter runs.
     */
    public void SetFilterNeedStudy() {
        n_Study = 0;
        if (k_Muscle != M_MUSCLEOFF)
            n_NeedStudy = 50;
        if (k_Filter50 != M_50HZOFF)
            n_NeedStudy = 120;
        if (k_Base != M_BASEOFF)
            n_NeedStudy = 420;
    }

    public void SetFilterBaseOn() {
        k_Base = M_BASE;
        SetFilterNeedStudy();
    }

    public void SetFilterBaseOff() {
        k_Base = M_BASEOFF;
        SetFilterNeedStudy();
    }

    public void SetFilter35HzOn() {
        k_Muscle = M_35HZ;
        SetFilterNeedStudy();
    }

    public void SetFilter25HzOn() {
        k_Muscle = M_25HZ;
        SetFilterNeedStudy();
    }

    public void SetFilterMuscleOff() {
        k_Muscle = M_MUSCLEOFF;
        SetFilterNeedStudy();
    }

    public void SetFilter50HzOn() {
        k_Filter50 = M_50HZ;
        SetFilterNeedStudy();
    }

    public void SetFilter50HzOff() {
        k_Filter50 = M_50HZOFF;
        SetFilterNeedStudy();
    }

    /**
     * Turns every stage off, allocates the ring buffers and seeds each channel's oscillator state
     * with 1, 40 and 60.
     */
    public void Init() {
        n_ReadCur = 0;
        n_Study = 0;
        SetFilterBaseOff();
        SetFilter50HzOff();
        SetFilterMuscleOff();
        m_SourceX = new short[ECGTMP_LEN][18];
        m_SourceY = new short[ECGTMP_LEN][18];
        m_SourceZ = new short[ECGTMP_LEN][18];
        m_SourceU = new short[ECGTMP_LEN][18];
        m_SourceV = new short[ECGTMP_LEN][18];
        m_SourceW = new short[ECGTMP_LEN][18];
        m_SourceD = new long[3][18];
        for (short i = 0; i < 18; i++) {
            m_SourceD[0][i] = 1;
            m_SourceD[1][i] = 40;
            m_SourceD[2][i] = 60;
            for (short j = 0; j < ECGTMP_LEN; j++) {
                m_SourceX[j][i] = 0;
                m_SourceY[j][i] = 0;
                m_SourceZ[j][i] = 0;
                m_SourceU[j][i] = 0;
                m_SourceV[j][i] = 0;
                m_SourceW[j][i] = 0;
            }
        }
    }

    /**
     * Restores ring contents and oscillator state to the Init values but keeps the modes and
     * n_NeedStudy, so the next FilterRealTime call starts a fresh warm-up.
     */
    public void ResetFilter() {
        n_ReadCur = 0;
        n_Study = 0;
        for (short i = 0; i < 18; i++) {
            m_SourceD[0][i] = 1;
            m_SourceD[1][i] = 40;
            m_SourceD[2][i] = 60;
            for (short j = 0; j < ECGTMP_LEN; j++) {
                m_SourceX[j][i] = 0;
                m_SourceY[j][i] = 0;
                m_SourceZ[j][i] = 0;
                m_SourceU[j][i] = 0;
                m_SourceV[j][i] = 0;
                m_SourceW[j][i] = 0;
            }
        }
    }

    /**
     * High-pass filters each channel in place with 45 taps spaced 8 samples apart (22 pairs plus a
     * centre); the head mirror reads sample 360, so the record needs at least 361 samples.
     */
    public void FilterBase(short[] SourceData, int nDataLen, int nChannel) {
        int n;
        int i;
        int nCount = 22;
        long nDiv = 100000;
        int BASE_DELAY = 8;
        int halfLen = 360;
        int tailLen = 180;
        long[] FltCoef = new long[nCount + 3];
        int nTmpLen = nDataLen + halfLen + tailLen;
        short[] SourceTmp = new short[nTmpLen];
        short[] SourceIn = new short[nTmpLen];
        for (n = 1; n < nCount + 1; n++) {
            // Side taps are the negated sinc of a low-pass with cutoff 0.7/50 of the tap rate,
            // scaled by nDiv; for n=1 this is about −2796.
            double d = -Math.sin(n * 2 * pi * 0.7 / 50.0) / (n * pi) * nDiv;
            FltCoef[nCount - n] = (long) d;
        }
        // Centre tap is 1 minus the low-pass centre 2·0.7/50 = 0.028, so 0.972·100000 = 97200,
        // making the whole set an impulse minus a low-pass.
        FltCoef[nCount] = 972 * nDiv / 1000;

        for (n = 0; n < nChannel; n++) {
            // mirror-pad the head and tail of the channel
            for (i = 0; i < halfLen; i++) {
                // Slot i takes sample 360−i, so slot 0 gets sample 360 and slot 359 gets sample 1,
                // reflecting about sample 0 without repeating it.
                SourceIn[i] = SourceData[(halfLen - i) * nChannel + n];
            }
            for (i = 0; i < nDataLen; i++) {
                SourceIn[i + halfLen] = SourceData[i * nChannel + n];
            }
            // The tail reflects about the last sample and includes it: slot nDataLen+360 gets
            // sample nDataLen−1, then earlier samples for 180 slots.
            for (i = nDataLen; i < nDataLen + tailLen; i++) {
                SourceIn[i + halfLen] = SourceData[(nDataLen - 1 - (i - nDataLen)) * nChannel + n];
            }
            // Each output reads a centre at i−176 and pairs up to 168 samples away; at i=360 the
            // lowest read is slot 192 and at the end the highest is nTmpLen−192, so reads stay in
            // range.
            for (i = halfLen; i < nTmpLen; i++) {
                long dwOut = 0;
                for (int j = 0; j < nCount; j++) {
                    dwOut += FltCoef[j] * (SourceIn[i - j * BASE_DELAY] + SourceIn[i + j * BASE_DELAY - (halfLen - 1)]);
                }
                // The long sum is scaled back by nDiv and narrowed to short, which wraps any
                // result outside −32768..32767.
                SourceTmp[i] = (short) ((dwOut + FltCoef[nCount] * SourceIn[i - BASE_DELAY * nCount]) / nDiv);
            }

            // Output sample i comes from slot i+536, whose centre tap is SourceIn[i+360], the
            // original sample i, so the 176-sample filter delay is cancelled.
            for (i = 0; i < nDataLen; i++) {
                SourceData[i * nChannel + n] = SourceTmp[i + halfLen + BASE_DELAY * nCount];
            }
        }
    }

    /**
     * Uses the same adaptive oscillator as FilterRealTime, but the state is local and restarts
     * from 1, 40, 60 on every call; the 150 mirrored head samples let it settle before real data.
     * It needs more than 150 samples and at most 18 channels.
     */
    public void Filter50Hz(short[] SourceData, int nDataLen, int nChannel) {
        int i;
        int n;
        int Num = 150;
        int k;
        long[][] m_50HZx = new long[3][18];
        final int nTmpLen = nDataLen + 200;
        short[] SourceTmp = new short[nTmpLen];
        short[] SourceIn = new short[nTmpLen];

        for (i = 0; i < 18; i++) {
            m_50HZx[0][i] = 1;
            m_50HZx[1][i] = 40;
            m_50HZx[2][i] = 60;
        }

        for (n = 0; n < nChannel; n++) {
            for (i = 0; i < Num; i++) {
                SourceIn[i] = SourceData[(Num - i) * nChannel + n];
            }
            for (i = 0; i < nDataLen; i++) {
                SourceIn[i + Num] = SourceData[i * nChannel + n];
            }
            for (i = nDataLen; i < nDataLen + 50; i++) {
                SourceIn[i + Num] = SourceData[(nDataLen - 1 - i + nDataLen) * nChannel + n];
            }

            for (i = 4; i < nTmpLen; i++)
            {
                // Predicts the oscillator's next value from its two previous ones, about
                // 2cos(0.2π)·prev − prev2.
                m_50HZx[0][n] = ((long) (FLT50_SCL * m_50HZx[1][n]) >> 15) - m_50HZx[2][n];

                // The error is the change in residual between this sample and the last; adding
                // 1/256 of it pulls the oscillator toward the matching component of the input.
                long x = (SourceIn[i]) - m_50HZx[0][n]
                        - ((SourceIn[i - 1]) - m_50HZx[1][n]);

                m_50HZx[0][n] += x >> 8;

                // The residual, input minus oscillator, is the filtered sample; starting i at 4
                // keeps SourceIn[i−1] valid.
                SourceTmp[i - 4] = (short) (SourceIn[i] - ((short) m_50HZx[0][n]));
                m_50HZx[2][n] = m_50HZx[1][n];
                m_50HZx[1][n] = m_50HZx[0][n];
            }

            // SourceTmp[146+k] was written at i=150+k from SourceIn[150+k], which is original
            // sample k, so the output is not shifted.
            for (k = 0; k < nDataLen; k++) {
                SourceData[k * nChannel + n] = SourceTmp[Num - 4 + k ];
            }
        }
    }

    /**
     * Replaces each channel with a 4-sample moving average, mirroring 20 samples at each end; it
     * needs more than 20 samples and at most 18 channels.
     */
    public void Filter35Hz(short[] SourceData, int nDataLen, int nChannel) {
        int i;
        int n;
        int k;
        int num = 20;
        int[][] y = new int[2][18];
        int nTmpLen = nDataLen + 2 * num;
        short[] SourceTmp = new short[nDataLen + 40];
        short[] SourceIn = new short[nTmpLen];
        for (i = 0; i < 18; i++) {
            y[0][i] = 0;
            y[1][i] = 0;
        }
        for (n = 0; n < nChannel; n++) {
            for (i = 0; i < num; i++) {
                SourceIn[i] = SourceData[(num - i) * nChannel + n];
            }
            for (i = 0; i < nDataLen; i++) {
                SourceIn[i + num] = SourceData[i * nChannel + n];

            }
            for (i = nDataLen; i < nDataLen + num; i++) {
                SourceIn[i + num] = SourceData[(nDataLen - 1 - i + nDataLen) * nChannel + n];

            }
            // y integrates a 4-sample difference, so it holds a running 4-sample sum once seeded
            // with the first window. The >>2 turns that sum into a mean.
            for (k = 1; k < 5; k++)
                y[0][n] += SourceIn[k];
            for (i = 5; i < nTmpLen; i++) {
                int x = SourceIn[i] - SourceIn[i - 4];
                y[1][n] = x + y[0][n];
                y[0][n] = y[1][n];
                SourceTmp[i - 5] = (short) (y[1][n] >> 2);
            }
            // SourceTmp[16+k] was written at i=21+k, the mean of SourceIn[18+k..21+k], which are
            // original samples k−2 to k+1, so the window sits around sample k.
            for (k = 0; k < nDataLen; k++) {
                SourceData[k * nChannel + n] = SourceTmp[num - 5 + k + 1];
            }
        }
    }

    /**
     * Works like Filter35Hz but with an 8-sample window, seeded from SourceIn[1..8] and divided by
     * 8 through >>3.
     */
    public void Filter25Hz(short[] SourceData, int nDataLen, int nChannel) {
        int i;
        int n;
        int k;
        int num = 20;
        int[][] y = new int[2][18];
        int nTmpLen = nDataLen + 2 * num;
        short[] SourceTmp = new short[nDataLen + 40];
        short[] SourceIn = new short[nTmpLen];
        for (i = 0; i < 18; i++) {
            y[0][i] = 0;
            y[1][i] = 0;
        }
        for (n = 0; n < nChannel; n++) {
            for (i = 0; i < num; i++) {
                SourceIn[i] = SourceData[(num - i) * nChannel + n];
            }
            for (i = 0; i < nDataLen; i++) {
                SourceIn[i + num] = SourceData[i * nChannel + n];

            }
            for (i = nDataLen; i < nDataLen + num; i++) {
                SourceIn[i + num] = SourceData[(nDataLen - 1 - i + nDataLen) * nChannel + n];

            }
            for (k = 1; k < 9; k++)
                y[0][n] += SourceIn[k];
            for (i = 9; i < nTmpLen; i++) {
                int x = SourceIn[i] - SourceIn[i - 8];
                y[1][n] = x + y[0][n];
                y[0][n] = y[1][n];
                SourceTmp[i - 9] = (short) (y[1][n] >> 3);
            }
            // SourceTmp[14+k] was written at i=23+k, the mean of original samples k−4 to k+3,
            // which centres the window on sample k.
            for (k = 0; k < nDataLen; k++) {
                SourceData[k * nChannel + n] = SourceTmp[num - 9 + k + 3];
            }
        }
    }


    /**
     * Processes each sample of the chunk through the stages in order and writes the result back in
     * place; the ring state carries over between calls, so consecutive chunks filter as one
     * stream. A disabled stage copies its input forward.
     */
    public void FilterRealTime(short[] m_pSourceData, int nDataLen, int nChannel) {
        int i, j, k;
        for (j = 0; j < nDataLen; j++) {
            for (k = 0; k < nChannel; k++) {
                m_SourceX[n_ReadCur][k] = m_pSourceData[j * nChannel + k];
            }
            // n_ReadNext is the slot just written, holding the current sample, while n_ReadCur
            // moves on to the slot for the next one.
            int n_ReadNext = n_ReadCur;
            n_ReadCur = RolAdd(n_ReadCur, 1, ECGTMP_LEN);

            if (k_Filter50 == M_50HZ) {
                int nLast = MySub(n_ReadNext, 1);
                for (i = 0; i < nChannel; i++) {
                    m_SourceD[0][i] = ((long) (FLT50_SCL * m_SourceD[1][i]) >> 15) - m_SourceD[2][i];
                    long x = (m_SourceX[n_ReadNext][i] - m_SourceD[0][i]) - (m_SourceX[nLast][i] - m_SourceD[1][i]);
                    m_SourceD[0][i] = m_SourceD[0][i] + (x >> 8);
                    m_SourceY[n_ReadNext][i] = (short) (m_SourceX[n_ReadNext][i] - m_SourceD[0][i]);
                    m_SourceD[2][i] = m_SourceD[1][i];
                    m_SourceD[1][i] = m_SourceD[0][i];
                }
            } else {
                for (i = 0; i < nChannel; i++) {
                    m_SourceY[n_ReadNext][i] = m_SourceX[n_ReadNext][i];
                }
            }

            if (k_Base == M_BASE) {
                // For slot m = t−2, Z[m] = Z[m−4] + (Y[m]−Y[m−256])/64, so Z holds about the mean
                // of 64 samples spaced 4 apart over the last 256; U subtracts it from Y taken 158
                // samples back, which delays output by 158 samples.
                int n_H2Last = MySub(n_ReadNext, 2);
                int n_H6Last = MySub(n_ReadNext, 6);
                int n_H158Last = MySub(n_ReadNext, 158);
                int n_H258Last = MySub(n_ReadNext, 258);
                for (i = 0; i < nChannel; i++) {
                    m_SourceZ[n_H2Last][i] = (short) ((m_SourceY[n_H2Last][i] >> 6) - (m_SourceY[n_H258Last][i] >> 6) + m_SourceZ[n_H6Last][i]);
                    m_SourceU[n_ReadNext][i] = (short) (m_SourceY[n_H158Last][i] - m_SourceZ[n_H2Last][i]);
                }
            } else {
                for (i = 0; i < nChannel; i++) {
                    m_SourceU[n_ReadNext][i] = m_SourceY[n_ReadNext][i];
                }
            }

            if (k_Muscle == M_25HZ) {
                // V[t] = U[t] − U[t−8] + V[t−1] keeps a running sum of the last 8 U values, and
                // >>3 turns it into their mean; the short casts wrap if the sum leaves the short
                // range.
                int n_H1Last = MySub(n_ReadNext, 1);
                int n_H8Last = MySub(n_ReadNext, 8);
                for (i = 0; i < nChannel; i++) {
                    m_SourceV[n_ReadNext][i] = (short) (m_SourceU[n_ReadNext][i] - m_SourceU[n_H8Last][i] + m_SourceV[n_H1Last][i]);
                    m_SourceW[n_ReadNext][i] = (short) (m_SourceV[n_ReadNext][i] >> 3);
                }
            } else if (k_Muscle == M_35HZ) {
                // This mode keeps a 6-sample running sum the same way and divides it by 6.
                int n_H1Last = MySub(n_ReadNext, 1);
                int n_H6Last = MySub(n_ReadNext, 6);
                for (i = 0; i < nChannel; i++) {
                    m_SourceV[n_ReadNext][i] = (short) (m_SourceU[n_ReadNext][i] - m_SourceU[n_H6Last][i] + m_SourceV[n_H1Last][i]);
                    m_SourceW[n_ReadNext][i] = (short) (m_SourceV[n_ReadNext][i] / 6);
                }
            } else {
                for (i = 0; i < nChannel; i++) {
                    m_SourceV[n_ReadNext][i] = m_SourceU[n_ReadNext][i];
                    m_SourceW[n_ReadNext][i] = m_SourceV[n_ReadNext][i];
                }
            }
            // During warm-up the output is zeroed while the ring buffers keep filling; for
            // example, with baseline on, the first 420 samples after a mode change or reset come
            // out as zero.
            if (n_Study < n_NeedStudy) {
                n_Study++;
                for (i = 0; i < nChannel; i++) {
                    m_pSourceData[j * nChannel + i] = 0;
                }
            } else {
                for (i = 0; i < nChannel; i++) {
                    m_pSourceData[j * nChannel + i] = m_SourceW[n_ReadNext][i];
                }
            }
        }
    }

    /**
     * Steps a ring index back by rem slots with wrap-around, for example 3 minus 8 gives 395; this
     * is correct for rem up to 400.
     */
    private int MySub(int n, int rem) {
        n -= rem;
        return n < 0 ? n + ECGTMP_LEN : n;
    }

    /**
     * Steps a ring index forward by c and wraps at removed; a single subtraction is enough when n
     * is below removed and c is at most removed.
     */
    private int RolAdd(int n, int c, int removed) {
        n += c;
        return n >= removed ? n - removed : n;
    }
}
