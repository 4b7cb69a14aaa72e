/*
 * Detects heartbeats in four ECG leads and turns the merged beat positions into a heart rate in
 * beats per minute. Each call to calculateHeartRate takes one sample per lead and runs it through
 * the same chain: a derivative kept for a shape check, a recursive low-pass, a 64-sample
 * mean-removal high-pass, a 15-tap weighted window, rectification and a 10-sample moving sum whose
 * local maxima become peak candidates. Per-lead thresholds are relearned every 1000 samples from
 * recent peak maxima and noise history, and they decide which candidates are beats. A confirmed
 * beat starts a search of the raw 2100-sample ring for the R sample. Positions from leads that
 * agree are merged into one R index, and the gap between the last two merged indices gives the
 * returned rate. All state lives in fields, so one instance follows one stream, calls must come in
 * sample order, and resetAllProperty restarts the time base.
 */
package tools;

import java.util.ArrayList;
import java.util.List;

public class CalculateHeartRate4Leads {

    /**
     * Absolute sample numbers of every accepted merged R peak, in acceptance order; its size stays
     * equal to num_QRS because both start empty together.
     */
    List<Integer> index_R;
    /**
     * Accepted heart rates in beats per minute, added only when an interval gives a rate below
     * 200; the newest entry is what calculateHeartRate returns.
     */
    List<Integer> observe_HRrate;
    /**
     * Because it counts entries of observe_HRrate, HRrate_i - 1 is the index of the newest rate.
     */
    int HRrate_i = 0; /* check length of observe_HRrate*/
    /**
     * Each lead's own rate, 30000 divided by the samples since that lead's previous beat; it only
     * gates the back-search step and is never returned.
     */
    int[] HRrate = new int[4];
    /**
     * Write position shared by the four 64-entry high-pass histories, wrapping from 63 back to 0.
     */
    int average_filter_i = 0;
    int R_dif_i = 1;
    /**
     * Sampling rate in samples per second; the time constants below are derived from it, e.g. 500
     * * 2 = 1000 samples between threshold updates.
     */
    int SAMPLE_HITS = 500;

    /**
     * Samples a candidate peak must stay unbeaten before it is released; 48 samples is about 96 ms
     * at 500 per second.
     */
    int MS95 = 48;
    /**
     * Largest allowed gap in samples between the derivative maximum and minimum for a beat shape;
     * set to 75 in the constructor.
     */
    int MS150;
    /**
     * Refractory length in samples after each detected beat, 500 / 5 - 5 = 95.
     */
    int SLEPPTIME;
    int N_MODULUS  = 15;


    /**
     * Fifteen symmetric weights, largest at the centre, applied to the circular window of
     * high-pass outputs.
     */
    int[] window_modulus = {-3, -4, -4, -3, 1, 5, 10, 11, 10, 5, 1, -3, -4, -4, -3};


    /**
     * Circular windows of the last N_MODULUS high-pass outputs per lead, written at
     * index_process_ecg.
     */
    int[] win_data_ecg_1 = new int[N_MODULUS];
    int[] win_data_ecg_2 = new int[N_MODULUS];
    int[] win_data_ecg_3 = new int[N_MODULUS];
    int[] win_data_ecg_4 = new int[N_MODULUS];
    /**
     * index_process_ecg is the next slot to write in the 15-sample windows; pmove is the current
     * slot in the 10-sample moving-sum buffers.
     */
    int index_process_ecg = 0, pmove = 0;
    /**
     * Counts calls since initialProperty, so during a call it equals the newest sample number,
     * time - 1; the merge step compares it with candidate R positions.
     */
    int i;
    int j_num;

    /**
     * Ten-sample histories behind the running sums in sumMove, one per lead.
     */
    int[] movWndBuff_1 = new int[10];
    int[] movWndBuff_2 = new int[10];
    int[] movWndBuff_3 = new int[10];
    int[] movWndBuff_4 = new int[10];
    /**
     * Previous moving-sum output per lead, so a new maximum is taken only while the signal is
     * still rising.
     */
    int[] lastResult = new int[4];
    int MV1 = 150;
    int FILTERMV1 = MV1 * 4;    /*600*/
    int FILTERMV033 = FILTERMV1 / 3;  /*200*/
    int LITTLE_PEAK = FILTERMV033 * 2; /*400*/
    /**
     * Upper clamp for moving-sum outputs, released peaks and thresholds: 600 * 5 * 2 = 6000.
     */
    int BIGGER_PEAK = FILTERMV1 * 5 * 2;
    /**
     * Length of the circular derivative buffers: 500 / 3 in integer division, 166 samples.
     */
    int DER_BLSCheck = (int) Math.floor(SAMPLE_HITS / 3);  /*166*/
    /**
     * Length of each lead's noise-peak history, also used as num_noise.
     */
    int HISTORY_R_PEAKS = 15;
    int StartDelay = 0;          /*second*/
    /**
     * Sample count before threshold learning begins; it is zero because StartDelay is zero, so the
     * one-off reset of max_DifferenceData fires at time 1.
     */
    int Time_measure = StartDelay * SAMPLE_HITS;
    /**
     * Marks a lead whose R position is waiting in EcgTrait_Index_R for merging; the mark stays set
     * across calls until the merge step clears it.
     */
    int[] Flag = new int[4];

    /**
     * Absolute sample number of each lead's most recently located R peak.
     */
    int[] EcgTrait_Index_R = new int[4];
    /**
     * Sample number of the last accepted merged R peak; candidates within 101 samples of it are
     * discarded.
     */
    int EcgTrait_Index_R_last = 0;
    /**
     * Calls since construction or the last reset; the value 1 triggers initialisation.
     */
    int time;
    /**
     * Per-lead result of the derivative shape check for the current sample.
     */
    boolean[] Flag_ifFoundBeat = new boolean[4];
    int num_noise = HISTORY_R_PEAKS;
    /**
     * Per-lead threshold multiplier in tenths, kept between 40 and 70 once recomputed; 40 means
     * 0.4 times the learned level.
     */
    int[] scale = new int[4];
    /**
     * Running sums of each lead's 10-sample moving window; only the first four entries are used.
     */
    int[] sumMove = new int[8];
    /**
     * Last four raw samples per lead, index 0 newest, feeding the derivative.
     */
    int[] x1 = new int[4], x2 = new int[4], x3 = new int[4], x4 = new int[4];
    /**
     * Write index in the raw 2100-sample rings; it starts at -1 so the first sample lands in slot
     * 0.
     */
    int Index_Temp_Ecg = -1;
    int EcgDataBuf_Capacity = 2100;
    /**
     * Samples between the newest raw sample and the centre of the R search window, so the window
     * ends before the newest data.
     */
    int Length_Delay = 90;
    /**
     * Half-width of the R search window in samples, 500 * 2 / 25 = 40.
     */
    int BEAT_MS80 = SAMPLE_HITS * 2 / 25; /*40*/
    /**
     * Largest below-threshold peak per lead since the last beat, with its Time_Temp, used by
     * back-search.
     */
    int[] BackPeak = new int[4];
    int[] BackTime = new int[4];
    /**
     * Per-lead histories of released peak heights that did not pass the beat threshold, oldest at
     * index 0; a sorted copy taken every 1000 samples sets scale.
     */
    int[] Noisearray_1 = new int[num_noise];
    int[] sortNoisearray_1 = new int[num_noise];
    int[] Noisearray_2 = new int[num_noise];
    int[] sortNoisearray_2 = new int[num_noise];
    int[] Noisearray_3 = new int[num_noise];
    int[] sortNoisearray_3 = new int[num_noise];
    int[] Noisearray_4 = new int[num_noise];
    int[] sortNoisearray_4 = new int[num_noise];
    /**
     * Remaining refractory samples per lead; the threshold test is skipped while it is above zero.
     */
    int[] timeSleep = new int[4];
    /**
     * True while the lead is waiting for a beat; set false for one sample when a peak passes the
     * threshold.
     */
    boolean[] FlagLearnR = new boolean[4];
    /**
     * Samples since the lead's last detected beat; it counts only once the lead has at least one
     * beat.
     */
    int[] Time_Temp = new int[4];
    /**
     * Released peak height per lead, clamped to BIGGER_PEAK; zero on samples where no peak is
     * released.
     */
    int[] Difference_Data = new int[4];
    int[] flag_OldDifferenceData = new int[4];  /*for modify scale*/
    int[] flag_DifferenceData = new int[4];   /*for modify scale*/
    /**
     * Largest shape-confirmed peak in the current 1000-sample period; reset to LITTLE_PEAK after
     * each threshold update.
     */
    int[] max_DifferenceData = new int[4];
    /**
     * Beats detected per lead since its last re-initialisation.
     */
    int[] num_R = new int[4];
    /**
     * Circular derivative histories per lead, written at DDPtr; because DDPtr is shared, all four
     * advance together.
     */
    int[] DDBuffer_1 = new int[DER_BLSCheck];
    int[] DDBuffer_2 = new int[DER_BLSCheck];
    int[] DDBuffer_3 = new int[DER_BLSCheck];
    int[] DDBuffer_4 = new int[DER_BLSCheck];
    int DDPtr;
    /**
     * Per-lead beat flag for the current sample only, cleared at the start of every call.
     */
    int[] FlagR = new int[4];
    /**
     * Low-pass input history, index 0 newest; before the shift, indices 9 and 19 hold the inputs
     * 10 and 20 samples back.
     */
    int[] lp_hist_x_1 = new int[20];/* = 0*/
    int[] lp_hist_x_2 = new int[20];/* = 0*/
    int[] lp_hist_x_3 = new int[20];/* = 0*/
    int[] lp_hist_x_4 = new int[20];/* = 0*/
    /**
     * Low-pass output history: index 0 is the previous output and index 1 the one before it.
     */
    int[] lp_hist_y_1 = new int[2];/*  {0,0} */
    int[] lp_hist_y_2 = new int[2];/*  {0,0} */
    int[] lp_hist_y_3 = new int[2];/*  {0,0} */
    int[] lp_hist_y_4 = new int[2];/*  {0,0} */
    int lp_temp_1, lp_temp_2, lp_temp_3, lp_temp_4;
    int lp_result_1, lp_result_2, lp_result_3, lp_result_4;
    /**
     * Circular 64-sample history of low-pass outputs per lead for the high-pass stage.
     */
    int[] hp_hist_x_1 = new int[64];/* = 0*/
    int ap_y_1;
    int hp_temp_1, hp_result_1 = 0;
    int[] hp_hist_x_2 = new int[64];/* = 0*/
    int ap_y_2 = 0, hp_temp_2 = 0, hp_result_2 = 0, half_index;
    int[] hp_hist_x_3 = new int[64];/* = 0*/
    int ap_y_3 = 0, hp_temp_3 = 0, hp_result_3 = 0, index_temp;
    int[] hp_hist_x_4 = new int[64];/* = 0*/
    int ap_y_4 = 0, hp_temp_4 = 0, hp_result_4 = 0;
    int integral_temp_1, integral_temp_2, integral_temp_3, integral_temp_4;
    int templong_1, templong_2, templong_3, templong_4;
    int result_1, result_2, result_3, result_4;
    int iEcgWave_1;
    int iEcgWave_2;
    int iEcgWave_3;
    int iEcgWave_4;
    int temp_DDPtr;
    /**
     * Peak released on this sample per lead, zero otherwise.
     */
    int[] pk = new int[4];
    int[] MAXpk = new int[4];            /*running maximum of the peak value*/
    /**
     * Zero means no candidate is pending; a positive value counts samples since MAXpk last rose.
     */
    int[] timeSinceMax = new int[4];    /*the length of duration*/
    /**
     * Scratch for the shape check: the largest derivative, the negated smallest, and where each
     * sat in the 80-sample scan.
     */
    int MMAX = 0, MMIN = 0, temp_maxt = 0, temp_mint = 0, temp_t = 0, temp_x = 0;
    /**
     * Scratch for the per-sample threshold: a correction for beats that come soon after the last
     * one, and the resulting threshold.
     */
    int Find_corr = 0, Find_temp = 0, Find_det = 0;

