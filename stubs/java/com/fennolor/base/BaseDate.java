// Stand-in for the finger-oximeter library's data types (com.fennolor.base.BaseDate).
package com.fennolor.base;

public class BaseDate {
    /** One point of the pulse wave. */
    public static class Wave {
        public final int data;

        public Wave(int data) {
            this.data = data;
        }
    }
}
