/*
 * Declares an activity that adds no behavior beyond the platform's Activity.
 */
package com.fennolor.libdemo;

import android.app.Activity;

public class MainActivity3 extends Activity
{
}
