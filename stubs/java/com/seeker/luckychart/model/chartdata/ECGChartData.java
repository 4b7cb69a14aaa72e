// Stand-in for LuckyChart: the data an ECGChartView draws (one trace).
package com.seeker.luckychart.model.chartdata;

import com.seeker.luckychart.model.container.ECGPointContainer;

public class ECGChartData {

    private final ECGPointContainer container;

    private ECGChartData(ECGPointContainer container) {
        this.container = container;
    }

    public static ECGChartData create(ECGPointContainer container) {
        return new ECGChartData(container);
    }

    public ECGPointContainer getContainer() {
        return container;
    }
}
