package org.cocos2dx.lib;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceHelperTest {

    /** Every layout the code looks up by name. */
    private static final String[] LAYOUTS = ("bq4_activity_browser kyzh_activity_browser kyzh_activity_login"
            + " kyzh_activity_pay_2 kyzh_activity_weal kyzh_activity_weal_land kyzh_dialog_gonggao kyzh_dialog_quick"
            + " kyzh_dialog_usertips kyzh_dialog_verify kyzh_fragment_addnum kyzh_fragment_addnumlogin kyzh_fragment_ball"
            + " kyzh_fragment_changenum kyzh_fragment_changepsw kyzh_fragment_fastlogin kyzh_fragment_kefu"
            + " kyzh_fragment_loginresult kyzh_fragment_notice kyzh_fragment_noticedetail kyzh_fragment_pay"
            + " kyzh_fragment_payrecord kyzh_fragment_phone kyzh_fragment_phonelogin kyzh_fragment_register"
            + " kyzh_fragment_small kyzh_fragment_userlogin kyzh_fragment_verify kyzh_item_account kyzh_item_ball_type1"
            + " kyzh_item_ball_type2 kyzh_item_ball_type3 kyzh_item_ball_type4 kyzh_item_kefu kyzh_item_news"
            + " kyzh_item_payhistory kyzh_item_paymoney kyzh_item_payway kyzh_item_smalllist kyzh_loadmore"
            + " kyzh_pop_float_webview kyzh_round_view kyzh_titleview kyzh_loading_view").split(" ");

    @Test
    public void everyLayoutTheCodeNamesInflates() {
        // Inflated with an activity's themed context so theme attributes in the layouts resolve.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (String name : LAYOUTS) {
            int id = ResourceHelper.getLayoutId(name);
            // 0 means no resource by that name. The name is the message, so the missing one is
            // shown.
            assertNotEquals(name, 0, id);
            // Attaching to a real parent applies layout params, so any layout that fails to
            // inflate fails here.
            assertNotNull(name, LayoutInflater.from(activity).inflate(id, new FrameLayout(activity), true));
        }
        assertNotEquals(0, ResourceHelper.getStyleId("kyzhPactDialog"));
        assertNotEquals(0, ResourceHelper.getDrawableId("logo_new_round"));
    }

    @Test
    public void printingTheRawResourceOfId0DoesNotCrash() {
        // There is no assertion; the test passes as long as the call does not throw.
        FileUtil.printRawResource(RuntimeEnvironment.getApplication());
    }
}
