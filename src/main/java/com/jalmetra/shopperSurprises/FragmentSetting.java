package com.jalmetra.shopperSurprises;

import android.support.v4.app.Fragment;

public class FragmentSetting extends Fragment {
}
