/*
 * Declares two callbacks that notify listeners of family or assessment data changes.
 */
package com.brarivik.paxz.api;

public interface HeartRateDataChangeListener {
    void myFmailyDataChange();  // 亲人配置数据。

    void myAssessDataChange(); //评估配置数据。
}