    /**
     * The oldest sample goes to index 0 and the newest to 2099; the copy is rebuilt only when its
     * lead flags a beat.
     */
    int[] EcgDataBufDataII_1 = new int[EcgDataBuf_Capacity];  /*linearized copy of the circular ecg buffer*/
    int[] EcgDataBufDataII_2 = new int[EcgDataBuf_Capacity];  /*linearized copy of the circular ecg buffer*/
    int[] EcgDataBufDataII_3 = new int[EcgDataBuf_Capacity];  /*linearized copy of the circular ecg buffer*/
    int[] EcgDataBufDataII_4 = new int[EcgDataBuf_Capacity];  /*linearized copy of the circular ecg buffer*/
    /**
     * Circular raw-sample rings per lead, written at Index_Temp_Ecg.
     */
    int[] EcgDataBufDataII_temp_1 = new int[EcgDataBuf_Capacity];
    int[] EcgDataBufDataII_temp_2 = new int[EcgDataBuf_Capacity];
    int[] EcgDataBufDataII_temp_3 = new int[EcgDataBuf_Capacity];
    int[] EcgDataBufDataII_temp_4 = new int[EcgDataBuf_Capacity];

    /**
     * Scratch for the R search: the fixed start position 2010, the best value and index, the
     * window mean and extremes, and the inverted-polarity switch.
     */
    int Trait_q;
    int Trait_max, Trait_index_max;
    int Trait_mean_temp;
    int GetIndex_max, GetIndex_min;
    int Trait_minx, Trait_maxx;
    boolean Trait_F_key;
    int Peak_2Jie_result;
    /**
     * Merge scratch: leads still holding a pending R, leads averaged, and the sum of their
     * positions.
     */
    int num_QRS = 0, num_flag = 0, num_RR = 0, sum_R = 0;
    /**
     * Pending R positions of the flagged leads, packed from slot 0.
     */
    int[] R_dif = new int[4];
    int R_min = 10000, R_max = 0, R_min_index = 1, R_max_index = 1;
    private int R_dif_minIndex;
    private int R_dif_maxIndex;
    int temp1_1, temp1_2, temp1_3, temp1_4, temp2_1, temp2_2, temp2_3, temp2_4;
    /**
     * Set when a new rate is added during the current call; read and cleared before that call
     * returns.
     */
    private boolean mCalHeartRateFlag;


    /**
     * Derives the timing constants from SAMPLE_HITS and starts every lead's scale at 40; filter
     * state is cleared later by initialProperty on the first call.
     */
    public CalculateHeartRate4Leads() {
        MS150 = SAMPLE_HITS * 3 / 20;    /*75*/
        SLEPPTIME = SAMPLE_HITS / 5 - 5;
        this.index_R = new ArrayList<Integer>();
        this.observe_HRrate = new ArrayList<Integer>();
        mCalHeartRateFlag = false;
        for (int i = 0; i < scale.length; i++) {
            scale[i] = 40;
        }
        time = 0;
    }

    /**
     * Puts detection and filter state into its starting form: thresholds at LITTLE_PEAK, counters
     * and histories zeroed, learning mode on. calculateHeartRate runs it when time is 1, so a
     * reset followed by a call repeats it.
     */
    private void initialProperty() {
        for (int i = 0; i < FlagLearnR.length; i++) {
            FlagLearnR[i] = true;
        }
        for (int i = 0; i < Time_Temp.length; i++) {
            Time_Temp[i] = 0;
        }
        for (int i = 0; i < Difference_Data.length; i++) {
            // Starting threshold level 400 for every lead until the first 1000-sample update.
            Difference_Data[i] = LITTLE_PEAK;
        }
        for (int i = 0; i < flag_OldDifferenceData.length; i++) {
            flag_OldDifferenceData[i] = LITTLE_PEAK;
            flag_DifferenceData[i] = LITTLE_PEAK;
            max_DifferenceData[i] = LITTLE_PEAK;
        }
        for (int i = 0; i < num_R.length; i++) {
            num_R[i] = 0;
        }
        for (int i = 0; i < DDBuffer_1.length; i++) {
            DDBuffer_1[i] = 0;
            DDBuffer_2[i] = 0;
            DDBuffer_3[i] = 0;
            DDBuffer_4[i] = 0;
        }
        DDPtr = 0;
        for (int i = 0; i < FlagR.length; i++) {
            FlagR[i] = 0;
        }
        for (int i = 0; i < 20; i++) {
            lp_hist_x_1[i] = 0;
            lp_hist_x_2[i] = 0;
            lp_hist_x_3[i] = 0;
            lp_hist_x_4[i] = 0;
        }
        for (int i = 0; i < 2; i++) {
            lp_hist_y_1[i] = 0;
            lp_hist_y_2[i] = 0;
            lp_hist_y_3[i] = 0;
            lp_hist_y_4[i] = 0;
        }
        for (int i = 0; i < 64; i++) {
            hp_hist_x_1[i] = 0;
            hp_hist_x_2[i] = 0;
            hp_hist_x_3[i] = 0;
            hp_hist_x_4[i] = 0;
        }
        ap_y_1 = 0;
        hp_temp_1 = 0;
        hp_result_1 = 0;
        ap_y_2 = 0;
        hp_temp_2 = 0;
        hp_result_2 = 0;
        ap_y_3 = 0;
        hp_temp_3 = 0;
        hp_result_3 = 0;
        ap_y_4 = 0;
        hp_temp_4 = 0;
        hp_result_4 = 0;
        for (int i = 0; i < EcgDataBuf_Capacity; i++) {
            EcgDataBufDataII_1[i] = 0;
            EcgDataBufDataII_2[i] = 0;
            EcgDataBufDataII_3[i] = 0;
            EcgDataBufDataII_4[i] = 0;
            EcgDataBufDataII_temp_1[i] = 0;
            EcgDataBufDataII_temp_2[i] = 0;
            EcgDataBufDataII_temp_3[i] = 0;
            EcgDataBufDataII_temp_4[i] = 0;
        }
        num_QRS = 0;
        // Restarts the sample counter and the rate count; index_R and observe_HRrate are emptied
        // only by resetAllProperty, whose time reset is what leads back here.
        i = 0;
        HRrate_i = 0;
    }


