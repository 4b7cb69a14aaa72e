/*
 * Holds one background band for a chart, with no setters: values from start to stop on the
 * vertical axis are filled with color.
 */
package com.brarivik.paxz.widget;

/**
 * 图表背景色带: 纵轴 start 到 stop 之间填充 color
 */
public class BgColor {

	private float start;
	private float stop;
	private int color;

	public BgColor(float start, float stop, int color) {
		this.start = start;
		this.stop = stop;
		this.color = color;
	}

	public float getStart() {
		return start;
	}

	public float getStop() {
		return stop;
	}

	public int getColor() {
		return color;
	}
}
