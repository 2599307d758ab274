package com.bq4.sdk2.base;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the SDK's own screens; KyzhSdk.finishAllSdkActivity closes every instance of it.
 */
public class KyzhBaseActivity extends FragmentActivity {
}
