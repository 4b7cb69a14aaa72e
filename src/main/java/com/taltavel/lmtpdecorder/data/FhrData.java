package com.taltavel.lmtpdecorder.data;

/**
 * One decoded reading of the fetal monitor: fetal heart rate (bpm, 0 = none), contraction
 * pressure (TOCO, 0..100), fetal movement value, the status flags (fhrSignal quality 0..3, afm /
 * fm / toco flags 0 or 1), battery level 0..3 and which of the three values the frame carries.
 */
public class FhrData {
    public int fhr1;
    public int toco;
    public int afm;
    public byte fhrSignal;
    public byte afmFlag;
    public byte fmFlag;
    public byte tocoFlag;
    public byte devicePower;
    public int isHaveFhr1;
    public int isHaveToco;
    public int isHaveAfm;

    @Override
    public String toString() {
        return "FhrData [fhr1=" + fhr1 + ", toco=" + toco + ", afm=" + afm + ", fhrSignal=" + fhrSignal
                + ", afmFlag=" + afmFlag + ", fmFlag=" + fmFlag + ", tocoFlag=" + tocoFlag
                + ", devicePower=" + devicePower + ", isHaveFhr1=" + isHaveFhr1 + ", isHaveToco="
                + isHaveToco + ", isHaveAfm=" + isHaveAfm + "]";
    }
}