    /**
     * Processes one sample per lead and returns {index in observe_HRrate, rate in beats per
     * minute} when this sample completes a new accepted interval, otherwise null. Only element
     * [k][0] of the four rows is read, so the array needs four rows of at least one value each.
     * Each stage keeps its own history in fields, so the stages must run in the order below on
     * every call.
     */
    public int[] calculateHeartRate(short[][] sAllBusEcgData) {
        int j;
        // The first call after construction or resetAllProperty initialises all filters.
        time++;
        if (time == 1) {
            initialProperty();
        }

        iEcgWave_1 = sAllBusEcgData[0][0];
        iEcgWave_2 = sAllBusEcgData[1][0];
        iEcgWave_3 = sAllBusEcgData[2][0];
        iEcgWave_4 = sAllBusEcgData[3][0];

        // Beat flags describe only this sample.
        for (j = 0; j < FlagR.length; j++) {
            FlagR[j] = 0;
        }
		/* DER BANDPASS FILTERED DATA */
        DDBuffer_1[DDPtr] = 2 * iEcgWave_1 + x1[0] - x1[2] - 2 * x1[3];
        // Five-point derivative 2x[n] + x[n-1] - x[n-3] - 2x[n-4], read before the history shifts;
        // e.g. a ramp rising 10 per sample with x[n] = 40 gives 80 + 30 - 10 - 0 = 100.
        DDBuffer_2[DDPtr] = 2 * iEcgWave_2 + x2[0] - x2[2] - 2 * x2[3];
        DDBuffer_3[DDPtr] = 2 * iEcgWave_3 + x3[0] - x3[2] - 2 * x3[3];
        DDBuffer_4[DDPtr] = 2 * iEcgWave_4 + x4[0] - x4[2] - 2 * x4[3];

        // Shift the derivative history after use, so index 0 becomes the current sample.
        for (j = 3; j >= 1; j--) {
            x1[j] = x1[j - 1];
            x2[j] = x2[j - 1];
            x3[j] = x3[j - 1];
            x4[j] = x4[j - 1];
        }

        x1[0] = iEcgWave_1;
        x2[0] = iEcgWave_2;
        x3[0] = iEcgWave_3;
        x4[0] = iEcgWave_4;

        // After the increment DDPtr points at the oldest entry, which is where the shape scan
        // later begins.
        DDPtr++;
        if (DDPtr == DER_BLSCheck) {
            DDPtr = 0;
        }

        /*********************LOW PASS*****************************/
        lp_temp_1 = (2 * lp_hist_y_1[0]) - lp_hist_y_1[1] + iEcgWave_1 - (2 * lp_hist_x_1[9]) + lp_hist_x_1[19];
        // Recursive low-pass y[n] = 2y[n-1] - y[n-2] + x[n] - 2x[n-10] + x[n-20]; its gain for a
        // constant input is 10 * 10 = 100, which the division by 100 removes.
        lp_temp_2 = (2 * lp_hist_y_2[0]) - lp_hist_y_2[1] + iEcgWave_2 - (2 * lp_hist_x_2[9]) + lp_hist_x_2[19];
        lp_temp_3 = (2 * lp_hist_y_3[0]) - lp_hist_y_3[1] + iEcgWave_3 - (2 * lp_hist_x_3[9]) + lp_hist_x_3[19];
        lp_temp_4 = (2 * lp_hist_y_4[0]) - lp_hist_y_4[1] + iEcgWave_4 - (2 * lp_hist_x_4[9]) + lp_hist_x_4[19];
        lp_hist_y_1[1] = lp_hist_y_1[0];
        lp_hist_y_1[0] = lp_temp_1;
        lp_hist_y_2[1] = lp_hist_y_2[0];
        lp_hist_y_2[0] = lp_temp_2;
        lp_hist_y_3[1] = lp_hist_y_3[0];
        lp_hist_y_3[0] = lp_temp_3;
        lp_hist_y_4[1] = lp_hist_y_4[0];
        lp_hist_y_4[0] = lp_temp_4;
        // Integer division happens before Math.floor, so negative values round toward zero.
        lp_result_1 = (int) Math.floor(lp_temp_1 / 100);
        lp_result_2 = (int) Math.floor(lp_temp_2 / 100);
        lp_result_3 = (int) Math.floor(lp_temp_3 / 100);
        lp_result_4 = (int) Math.floor(lp_temp_4 / 100);

        // Shift the input history only after the filter has read the 10- and 20-sample delays.
        for (j = 18; j >= 0; j--) {
            lp_hist_x_1[j + 1] = lp_hist_x_1[j];
            lp_hist_x_2[j + 1] = lp_hist_x_2[j];
            lp_hist_x_3[j + 1] = lp_hist_x_3[j];
            lp_hist_x_4[j + 1] = lp_hist_x_4[j];
        }
        lp_hist_x_1[0] = iEcgWave_1;
        lp_hist_x_2[0] = iEcgWave_2;
        lp_hist_x_3[0] = iEcgWave_3;
        lp_hist_x_4[0] = iEcgWave_4;


        /*********************HIGH PASS************************/
        hp_temp_1 = hp_temp_1 + lp_result_1 - hp_hist_x_1[average_filter_i];
        // hp_temp keeps the running sum of the last 64 low-pass outputs: add the new one and
        // remove the one about to be overwritten.
        hp_temp_2 = hp_temp_2 + lp_result_2 - hp_hist_x_2[average_filter_i];
        hp_temp_3 = hp_temp_3 + lp_result_3 - hp_hist_x_3[average_filter_i];
        hp_temp_4 = hp_temp_4 + lp_result_4 - hp_hist_x_4[average_filter_i];
        // Slot 32 positions behind the write index, the middle of the 64-sample window; e.g. write
        // index 5 gives (64 + 5 - 32) % 64 = 37.
        half_index = (64 + average_filter_i - 32) % 64;
        ap_y_1 = hp_hist_x_1[half_index];
        ap_y_2 = hp_hist_x_2[half_index];
        ap_y_3 = hp_hist_x_3[half_index];
        ap_y_4 = hp_hist_x_4[half_index];

        // High-pass output is the delayed centre sample minus the window mean, which removes
        // baseline drift while keeping the delay aligned.
        hp_result_1 = (int) Math.floor(ap_y_1 - (hp_temp_1 / 64));
        hp_result_2 = (int) Math.floor(ap_y_2 - (hp_temp_2 / 64));
        hp_result_3 = (int) Math.floor(ap_y_3 - (hp_temp_3 / 64));
        hp_result_4 = (int) Math.floor(ap_y_4 - (hp_temp_4 / 64));

        hp_hist_x_1[average_filter_i] = lp_result_1;
        hp_hist_x_2[average_filter_i] = lp_result_2;
        hp_hist_x_3[average_filter_i] = lp_result_3;
        hp_hist_x_4[average_filter_i] = lp_result_4;

        average_filter_i = average_filter_i + 1;
        if (average_filter_i > 63) {
            average_filter_i = average_filter_i % 64;
        }

        /* weighted window over the last N_MODULUS high-pass samples */
        integral_temp_1 = 0;
        // Sums are rebuilt from zero every sample over the whole 15-sample window.
        integral_temp_2 = 0;
        integral_temp_3 = 0;
        integral_temp_4 = 0;

        win_data_ecg_1[index_process_ecg] = hp_result_1;
        win_data_ecg_2[index_process_ecg] = hp_result_2;
        win_data_ecg_3[index_process_ecg] = hp_result_3;
        win_data_ecg_4[index_process_ecg] = hp_result_4;
        // After this increment index_process_ecg points at the oldest window entry.
        index_process_ecg++;
        if (index_process_ecg >= N_MODULUS)
            index_process_ecg = 0;

        index_temp = index_process_ecg;
        // j = 0 pairs the oldest entry with weight 0; from j = 1 the index walks back from the
        // newest sample.
        for (j = 0; j < N_MODULUS; j++) {
            integral_temp_1 += win_data_ecg_1[(N_MODULUS + index_temp - (j)) % N_MODULUS] * window_modulus[j];
            integral_temp_2 += win_data_ecg_2[(N_MODULUS + index_temp - (j)) % N_MODULUS] * window_modulus[j];
            integral_temp_3 += win_data_ecg_3[(N_MODULUS + index_temp - (j)) % N_MODULUS] * window_modulus[j];
            integral_temp_4 += win_data_ecg_4[(N_MODULUS + index_temp - (j)) % N_MODULUS] * window_modulus[j];
        }


        // Rectify so both slope directions give positive energy.
        if (integral_temp_1 < 0) {
            integral_temp_1 = -integral_temp_1;
        }
        if (integral_temp_2 < 0) {
            integral_temp_2 = -integral_temp_2;
        }
        if (integral_temp_3 < 0) {
            integral_temp_3 = -integral_temp_3;
        }
        if (integral_temp_4 < 0) {
            integral_temp_4 = -integral_temp_4;
        }

        // Scale down by 8 and clip: above 512 is capped and below 4 becomes 0; e.g. a sum of 30
        // gives 3 and is zeroed, and 5000 gives 625 and is capped at 512.
        templong_1 = (int) Math.floor(integral_temp_1 / 8);
        templong_2 = (int) Math.floor(integral_temp_2 / 8);
        templong_3 = (int) Math.floor(integral_temp_3 / 8);
        templong_4 = (int) Math.floor(integral_temp_4 / 8);
        if (templong_1 > 512) templong_1 = 512;
        if (templong_1 < 4) templong_1 = 0;
        if (templong_2 > 512) templong_2 = 512;
        if (templong_2 < 4) templong_2 = 0;
        if (templong_3 > 512) templong_3 = 512;
        if (templong_3 < 4) templong_3 = 0;
        if (templong_4 > 512) templong_4 = 512;
        if (templong_4 < 4) templong_4 = 0;

		/*qrs detect*/
        int size = 10;
        // Move to the oldest slot of the 10-sample window before replacing it.
        pmove++;
        if (pmove >= size) {
            pmove = 0;
        }
        // Update the running sum in place by dropping the value that leaves and adding the new
        // one; the result is half the 10-sample sum, capped at BIGGER_PEAK.
        sumMove[0] = sumMove[0] - movWndBuff_1[pmove];
        sumMove[0] = sumMove[0] + templong_1;
        movWndBuff_1[pmove] = templong_1;
        if (sumMove[0] / 2 > BIGGER_PEAK) {
            result_1 = BIGGER_PEAK;
        } else {
            result_1 = (int) Math.floor(sumMove[0] / 2);
        }

        sumMove[1] = sumMove[1] - movWndBuff_2[pmove];
        sumMove[1] = sumMove[1] + templong_2;
        movWndBuff_2[pmove] = templong_2;
        if (sumMove[1] / 2 > BIGGER_PEAK) {
            result_2 = BIGGER_PEAK;
        } else {
            result_2 = (int) Math.floor(sumMove[1] / 2);
        }


        sumMove[2] = sumMove[2] - movWndBuff_3[pmove];
        sumMove[2] = sumMove[2] + templong_3;
        movWndBuff_3[pmove] = templong_3;
        if (sumMove[2] / 2 > BIGGER_PEAK) {
            result_3 = BIGGER_PEAK;
        } else {
            result_3 = (int) Math.floor(sumMove[2] / 2);
        }

        sumMove[3] = sumMove[3] - movWndBuff_4[pmove];
        sumMove[3] = sumMove[3] + templong_4;
        movWndBuff_4[pmove] = templong_4;
        if (sumMove[3] / 2 > BIGGER_PEAK) {
            result_4 = BIGGER_PEAK;
        } else {
            result_4 = (int) Math.floor(sumMove[3] / 2);
        }

		/*find max and min*/
        for (j = 0; j < pk.length; j++) {
            pk[j] = 0;
        }


        // On the first call, drop any peak candidate left from a previous run.
        if (time == 1) {

            for (j = 0; j < 4; j++) {
                MAXpk[j] = 0;
                timeSinceMax[j] = 0;
            }
        }

        // Age the pending candidate by one sample.
        if (timeSinceMax[0] > 0) {
            timeSinceMax[0] = timeSinceMax[0] + 1;
        }

        // Take a new maximum only while the output rises above both the previous sample and the
        // current candidate; a candidate of 2 or less does not start the timer, so it is not
        // released on its own.
        if ((result_1 > lastResult[0]) && (result_1 > MAXpk[0])) {
            MAXpk[0] = result_1;
            if (MAXpk[0] > 2) {
                timeSinceMax[0] = 1;
            }
        } else {
            // Once 48 samples pass without a higher value, release the candidate as this sample's
            // peak and clear it; e.g. a maximum taken at sample 100 with no later rise is released
            // at sample 148, when timeSinceMax reaches 49.
            if (timeSinceMax[0] > MS95) {
                pk[0] = MAXpk[0];
                MAXpk[0] = 0;
                timeSinceMax[0] = 0;
            }
        }
        lastResult[0] = result_1;

        /*lead 2*/

        if (timeSinceMax[1] > 0) {
            timeSinceMax[1] = timeSinceMax[1] + 1;
        }

        if ((result_2 > lastResult[1]) && (result_2 > MAXpk[1])) {
            MAXpk[1] = result_2;
            if (MAXpk[1] > 2) {
                timeSinceMax[1] = 1;
            }
        } else {
            if (timeSinceMax[1] > MS95) {
                pk[1] = MAXpk[1];
                MAXpk[1] = 0;
                timeSinceMax[1] = 0;
            }
        }
        lastResult[1] = result_2;

        /*lead 3*/

        if (timeSinceMax[2] > 0) {
            timeSinceMax[2] = timeSinceMax[2] + 1;
        }

        if ((result_3 > lastResult[2]) && (result_3 > MAXpk[2])) {
            MAXpk[2] = result_3;
            if (MAXpk[2] > 2) {
                timeSinceMax[2] = 1;
            }
        } else {
            if (timeSinceMax[2] > MS95) {
                pk[2] = MAXpk[2];
                MAXpk[2] = 0;
                timeSinceMax[2] = 0;
            }
        }
        lastResult[2] = result_3;


        /*lead 4*/

        if (timeSinceMax[3] > 0) {
            timeSinceMax[3] = timeSinceMax[3] + 1;
        }

        if ((result_4 > lastResult[3]) && (result_4 > MAXpk[3])) {
            MAXpk[3] = result_4;
            if (MAXpk[3] > 2) {
                timeSinceMax[3] = 1;
            }
        } else {
            if (timeSinceMax[3] > MS95) {
                pk[3] = MAXpk[3];
                MAXpk[3] = 0;
                timeSinceMax[3] = 0;
            }
        }
        lastResult[3] = result_4;

        // For each lead, copy the released peak and test whether the derivative over the last 80
        // buffered samples has a beat shape.
        for (int leads = 0; leads < 4; leads++) {
            Difference_Data[leads] = pk[leads];
            if (Difference_Data[leads] > BIGGER_PEAK) {
                Difference_Data[leads] = BIGGER_PEAK;
            }
            MMAX = 0;
            MMIN = 0;
            temp_maxt = 0;
            temp_mint = 0;
            temp_t = 0;
            temp_x = 0;
            // The scan starts at the oldest derivative entry and moves forward 80 samples,
            // wrapping at 166.
            temp_DDPtr = DDPtr;
            if (leads == 0) {
                for (int com = 0; com < 80; com++) {
                    temp_x = DDBuffer_1[temp_DDPtr];
                    if (temp_x > MMAX) {
                        MMAX = temp_x;
                        temp_maxt = com;
                    } else if (temp_x < MMIN) {
                        MMIN = temp_x;
                        temp_mint = com;
                    }
                    temp_DDPtr = temp_DDPtr + 1;
                    if (temp_DDPtr == DER_BLSCheck) {
                        temp_DDPtr = 0;
                    }
                }
            }
            if (leads == 1) {
                for (int com = 0; com < 80; com++) {
                    temp_x = DDBuffer_2[temp_DDPtr];
                    if (temp_x > MMAX) {
                        MMAX = temp_x;
                        temp_maxt = com;
                    } else if (temp_x < MMIN) {
                        MMIN = temp_x;
                        temp_mint = com;
                    }
                    temp_DDPtr = temp_DDPtr + 1;
                    if (temp_DDPtr == DER_BLSCheck) {
                        temp_DDPtr = 0;
                    }
                }
            }
            if (leads == 2) {
                for (int com = 0; com < 80; com++) {
                    temp_x = DDBuffer_3[temp_DDPtr];
                    if (temp_x > MMAX) {
                        MMAX = temp_x;
                        temp_maxt = com;
                    } else if (temp_x < MMIN) {
                        MMIN = temp_x;
                        temp_mint = com;
                    }
                    temp_DDPtr = temp_DDPtr + 1;
                    if (temp_DDPtr == DER_BLSCheck) {
                        temp_DDPtr = 0;
                    }
                }
            }
            if (leads == 3) {
                for (int com = 0; com < 80; com++) {
                    temp_x = DDBuffer_4[temp_DDPtr];
                    if (temp_x > MMAX) {
                        MMAX = temp_x;
                        temp_maxt = com;
                    } else if (temp_x < MMIN) {
                        MMIN = temp_x;
                        temp_mint = com;
                    }
                    temp_DDPtr = temp_DDPtr + 1;
                    if (temp_DDPtr == DER_BLSCheck) {
                        temp_DDPtr = 0;
                    }
                }
            }
            // MMIN becomes the size of the deepest negative slope.
            MMIN = -MMIN;
            // A beat needs a positive and a negative slope, each more than an eighth of the other,
            // less than 75 samples apart; e.g. MMAX 800 with MMIN 120 passes (800 > 15, 120 >
            // 100), while MMIN 90 fails.
            if ((MMAX > MMIN / 8) && (MMIN > MMAX / 8) && (Math.abs(temp_maxt - temp_mint) < MS150))
            {
                Flag_ifFoundBeat[leads] = true;
            } else {
                Flag_ifFoundBeat[leads] = false;
            }


            // Record the period's largest shape-confirmed peak, leaving out the first 500 samples.
            if ((max_DifferenceData[leads] < Difference_Data[leads]) && (time > SAMPLE_HITS) && (Flag_ifFoundBeat[leads])) {
                max_DifferenceData[leads] = Difference_Data[leads];
            }

        }

        // With Time_measure at 0 this runs only on the first call, seeding the period maximum with
        // 17.
        if (time == Time_measure + 1) {
            for (int com = 0; com < 4; com++) {
                max_DifferenceData[com] = 17;
            }

        }


        /*adjust threshold done per 2 second finish learning threshold*/
        if ((time % (SAMPLE_HITS * 2)) == 0)
        {
            // Threshold updates happen every 1000 samples; with Time_measure at 0 the time >= 500
            // check always holds when this block is reached.
            if (time >= Time_measure + SAMPLE_HITS) {
                // At times 1000 and 2000 the threshold is set straight to the period maximum.
                if (time <= Time_measure + SAMPLE_HITS + SAMPLE_HITS * 3) {
                    for (int leads = 0; leads < 4; leads++) {
                        flag_OldDifferenceData[leads] = max_DifferenceData[leads];
                        flag_DifferenceData[leads] = max_DifferenceData[leads];
                    }
                } else {
                    // Later updates move the threshold toward the period maximum. A maximum under
                    // half the threshold sets 5/3 of the maximum; any other maximum below the
                    // threshold averages the two. One more than three times the threshold doubles
                    // it, and otherwise the old value is weighted two to one. E.g. threshold 900
                    // with maximum 400 gives 666, with 600 gives 750, with 1200 gives 1000.
                    for (int leads = 0; leads < 4; leads++) {
                        flag_OldDifferenceData[leads] = flag_DifferenceData[leads];
                        if (max_DifferenceData[leads] < flag_DifferenceData[leads]) {
                            if (max_DifferenceData[leads] * 2 < flag_DifferenceData[leads]) {
                                flag_DifferenceData[leads] = max_DifferenceData[leads] * 5 / 3;
                            } else {
                                flag_DifferenceData[leads] = (max_DifferenceData[leads] + flag_DifferenceData[leads]) / 2;
                            }
                        } else if (max_DifferenceData[leads] > flag_DifferenceData[leads] * 3) {
                            flag_DifferenceData[leads] = flag_DifferenceData[leads] * 2;
                        } else {
                            flag_DifferenceData[leads] = (max_DifferenceData[leads] + flag_DifferenceData[leads] * 2) / 3;
                        }
                    }
                }

                // Checks on the time since the lead's last beat: in (2000, 3000] the period
                // maximum is adopted. Beyond 3000 the lead is re-initialised if that maximum
                // exceeds 400, and beyond 5000 it is re-initialised anyway.
                for (int leads = 0; leads < 4; leads++) {
                    if (num_R[leads] > 0)
                    {
                        if ((Time_Temp[leads] > SAMPLE_HITS * 4) && (Time_Temp[leads] <= SAMPLE_HITS * 6) && max_DifferenceData[leads] > LITTLE_PEAK)
                        {
                            flag_DifferenceData[leads] = max_DifferenceData[leads];
                        } else if ((Time_Temp[leads] > SAMPLE_HITS * 6) && max_DifferenceData[leads] > LITTLE_PEAK)
                        {
                            // Re-initialise this lead: back-search state, noise history and the
                            // first HISTORY_R_PEAKS derivative entries are cleared, then
                            // thresholds and counters return to their starting values.
                            flag_DifferenceData[leads] = max_DifferenceData[leads];
                            BackPeak[leads] = 0;
                            BackTime[leads] = 0;
                            if (leads == 0) {
                                for (int com = 0; com < HISTORY_R_PEAKS; com++) {
                                    Noisearray_1[com] = 0;
                                    sortNoisearray_1[com] = 0;
                                    DDBuffer_1[com] = 0;
                                }
                            }
                            if (leads == 1) {
                                for (int com = 0; com < HISTORY_R_PEAKS; com++) {
                                    Noisearray_2[com] = 0;
                                    sortNoisearray_2[com] = 0;
                                    DDBuffer_2[com] = 0;
                                }
                            }
                            if (leads == 2) {
                                for (int com = 0; com < HISTORY_R_PEAKS; com++) {
                                    Noisearray_3[com] = 0;
                                    sortNoisearray_3[com] = 0;
                                    DDBuffer_3[com] = 0;
                                }
                            }
                            if (leads == 3) {
                                for (int com = 0; com < HISTORY_R_PEAKS; com++) {
                                    Noisearray_4[com] = 0;
                                    sortNoisearray_4[com] = 0;
                                    DDBuffer_4[com] = 0;
                                }
                            }
                            // Learning restarts from LITTLE_PEAK with no beats counted, so
                            // Time_Temp stays at 0 until the next beat; because DDPtr is shared,
                            // resetting it moves the derivative write position for all four leads.
                            timeSleep[leads] = 0;
                            FlagLearnR[leads] = true;
                            Time_Temp[leads] = 0;
                            Difference_Data[leads] = LITTLE_PEAK;
                            flag_OldDifferenceData[leads] = LITTLE_PEAK;
                            flag_DifferenceData[leads] = LITTLE_PEAK;
                            max_DifferenceData[leads] = LITTLE_PEAK;
                            num_R[leads] = 0;
                            DDPtr = 0;
                            FlagR[leads] = 0;
                        } else if (Time_Temp[leads] > SAMPLE_HITS * 10) {
                            flag_DifferenceData[leads] = max_DifferenceData[leads];
                            BackPeak[leads] = 0;
                            BackTime[leads] = 0;
                            if (leads == 0) {
                                for (int com = 0; com < HISTORY_R_PEAKS; com++) {
                                    Noisearray_1[com] = 0;
                                    sortNoisearray_1[com] = 0;
                                    DDBuffer_1[com] = 0;
                                }
                            }
                            if (leads == 1) {
                                for (int com = 0; com < HISTORY_R_PEAKS; com++) {
                                    Noisearray_2[com] = 0;
                                    sortNoisearray_2[com] = 0;
                                    DDBuffer_2[com] = 0;
                                }
                            }
                            if (leads == 2) {
                                for (int com = 0; com < HISTORY_R_PEAKS; com++) {
                                    Noisearray_3[com] = 0;
                                    sortNoisearray_3[com] = 0;
                                    DDBuffer_3[com] = 0;
                                }
                            }
                            if (leads == 3) {
                                for (int com = 0; com < HISTORY_R_PEAKS; com++) {
                                    Noisearray_4[com] = 0;
                                    sortNoisearray_4[com] = 0;
                                    DDBuffer_4[com] = 0;
                                }
                            }
                            timeSleep[leads] = 0;
                            FlagLearnR[leads] = true;
                            Time_Temp[leads] = 0;
                            Difference_Data[leads] = LITTLE_PEAK;
                            flag_OldDifferenceData[leads] = LITTLE_PEAK;
                            flag_DifferenceData[leads] = LITTLE_PEAK;
                            max_DifferenceData[leads] = LITTLE_PEAK;
                            num_R[leads] = 0;
                            DDPtr = 0;
                            FlagR[leads] = 0;
                        }
                    }
                    // Start the next period from LITTLE_PEAK, keep the threshold at least 400, and
                    // cap it at 6000 once 1000 samples have passed without a beat.
                    max_DifferenceData[leads] = LITTLE_PEAK;
                    if (flag_DifferenceData[leads] < LITTLE_PEAK) {
                        flag_DifferenceData[leads] = LITTLE_PEAK;
                    }
                    if ((Time_Temp[leads] > SAMPLE_HITS * 2) && (flag_DifferenceData[leads] > BIGGER_PEAK))
                    {
                        flag_DifferenceData[leads] = BIGGER_PEAK;
                    }


                }

		/*sort the recording data*/
                for (int com = 0; com < num_noise; com++) {
                    // Sorting works on copies so the noise histories keep their time order.
                    sortNoisearray_1[com] = Noisearray_1[com];
                    sortNoisearray_2[com] = Noisearray_2[com];
                    sortNoisearray_3[com] = Noisearray_3[com];
                    sortNoisearray_4[com] = Noisearray_4[com];
                }

                // The sort works in place and returns the same array.
                sortNoisearray_1 = sortArrayLittleToBig(sortNoisearray_1);
                sortNoisearray_2 = sortArrayLittleToBig(sortNoisearray_2);
                sortNoisearray_3 = sortArrayLittleToBig(sortNoisearray_3);
                sortNoisearray_4 = sortArrayLittleToBig(sortNoisearray_4);

                // Index 12 of 15 after sorting is the third-largest recent noise peak.
                temp1_1 = sortNoisearray_1[num_noise - 2 - 1];
                temp2_1 = flag_DifferenceData[0];

                temp1_2 = sortNoisearray_2[num_noise - 2 - 1];
                temp2_2 = flag_DifferenceData[1];

                temp1_3 = sortNoisearray_3[num_noise - 2 - 1];
                temp2_3 = flag_DifferenceData[2];

                temp1_4 = sortNoisearray_4[num_noise - 2 - 1];
                temp2_4 = flag_DifferenceData[3];

                // scale = noise * 7 / (threshold / 25), clamped to 40..70, with the divisor at
                // least 1; e.g. noise 300 and threshold 1000 give 300 * 7 / 40 = 52.
                scale[0] = temp1_1 * 7 / (getMax((temp2_1 / 25), 1));
                scale[0] = getMax((getMin(70, scale[0])), 40);
                scale[1] = temp1_2 * 7 / (getMax((temp2_2 / 25), 1));
                scale[1] = getMax((getMin(70, scale[1])), 40);
                scale[2] = temp1_3 * 7 / (getMax((temp2_3 / 25), 1));
                scale[2] = getMax((getMin(70, scale[2])), 40);
                scale[3] = temp1_4 * 7 / (getMax((temp2_4 / 25), 1));
                scale[3] = getMax((getMin(70, scale[3])), 40);
            }


        }


        // Beat detection starts at sample 1000, after the first threshold update has run in the
        // same call.
        if (time >= Time_measure + (SAMPLE_HITS * 2)) {
            for (int leads = 0; leads < 4; leads++) {
                if (num_R[leads] > 0)
                {
                    // Time_Temp counts only once the lead has had a beat, so it stays 0 before the
                    // first one.
                    Time_Temp[leads] = Time_Temp[leads] + 1;
                }
                // Outside the refractory period, run the threshold test.
                if ((timeSleep[leads] <= 0)) {
                    if (FlagLearnR[leads]) {
                        Find_corr = 0;
                        Find_temp = 0;
                        Find_det = 0;
                        // Within 250 samples of the previous beat, raise the threshold by a
                        // correction that falls stepwise to zero, capped at a third of the level;
                        // e.g. Time_Temp 100 and level 1000 give (150 * 10 / 500) * 100 = 300.
                        if ((Time_Temp[leads] < SAMPLE_HITS / 2) && (num_R[leads] > 1))
                        {
                            Find_det = SAMPLE_HITS / 2 - Time_Temp[leads];
                            Find_det = Find_det * 10 / SAMPLE_HITS;
                            Find_det = Find_det * (flag_DifferenceData[leads] / 10);
                            Find_corr = (int) Math.floor(Find_det);
                            if (Find_corr < 0) {
                                Find_corr = 0;
                            } else if (Find_corr > flag_DifferenceData[leads] / 3) {
                                Find_corr = flag_DifferenceData[leads] / 3;
                            }
                        }
                        // The threshold is scale tenths of the level plus the correction, kept
                        // between 30% and 50% of the level; e.g. level 1000 and scale 40 give 400,
                        // and with correction 300 give 700, cut to 500.
                        Find_temp = flag_DifferenceData[leads] / 10;
                        Find_temp = Find_temp * scale[leads] / 10 + Find_corr;
                        if (Find_temp < (flag_DifferenceData[leads] / 10 * 3)) {
                            Find_temp = flag_DifferenceData[leads] / 10 * 3;
                        } else if (Find_temp > (flag_DifferenceData[leads] / 10 * 5)) {
                            Find_temp = flag_DifferenceData[leads] / 10 * 5;
                        }


                        // A shape-confirmed peak above the threshold ends learning for this
                        // sample. A smaller one above a quarter of the level plus the correction,
                        // and above 200, becomes the back-search candidate if it is the largest so
                        // far.
                        if ((Difference_Data[leads] > Find_temp) && (Flag_ifFoundBeat[leads]))
                        {
                            FlagLearnR[leads] = false;
                        } else if ((Difference_Data[leads] > Find_corr + flag_DifferenceData[leads] / 4) && (Difference_Data[leads] > LITTLE_PEAK / 2) && (Flag_ifFoundBeat[leads]))
                        {
                            if (BackPeak[leads] < Difference_Data[leads]) {
                                BackPeak[leads] = Difference_Data[leads];
                                BackTime[leads] = Time_Temp[leads];
                            }
                        }


                        // Peaks that did not qualify as beats go into the lead's noise history,
                        // dropping the oldest entry; zero values are not recorded.
                        if (leads == 0)
                        {
                            if (Difference_Data[leads] > 0 && FlagLearnR[leads]) {
                                for (int com = 0; com < getMin(num_noise, HISTORY_R_PEAKS) - 1; com++) {
                                    Noisearray_1[com] = Noisearray_1[com + 1];
                                }
                                Noisearray_1[num_noise - 1] = Difference_Data[leads];
                            }
                        }
                        if (leads == 1) {
                            if (Difference_Data[leads] > 0 && FlagLearnR[leads]) {
                                for (int com = 0; com < getMin(num_noise, HISTORY_R_PEAKS) - 1; com++) {
                                    Noisearray_2[com] = Noisearray_2[com + 1];
                                }
                                Noisearray_2[num_noise - 1] = Difference_Data[leads];
                            }
                        }
                        if (leads == 2) {
                            if (Difference_Data[leads] > 0 && FlagLearnR[leads]) {
                                for (int com = 0; com < getMin(num_noise, HISTORY_R_PEAKS) - 1; com++) {
                                    Noisearray_3[com] = Noisearray_3[com + 1];
                                }
                                Noisearray_3[num_noise - 1] = Difference_Data[leads];
                            }
                        }
                        if (leads == 3) {
                            if (Difference_Data[leads] > 0 && FlagLearnR[leads]) {
                                for (int com = 0; com < getMin(num_noise, HISTORY_R_PEAKS) - 1; com++) {
                                    Noisearray_4[com] = Noisearray_4[com + 1];
                                }
                                Noisearray_4[num_noise - 1] = Difference_Data[leads];
                            }
                        }

                        // Back-search after 5000 samples: when the lead's rate lies between 30 and
                        // 200 and more than 0.8 of an expected interval has passed with a stored
                        // candidate, the interval clock restarts from that candidate and the
                        // refractory time is shortened to match; e.g. at 75 per minute the limit
                        // is 15000 / 75 / 5 * 8 = 320 samples.
                        if (time > SAMPLE_HITS * 10) {
                            if (HRrate[leads] > 30 && HRrate[leads] < 200) {
                                if ((Time_Temp[leads] > (15000 / HRrate[leads]) / 5 * 8) && (Time_Temp[leads] > SAMPLE_HITS) && (BackPeak[leads] > 0)) {
                                    Time_Temp[leads] -= BackTime[leads];
                                    timeSleep[leads] = getMax(SAMPLE_HITS / 5 - 5 - Time_Temp[leads], 0);
                                    BackTime[leads] = 0;
                                    BackPeak[leads] = 0;
                                }

                            }
                        }
                    }

				/*Check Flag */
                    if (!FlagLearnR[leads]) {
                        // A detected beat sets FlagR and starts a 95-sample refractory period;
                        // from the second beat on it sets the lead's rate to 30000 / Time_Temp,
                        // e.g. 400 samples gives 75.
                        if ((Difference_Data[leads] > 0) && (Flag_ifFoundBeat[leads]))
                        {
                            FlagR[leads] = 1;
                            num_R[leads] = num_R[leads] + 1;
                            timeSleep[leads] = SLEPPTIME;
                            if (num_R[leads] > 1) {
                                HRrate[leads] = 60 * SAMPLE_HITS / Time_Temp[leads];
                            }
                            Time_Temp[leads] = 0;
                        }
                        // Learning resumes on the next sample whether or not a beat was recorded.
                        FlagLearnR[leads] = true;
                    }
                } else {
                    // During refractory time no peak is tested and the countdown runs.
                    FlagLearnR[leads] = true;
                    timeSleep[leads]--;
                }

            }

        }

		/* read 4 leads ecg*/
        Index_Temp_Ecg++;
        // Advance the ring write index with wrap at 2100, so Index_Temp_Ecg always names the
        // newest slot after the store below.
        if (Index_Temp_Ecg >= EcgDataBuf_Capacity)
        {
            Index_Temp_Ecg = 0;
        }


        // The raw, unfiltered samples are kept for locating the R sample.
        EcgDataBufDataII_temp_1[Index_Temp_Ecg] = sAllBusEcgData[0][0];
        EcgDataBufDataII_temp_2[Index_Temp_Ecg] = sAllBusEcgData[1][0];
        EcgDataBufDataII_temp_3[Index_Temp_Ecg] = sAllBusEcgData[2][0];
        EcgDataBufDataII_temp_4[Index_Temp_Ecg] = sAllBusEcgData[3][0];

        /*---------------------------------the way of finding trait-------------------------------------*/
        if (FlagR[0] == 1) {
            // A beat in lead index 0: mark it pending and search the raw signal for the R sample.
            Flag[0] = 1;
            // Unroll the ring so the oldest sample is at 0 and the newest at 2099; e.g. newest
            // slot 10 puts slot 11 at 0 and slot 10 at 2099.
            for (int com = 0; com < EcgDataBuf_Capacity; com++) {
                if (com <= Index_Temp_Ecg) {
                    EcgDataBufDataII_1[EcgDataBuf_Capacity - Index_Temp_Ecg - 1 + com] = EcgDataBufDataII_temp_1[com];
                } else {
                    EcgDataBufDataII_1[com - Index_Temp_Ecg - 1] = EcgDataBufDataII_temp_1[com];
                }
            }
            // Search centre 2100 - 90 = 2010, 90 samples before the newest.
            Trait_q = EcgDataBuf_Capacity - Length_Delay;
            Trait_max = 0;
            Trait_index_max = 0;

		/*start find average*/
            int a = EcgDataBuf_Capacity - Length_Delay - BEAT_MS80 - Length_Delay / 2 - 1;

            // Mean over the 170 samples 1924 to 2093 around the search window, used to judge
            // polarity.
            Trait_mean_temp = 0;
            for (int sib = a; sib < EcgDataBuf_Capacity - Length_Delay + BEAT_MS80 + Length_Delay / 2 - 1; sib++) {
                Trait_mean_temp += EcgDataBufDataII_1[sib];
            }
            Trait_mean_temp = Trait_mean_temp / (EcgDataBuf_Capacity - Length_Delay + BEAT_MS80 + Length_Delay / 2 - 1 - (EcgDataBuf_Capacity - Length_Delay - BEAT_MS80 - Length_Delay / 2 - 1));


            // Largest and smallest raw values over 1969 to 2048, the 80-sample search window.
            GetIndex_max = EcgDataBuf_Capacity - Length_Delay - BEAT_MS80;//start point
            for (int b = EcgDataBuf_Capacity - Length_Delay - BEAT_MS80 - 1; b < EcgDataBuf_Capacity - Length_Delay + BEAT_MS80 - 1; b++) {
                if (EcgDataBufDataII_1[b] > EcgDataBufDataII_1[GetIndex_max]) {
                    GetIndex_max = b;
                }
            }
		/* end find max */

		/*start find min*/
            GetIndex_min = EcgDataBuf_Capacity - Length_Delay - BEAT_MS80; //start point
            for (int b = EcgDataBuf_Capacity - Length_Delay - BEAT_MS80 - 1; b < EcgDataBuf_Capacity - Length_Delay + BEAT_MS80 - 1; b++) {
                if (EcgDataBufDataII_1[b] < EcgDataBufDataII_1[GetIndex_min]) {
                    GetIndex_min = b;
                }
            }
		/*end find min*/

            Trait_F_key = false;
            // The R wave counts as upright if the extremes average at or above the mean, or if the
            // peak rises more than 25 above the mean and more than two thirds of the dip;
            // otherwise the search looks for a minimum. E.g. mean 100, max 160, min 20: 180 < 200,
            // but 60 > 25 and 60 > 53, so upright.
            Trait_maxx = EcgDataBufDataII_1[GetIndex_max];
            Trait_minx = EcgDataBufDataII_1[GetIndex_min];
            if ((Trait_maxx + Trait_minx) >= 2 * (Trait_mean_temp)) {
                Trait_F_key = false;
            } else if (((Trait_maxx - Trait_mean_temp) > 25) && ((Trait_maxx - Trait_mean_temp) > ((Trait_mean_temp - Trait_minx) * 2 / 3))) {
                Trait_F_key = false;
            } else {
                Trait_F_key = true;
            }


            if (Trait_F_key == false) {

                // Upright case: among samples that stand above their neighbours, take the highest
                // one that beats the value at 2010; neighbour reads stay within 1964 to 2053.
                Trait_max = EcgDataBufDataII_1[Trait_q];
                Trait_index_max = Trait_q;

                for (int yound = EcgDataBuf_Capacity - Length_Delay - BEAT_MS80 - 1; yound < EcgDataBuf_Capacity - Length_Delay + BEAT_MS80 - 1; yound++) {
                    Peak_2Jie_result = 0;
                    int output = 1;
                    int k = 1;
                    while (k <= 5) {
                        // Sum of 2x[n] - x[n+k] - x[n-k] for k = 1 to 5; a positive sum means the
                        // point sits above its neighbours on average.
                        Peak_2Jie_result = Peak_2Jie_result + EcgDataBufDataII_1[yound] * 2 - EcgDataBufDataII_1[yound + k * output] - EcgDataBufDataII_1[yound - k * output];
                        k++;
                    }
                    if (Peak_2Jie_result > 0) {
                        Peak_2Jie_result = 1;
                    } else {
                        Peak_2Jie_result = 0;
                    }
                    if (Trait_max < EcgDataBufDataII_1[yound] && Peak_2Jie_result == 1) {
                        Trait_max = EcgDataBufDataII_1[yound];
                        Trait_index_max = yound;
                    }

                }

            } else {

                // Inverted case: among samples whose sum is zero or negative, take the lowest
                // value below the one at 2010.
                Trait_max = EcgDataBufDataII_1[Trait_q];
                Trait_index_max = Trait_q;
                for (int yound = EcgDataBuf_Capacity - Length_Delay - BEAT_MS80 - 1; yound < EcgDataBuf_Capacity - Length_Delay + BEAT_MS80 - 1; yound++) {
                    Peak_2Jie_result = 0;
                    int output = 1;
                    int k = 1;
                    while (k <= 5) {
                        Peak_2Jie_result = Peak_2Jie_result + EcgDataBufDataII_1[yound] * 2 - EcgDataBufDataII_1[yound + k * output] - EcgDataBufDataII_1[yound - k * output];
                        k++;
                    }
                    if (Peak_2Jie_result > 0) {
                        Peak_2Jie_result = 1;
                    } else {
                        Peak_2Jie_result = 0;
                    }
                    if (Trait_max > EcgDataBufDataII_1[yound] && Peak_2Jie_result == 0) {
                        Trait_max = EcgDataBufDataII_1[yound];
                        Trait_index_max = yound;
                    }

                }

            }

            // Convert the buffer position to an absolute zero-based sample number: the newest
            // sample at 2099 maps to time - 1.
            EcgTrait_Index_R[0] = Trait_index_max + time - 2100;
        }

        if (FlagR[1] == 1) {
            // The same R search for lead index 1 on its own buffers.
            Flag[1] = 1;
            for (int com = 0; com < EcgDataBuf_Capacity; com++) {
                if (com <= Index_Temp_Ecg) {
                    EcgDataBufDataII_2[EcgDataBuf_Capacity - Index_Temp_Ecg - 1 + com] = EcgDataBufDataII_temp_2[com];
                } else {
                    EcgDataBufDataII_2[com - Index_Temp_Ecg - 1] = EcgDataBufDataII_temp_2[com];
                }
            }
            Trait_q = EcgDataBuf_Capacity - Length_Delay;
            Trait_max = 0;
            Trait_index_max = 0;

		/*start find average*/
            int a = EcgDataBuf_Capacity - Length_Delay - BEAT_MS80 - Length_Delay / 2 - 1;
            Trait_mean_temp = 0;
            for (int sib = a; sib < EcgDataBuf_Capacity - Length_Delay + BEAT_MS80 + Length_Delay / 2 - 1; sib++) {
                Trait_mean_temp += EcgDataBufDataII_2[sib];
            }
            Trait_mean_temp = Trait_mean_temp / (EcgDataBuf_Capacity - Length_Delay + BEAT_MS80 + Length_Delay / 2 - 1 - (EcgDataBuf_Capacity - Length_Delay - BEAT_MS80 - Length_Delay / 2 - 1));

            GetIndex_max = EcgDataBuf_Capacity - Length_Delay - BEAT_MS80;//start point
            for (int b = EcgDataBuf_Capacity - Length_Delay - BEAT_MS80 - 1; b < EcgDataBuf_Capacity - Length_Delay + BEAT_MS80 - 1; b++) {
                if (EcgDataBufDataII_2[b] > EcgDataBufDataII_2[GetIndex_max]) {
                    GetIndex_max = b;
                }
            }
            // end find max

            GetIndex_min = EcgDataBuf_Capacity - Length_Delay - BEAT_MS80; //start point
            for (int b = EcgDataBuf_Capacity - Length_Delay - BEAT_MS80 - 1; b < EcgDataBuf_Capacity - Length_Delay + BEAT_MS80 - 1; b++) {
                if (EcgDataBufDataII_2[b] < EcgDataBufDataII_2[GetIndex_min]) {
                    GetIndex_min = b;
                }

            }


/*end find min*/
            Trait_F_key = false;
            Trait_maxx = EcgDataBufDataII_2[GetIndex_max];
            Trait_minx = EcgDataBufDataII_2[GetIndex_min];
            if ((Trait_maxx + Trait_minx) >= 2 * (Trait_mean_temp)) {
                Trait_F_key = false;
            } else if (((Trait_maxx - Trait_mean_temp) > 25) && ((Trait_maxx - Trait_mean_temp) > ((Trait_mean_temp - Trait_minx) * 2 / 3))) {
                Trait_F_key = false;
            } else {
                Trait_F_key = true;
            }


            if (Trait_F_key == false) {
                Trait_max = EcgDataBufDataII_2[Trait_q];
                Trait_index_max = Trait_q;

                for (int yound = EcgDataBuf_Capacity - Length_Delay - BEAT_MS80 - 1; yound < EcgDataBuf_Capacity - Length_Delay + BEAT_MS80 - 1; yound++) {
                    Peak_2Jie_result = 0;
                    int output = 1;
                    int k = 1;
                    while (k <= 5) {

                        Peak_2Jie_result = Peak_2Jie_result + EcgDataBufDataII_2[yound] * 2 - EcgDataBufDataII_2[yound + k * output] - EcgDataBufDataII_2[yound - k * output];
                        k++;
                    }
                    if (Peak_2Jie_result > 0) {
                        Peak_2Jie_result = 1;
                    } else {
                        Peak_2Jie_result = 0;
                    }
                    if (Trait_max < EcgDataBufDataII_2[yound] && Peak_2Jie_result == 1) {
                        Trait_max = EcgDataBufDataII_2[yound];
                        Trait_index_max = yound;
                    }

                }

            } else {

                Trait_max = EcgDataBufDataII_2[Trait_q];
                Trait_index_max = Trait_q;
                for (int yound = EcgDataBuf_Capacity - Length_Delay - BEAT_MS80 - 1; yound < EcgDataBuf_Capacity - Length_Delay + BEAT_MS80 - 1; yound++) {
                    Peak_2Jie_result = 0;
                    int output = 1;
                    int k = 1;
                    while (k <= 5) {
                        Peak_2Jie_result = Peak_2Jie_result + EcgDataBufDataII_2[yound] * 2 - EcgDataBufDataII_2[yound + k * output] - EcgDataBufDataII_2[yound - k * output];
                        k++;
                    }
                    if (Peak_2Jie_result > 0) {
                        Peak_2Jie_result = 1;
                    } else {
                        Peak_2Jie_result = 0;
                    }

                    if (Trait_max > EcgDataBufDataII_2[yound] && Peak_2Jie_result == 0) {
                        Trait_max = EcgDataBufDataII_2[yound];
                        Trait_index_max = yound;
                    }

                }

            }

            EcgTrait_Index_R[1] = Trait_index_max + time - 2100;
        }
        if (FlagR[2] == 1) {

            // The same R search for lead index 2 on its own buffers.
            Flag[2] = 1;
            for (int com = 0; com < EcgDataBuf_Capacity; com++) {
                if (com <= Index_Temp_Ecg) {
                    EcgDataBufDataII_3[EcgDataBuf_Capacity - Index_Temp_Ecg - 1 + com] = EcgDataBufDataII_temp_3[com];
                } else {
                    EcgDataBufDataII_3[com - Index_Temp_Ecg - 1] = EcgDataBufDataII_temp_3[com];
                }
            }
            Trait_q = EcgDataBuf_Capacity - Length_Delay;
            Trait_max = 0;
            Trait_index_max = 0;

		/*start find average*/
            int a = EcgDataBuf_Capacity - Length_Delay - BEAT_MS80 - Length_Delay / 2 - 1;
            Trait_mean_temp = 0;
            for (int sib = a; sib < EcgDataBuf_Capacity - Length_Delay + BEAT_MS80 + Length_Delay / 2 - 1; sib++) {
                Trait_mean_temp += EcgDataBufDataII_3[sib];
            }
            Trait_mean_temp = Trait_mean_temp / (EcgDataBuf_Capacity - Length_Delay + BEAT_MS80 + Length_Delay / 2 - 1 - (EcgDataBuf_Capacity - Length_Delay - BEAT_MS80 - Length_Delay / 2 - 1));


            GetIndex_max = EcgDataBuf_Capacity - Length_Delay - BEAT_MS80;//start point
            for (int b = EcgDataBuf_Capacity - Length_Delay - BEAT_MS80 - 1; b < EcgDataBuf_Capacity - Length_Delay + BEAT_MS80 - 1; b++) {
                if (EcgDataBufDataII_3[b] > EcgDataBufDataII_3[GetIndex_max]) {
                    GetIndex_max = b;
                }
            }
		/* end find max */


            /*start find min*/
            GetIndex_min = EcgDataBuf_Capacity - Length_Delay - BEAT_MS80; //start point
            for (int b = EcgDataBuf_Capacity - Length_Delay - BEAT_MS80 - 1; b < EcgDataBuf_Capacity - Length_Delay + BEAT_MS80 - 1; b++) {
                if (EcgDataBufDataII_3[b] < EcgDataBufDataII_3[GetIndex_min]) {
                    GetIndex_min = b;
                }

            }

            /*end find min*/
            Trait_F_key = false;
            Trait_maxx = EcgDataBufDataII_3[GetIndex_max];
            Trait_minx = EcgDataBufDataII_3[GetIndex_min];
            if ((Trait_maxx + Trait_minx) >= 2 * (Trait_mean_temp)) {
                Trait_F_key = false;
            } else if (((Trait_maxx - Trait_mean_temp) > 25) && ((Trait_maxx - Trait_mean_temp) > ((Trait_mean_temp - Trait_minx) * 2 / 3))) {
                Trait_F_key = false;
            } else {
                Trait_F_key = true;
            }

            if (Trait_F_key == false) {
                Trait_max = EcgDataBufDataII_3[Trait_q];
                Trait_index_max = Trait_q;

                for (int yound = EcgDataBuf_Capacity - Length_Delay - BEAT_MS80 - 1; yound < EcgDataBuf_Capacity - Length_Delay + BEAT_MS80 - 1; yound++) {
                    Peak_2Jie_result = 0;
                    int output = 1;
                    int k = 1;
                    while (k <= 5) {
                        Peak_2Jie_result = Peak_2Jie_result + EcgDataBufDataII_3[yound] * 2 - EcgDataBufDataII_3[yound + k * output] - EcgDataBufDataII_3[yound - k * output];
                        k++;
                    }
                    if (Peak_2Jie_result > 0) {
                        Peak_2Jie_result = 1;
                    } else {
                        Peak_2Jie_result = 0;
                    }
                    if (Trait_max < EcgDataBufDataII_3[yound] && Peak_2Jie_result == 1) {
                        Trait_max = EcgDataBufDataII_3[yound];
                        Trait_index_max = yound;
                    }

                }

            } else {

                Trait_max = EcgDataBufDataII_3[Trait_q];
                Trait_index_max = Trait_q;

                for (int yound = EcgDataBuf_Capacity - Length_Delay - BEAT_MS80 - 1; yound < EcgDataBuf_Capacity - Length_Delay + BEAT_MS80 - 1; yound++) {
                    Peak_2Jie_result = 0;
                    int output = 1;
                    int k = 1;
                    while (k <= 5) {
                        Peak_2Jie_result = Peak_2Jie_result + EcgDataBufDataII_3[yound] * 2 - EcgDataBufDataII_3[yound + k * output] - EcgDataBufDataII_3[yound - k * output];
                        k++;
                    }

                    if (Peak_2Jie_result > 0) {
                        Peak_2Jie_result = 1;
                    } else {
                        Peak_2Jie_result = 0;
                    }

                    if (Trait_max > EcgDataBufDataII_3[yound] && Peak_2Jie_result == 0) {
                        Trait_max = EcgDataBufDataII_3[yound];
                        Trait_index_max = yound;
                    }
                }

            }

            EcgTrait_Index_R[2] = Trait_index_max + time - 2100;
        }

        if (FlagR[3] == 1) {
            // The same R search for lead index 3 on its own buffers.
            Flag[3] = 1;
            for (int com = 0; com < EcgDataBuf_Capacity; com++) {
                if (com <= Index_Temp_Ecg) {
                    EcgDataBufDataII_4[EcgDataBuf_Capacity - Index_Temp_Ecg - 1 + com] = EcgDataBufDataII_temp_4[com];
                } else {
                    EcgDataBufDataII_4[com - Index_Temp_Ecg - 1] = EcgDataBufDataII_temp_4[com];
                }
            }
            Trait_q = EcgDataBuf_Capacity - Length_Delay;
            Trait_max = 0;
            Trait_index_max = 0;

		/*start find average*/
            int a = EcgDataBuf_Capacity - Length_Delay - BEAT_MS80 - Length_Delay / 2 - 1;
            Trait_mean_temp = 0;
            for (int sib = a; sib < EcgDataBuf_Capacity - Length_Delay + BEAT_MS80 + Length_Delay / 2 - 1; sib++) {
                Trait_mean_temp += EcgDataBufDataII_4[sib];
            }
            Trait_mean_temp = Trait_mean_temp / (EcgDataBuf_Capacity - Length_Delay + BEAT_MS80 + Length_Delay / 2 - 1 - (EcgDataBuf_Capacity - Length_Delay - BEAT_MS80 - Length_Delay / 2 - 1));


            GetIndex_max = EcgDataBuf_Capacity - Length_Delay - BEAT_MS80;//start point
            for (int b = EcgDataBuf_Capacity - Length_Delay - BEAT_MS80 - 1; b < EcgDataBuf_Capacity - Length_Delay + BEAT_MS80 - 1; b++) {
                if (EcgDataBufDataII_4[b] > EcgDataBufDataII_4[GetIndex_max]) {
                    GetIndex_max = b;
                }
            }
		/* end find max */


            /*start find min*/
            GetIndex_min = EcgDataBuf_Capacity - Length_Delay - BEAT_MS80; //start point
            for (int b = EcgDataBuf_Capacity - Length_Delay - BEAT_MS80 - 1; b < EcgDataBuf_Capacity - Length_Delay + BEAT_MS80 - 1; b++) {
                if (EcgDataBufDataII_4[b] < EcgDataBufDataII_4[GetIndex_min]) {
                    GetIndex_min = b;
                }
            }
		/*end find min*/
            Trait_F_key = false;
            Trait_maxx = EcgDataBufDataII_4[GetIndex_max];
            Trait_minx = EcgDataBufDataII_4[GetIndex_min];
            if ((Trait_maxx + Trait_minx) >= 2 * (Trait_mean_temp)) {
                Trait_F_key = false;
            } else if (((Trait_maxx - Trait_mean_temp) > 25) && ((Trait_maxx - Trait_mean_temp) > ((Trait_mean_temp - Trait_minx) * 2 / 3))) {
                Trait_F_key = false;
            } else {
                Trait_F_key = true;
            }

            if (Trait_F_key == false) {
                Trait_max = EcgDataBufDataII_4[Trait_q];
                Trait_index_max = Trait_q;

                for (int yound = EcgDataBuf_Capacity - Length_Delay - BEAT_MS80 - 1; yound < EcgDataBuf_Capacity - Length_Delay + BEAT_MS80 - 1; yound++) {
                    Peak_2Jie_result = 0;
                    int output = 1;
                    int k = 1;
                    while (k <= 5) {
                        Peak_2Jie_result = Peak_2Jie_result + EcgDataBufDataII_4[yound] * 2 - EcgDataBufDataII_4[yound + k * output] - EcgDataBufDataII_4[yound - k * output];
                        k++;
                    }
                    if (Peak_2Jie_result > 0) {
                        Peak_2Jie_result = 1;
                    } else {
                        Peak_2Jie_result = 0;
                    }
                    if (Trait_max < EcgDataBufDataII_4[yound] && Peak_2Jie_result == 1) {
                        Trait_max = EcgDataBufDataII_4[yound];
                        Trait_index_max = yound;
                    }

                }

            } else {

                Trait_max = EcgDataBufDataII_4[Trait_q];
                Trait_index_max = Trait_q;

                for (int yound = EcgDataBuf_Capacity - Length_Delay - BEAT_MS80 - 1; yound < EcgDataBuf_Capacity - Length_Delay + BEAT_MS80 - 1; yound++) {
                    Peak_2Jie_result = 0;
                    int output = 1;
                    int k = 1;
                    while (k <= 5) {
                        Peak_2Jie_result = Peak_2Jie_result + EcgDataBufDataII_4[yound] * 2 - EcgDataBufDataII_4[yound + k * output] - EcgDataBufDataII_4[yound - k * output];
                        k++;
                    }

                    if (Peak_2Jie_result > 0) {
                        Peak_2Jie_result = 1;
                    } else {
                        Peak_2Jie_result = 0;
                    }

                    if (Trait_max > EcgDataBufDataII_4[yound] && Peak_2Jie_result == 0) {
                        Trait_max = EcgDataBufDataII_4[yound];
                        Trait_index_max = yound;
                    }

                }

            }

            EcgTrait_Index_R[3] = Trait_index_max + time - 2100;
        }


        //clean R and check low peak
        num_flag = 0;
        // Merge scratch is rebuilt every call; the pending Flag marks are not, and they persist
        // until a merged beat is accepted or they fall within 101 samples of one.
        num_RR = 0;
        sum_R = 0;
        for (int i = 0; i < R_dif.length; i++) {
            R_dif[i] = 0;
        }
        R_min = 10000;
        R_max = 0;
        R_min_index = 0;
        R_max_index = 0;
        R_dif_i = 0;

        // Drop pending positions within 101 samples of the last accepted R and count the rest.
        for (int leads = 0; leads < 4; leads++) {
            if (Flag[leads] == 1) {
                if (Math.abs(EcgTrait_Index_R[leads] - EcgTrait_Index_R_last) <= 101) {
                    Flag[leads] = 0;
                } else {
                    num_flag = num_flag + 1;
                }
            }
        }
        //calculate min,max

        R_dif_minIndex = 0;
        R_dif_maxIndex = 0;
        // Collect the remaining positions and find the earliest and latest, with the leads they
        // came from.
        for (int leads = 0; leads < 4; leads++) {
            if (Flag[leads] == 1) {
                R_dif[R_dif_i] = EcgTrait_Index_R[leads];
                if (leads == 2) {
                    j_num = R_dif_i;
                }
                if (EcgTrait_Index_R[leads] < R_min) {
                    R_min = EcgTrait_Index_R[leads];
                    R_min_index = leads;
                    R_dif_minIndex = R_dif_i;
                }
                if (EcgTrait_Index_R[leads] > R_max) {
                    R_max = EcgTrait_Index_R[leads];
                    R_max_index = leads;
                    R_dif_maxIndex = R_dif_i;
                }
                R_dif_i++;
            }
        }

        // Merging needs at least two leads; if their positions span more than 50 samples the
        // earliest is dropped, which still leaves one, so num_RR is never zero.
        if (num_flag >= 2) {

            if (EcgTrait_Index_R[R_max_index] - EcgTrait_Index_R[R_min_index] > 50) {
                Flag[R_min_index] = 0;
            }

            for (int lead = 0; lead < 4; lead++) {
                if (Flag[lead] == 1) {
                    num_RR = num_RR + 1;
                    sum_R = sum_R + EcgTrait_Index_R[lead];
                }
            }
            /*check this record is valid*/
            if (i > (sum_R / num_RR) + 125 && ((sum_R / num_RR) > EcgTrait_Index_R_last + 80)) {
                // The averaged position must be more than 125 samples old and more than 80 past
                // the last accepted R, which gives slower leads time to add their marks. Lead
                // index 1's own position is preferred when it is pending.
                if (Flag[1] == 1) {
                    // index_R and num_QRS grow together, so num_QRS - 1 is the newest entry.
                    num_QRS++;
                    index_R.add(EcgTrait_Index_R[1]);

                    if (num_QRS > 1) {
                        // Rate = 30000 / interval in samples, in integer division, kept only below
                        // 200; e.g. R at 1000 and 1400 gives 75. Both branches act the same
                        // whatever HRrate_i is.
                        if (HRrate_i == 0 && Math.floor(SAMPLE_HITS * 60 / (index_R.get(num_QRS - 1) - index_R.get(num_QRS - 1 - 1))) < 200) {
                            observe_HRrate.add((int) Math.floor(SAMPLE_HITS * 60 / (index_R.get(num_QRS - 1) - index_R.get(num_QRS - 1 - 1))));
                            HRrate_i++;
                            mCalHeartRateFlag = true;
                        } else if (HRrate_i > 0 && Math.floor(SAMPLE_HITS * 60 / (index_R.get(num_QRS - 1) - index_R.get(num_QRS - 1 - 1))) < 200) {
                            observe_HRrate.add((int) Math.floor(SAMPLE_HITS * 60 / (index_R.get(num_QRS - 1) - index_R.get(num_QRS - 1 - 1))));
                            HRrate_i++;
                            mCalHeartRateFlag = true;
                        }
                    }
                    // Accepting a beat clears every pending mark and moves the reference for the
                    // 101-sample check.
                    for (int leads = 0; leads < 4; leads++) {
                        Flag[leads] = 0;
                    }
                    EcgTrait_Index_R_last = index_R.get(num_QRS - 1);
                } else {
                    // Without lead index 1, the mean position of the agreeing leads is stored.
                    num_QRS++;
                    index_R.add(sum_R / num_RR);
                    if (num_QRS > 1) {
                        if (HRrate_i == 0 && Math.floor(SAMPLE_HITS * 60 / (index_R.get(num_QRS - 1) - index_R.get(num_QRS - 1 - 1))) < 200) {
                            observe_HRrate.add((int) Math.floor(SAMPLE_HITS * 60 / (index_R.get(num_QRS - 1) - index_R.get(num_QRS - 1 - 1))));
                            HRrate_i++;
                            mCalHeartRateFlag = true;
                        } else if (HRrate_i > 0 && Math.floor(SAMPLE_HITS * 60 / (index_R.get(num_QRS - 1) - index_R.get(num_QRS - 1 - 1))) < 200) {
                            observe_HRrate.add((int) Math.floor(SAMPLE_HITS * 60 / (index_R.get(num_QRS - 1) - index_R.get(num_QRS - 1 - 1))));
                            HRrate_i++;
                            mCalHeartRateFlag = true;
                        }
                    }
                    for (int leads = 0; leads < 4; leads++) {
                        Flag[leads] = 0;
                    }
                    EcgTrait_Index_R_last = index_R.get(num_QRS - 1);
                }
            }
        }

        // Keeps i at time - 1 for the next call's age check.
        i++;
        // Report only a rate added during this call, as its index and value.
        if (mCalHeartRateFlag && HRrate_i >= 1) {

            int[] bReturnArray = new int[2];
            bReturnArray[0] = HRrate_i - 1;
            bReturnArray[1] = observe_HRrate.get(HRrate_i - 1);
            mCalHeartRateFlag = false;
            return bReturnArray;
        } else {
            mCalHeartRateFlag = false;
            return null;
        }
    }


