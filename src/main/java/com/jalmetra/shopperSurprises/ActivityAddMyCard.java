package com.jalmetra.shopperSurprises;

import android.app.Activity;

public class ActivityAddMyCard extends Activity {
}
