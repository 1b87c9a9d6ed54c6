package com.jalmetra.shopperSurprises;

import android.app.Activity;

public class ActivityMap extends Activity {
}
