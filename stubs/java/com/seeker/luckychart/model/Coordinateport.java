// Stand-in for LuckyChart: a rectangle in chart units (x = sample index, y = value).
package com.seeker.luckychart.model;

public class Coordinateport {

    public float left;
    public float top;
    public float right;
    public float bottom;

    public Coordinateport(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public float width() {
        return right - left;
    }
}
