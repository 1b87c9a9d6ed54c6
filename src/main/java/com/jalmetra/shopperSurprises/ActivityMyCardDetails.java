package com.jalmetra.shopperSurprises;

import android.app.Activity;

public class ActivityMyCardDetails extends Activity {
}
