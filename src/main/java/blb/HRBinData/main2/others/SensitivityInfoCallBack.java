/*
 * Receives the vertical scale a chart view picks, sent as ten times the factor.
 */
package blb.HRBinData.main2.others;

public interface SensitivityInfoCallBack {
    void sensitivityInfoReady(int sensitivity);
}
