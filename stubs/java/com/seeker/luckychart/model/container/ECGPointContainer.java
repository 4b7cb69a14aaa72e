// Stand-in for LuckyChart: the samples of one ECG trace, each placed at its index, with the drawing flags for R peaks and noise.
package com.seeker.luckychart.model.container;

import com.seeker.luckychart.model.ECGPointValue;

public class ECGPointContainer {

    private final ECGPointValue[] values;
    private boolean drawRpeak = true;
    private boolean drawNoise;

    private ECGPointContainer(ECGPointValue[] values) {
        this.values = values;
        for (int i = 0; i < values.length; i++) {
            values[i].setCoorX(i);
        }
    }

    public static ECGPointContainer create(ECGPointValue[] values) {
        return new ECGPointContainer(values);
    }

    public ECGPointValue[] getValues() {
        return values;
    }

    public void setDrawRpeak(boolean drawRpeak) {
        this.drawRpeak = drawRpeak;
    }

    public boolean isDrawRpeak() {
        return drawRpeak;
    }

    public void setDrawNoise(boolean drawNoise) {
        this.drawNoise = drawNoise;
    }

    public boolean isDrawNoise() {
        return drawNoise;
    }
}
