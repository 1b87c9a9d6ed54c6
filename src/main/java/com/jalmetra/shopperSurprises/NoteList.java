package com.jalmetra.shopperSurprises;

import android.app.Activity;

public class NoteList extends Activity {
}