    /**
     * Ascending bubble sort in place; each pass moves the largest remaining value to the end, and
     * the same array is returned.
     */
    private int[] sortArrayLittleToBig(int[] Arrays) {
        for (int i = 1; i < Arrays.length; i++) {
            for (int j = 0; j < Arrays.length - i; j++) {
                if (Arrays[j] > Arrays[j + 1]) { //最多作n-1次比较，一趟排序是看能否把其中一个数下沉
                    int tempsort = Arrays[j];
                    Arrays[j] = Arrays[j + 1]; //把小数上浮
                    Arrays[j + 1] = tempsort;
                }
            }
        }

        return Arrays;
    }


    /**
     * Restarts processing: with time at 0 the next call runs initialProperty, and clearing the two
     * lists keeps them in step with the num_QRS and HRrate_i counters zeroed there. Fields that
     * initialProperty does not touch, such as the moving sums, noise histories, raw ring position
     * and per-lead rates, keep their values.
     */
    public void resetAllProperty() {
        time = 0;//this means set start time
        EcgTrait_Index_R_last = 0;

        index_R.clear();
        observe_HRrate.clear();
    }


    /**
     * Larger of two ints; returns b when they are equal.
     */
    private int getMax(int a, int b) {
        if (a > b)
            return a;
        else
            return b;
    }

    /**
     * Smaller of two ints; returns a when they are equal.
     */
    private int getMin(int a, int b) {
        if (a > b)
            return b;
        else
            return a;
    }

}
