package blb.HRBinData.main2.bean;

/**
 * One package already expanded to the 12 leads (I, II, III, aVR, aVL, aVF, V1..V6), N samples each.
 */
public class EffectivePackageData12Leads {
    private short[][] mData;

    public EffectivePackageData12Leads(short[][] data) {
        this.mData = data;
    }

    public short[][] getDataFromPackage() {
        return mData;
    }

    public short[] getOneGuideDataSet() {
        return mData[0];
    }
}
