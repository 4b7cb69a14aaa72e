// Stand-in for LuckyChart: one ECG sample; its x is its place in the container.
package com.seeker.luckychart.model;

public class ECGPointValue {

    private float coorX;
    private float coorY;

    public void setCoorX(float coorX) {
        this.coorX = coorX;
    }

    public float getCoorX() {
        return coorX;
    }

    public void setCoorY(float coorY) {
        this.coorY = coorY;
    }

    public float getCoorY() {
        return coorY;
    }
}
