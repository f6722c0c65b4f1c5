/*
 * Empty activity subclass with no behavior beyond the Activity defaults.
 */
package com.calletor.activity;

import android.app.Activity;

public class EatingActivity extends  Activity{

}
