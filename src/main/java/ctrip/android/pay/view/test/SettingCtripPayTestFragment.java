package ctrip.android.pay.view.test;

import androidx.fragment.app.Fragment;

/**
 * The pay settings of the test environment. HYBRID_LOCAL_PARAM: the H5 pay jobs read their
 * param from the local file Commlog/PAY_hybrid_local_param.txt instead of the page's.
 */
public class SettingCtripPayTestFragment extends Fragment {
    public static boolean HYBRID_LOCAL_PARAM = false;
}
