/*
 * Shows a top-up screen. It reads the account and coin balance from the JSON content of the Nav
 * given to newInstance, then fetches preset amounts and payment methods with PayApi.loadPayConfig.
 * The user either taps a preset or types an amount, and also picks a payment method. The chosen
 * amount is kept in selectedAmount, and the selection flags sit on the Goods and PayMent items,
 * which the grid adapters redraw after each change. Submitting calls PayApi.createPayOrder and
 * opens the returned URL through the browser route. setupViews must run before loadConfig, because
 * the config callback fills the adapters that setupViews creates.
 */
package com.bq4.sdk2.pager.weal.fragment.pay;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.bq4.sdk2.beans.Goods;
import com.bq4.sdk2.beans.Nav;
import com.bq4.sdk2.beans.PayConfigBean;
import com.bq4.sdk2.listener.RequestListener;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bq4.sdk2.widget.TitleView;

import java.util.ArrayList;

import org.cocos2dx.lib.ResourceHelper;
import org.cocos2dx.lib.ToastUtils;
import org.cocos2dx.lib.NavRouter;
import org.cocos2dx.lib.PayMoneyAdapter;
import org.cocos2dx.lib.PayApi;
import org.cocos2dx.lib.PayWayAdapter;

public class BuyCoinFragment extends Fragment {
    public Nav nav;
    public GridView moneyGrid;
    public GridView payWayGrid;
    public EditText moneyEdit;
    public TextView submitView;
    public TextView accountView;
    public TextView coidView;
    /**
     * Amount sent to createPayOrder: the name of the tapped preset or the trimmed text typed into
     * the field. While it is null or empty, submit shows a toast and sends no order.
     */
    public String selectedAmount;
    /**
     * Preset amounts built from the config strings. Each Goods name is the amount itself, and its
     * select flag drives the highlight drawn by goodsAdapter.
     */
    public ArrayList<Goods> goods = new ArrayList();
    /**
     * Replaced by the list in the config response. A tap on the pay-way grid clears every flag and
     * sets the tapped one, and submit looks for a set flag.
     */
    public ArrayList<PayConfigBean.Data.PayMent> payments = new ArrayList();
    public PayMoneyAdapter goodsAdapter;
    public PayWayAdapter payAdapter;

    public BuyCoinFragment() {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceHelper.getLayoutId("kyzh_fragment_pay"),container,false);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The Nav comes from the bundle that newInstance fills. A fragment made through the bare
        // constructor has no arguments, so getArguments returns null and this line throws.
        this.nav = (Nav) this.getArguments().getSerializable("nav");
        TitleView titleView = view.findViewById(ResourceHelper.getViewId("titleView"));
        this.moneyGrid = view.findViewById(ResourceHelper.getViewId("gridMoney"));
        this.payWayGrid = view.findViewById(ResourceHelper.getViewId("gridPayWay"));
        this.moneyEdit = view.findViewById(ResourceHelper.getViewId("edtMoney"));
        this.submitView = view.findViewById(ResourceHelper.getViewId("tvSubmit"));
        this.accountView = view.findViewById(ResourceHelper.getViewId("tvAccount"));
        this.coidView = view.findViewById(ResourceHelper.getViewId("tvCoid"));
        titleView.setTitle("平台币充值", ResourceHelper.getColorId("kyzh_font_33"), true, false);
        // Close returns to the previous fragment when nav.getBack() is true, and otherwise
        // finishes the hosting activity.
        titleView.getClose().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (BuyCoinFragment.this.nav.getBack()) {
                    BuyCoinFragment.this.getActivity().getSupportFragmentManager().popBackStack();
                } else {
                    BuyCoinFragment.this.getActivity().finish();
                }

            }
        });
        // setupViews creates both adapters before loadConfig can call back into them. Clearing
        // focus afterwards leaves the amount field unfocused at start.
        this.setupViews();
        this.loadConfig();
        this.moneyEdit.clearFocus();
    }

    public final void loadConfig() {
        PayApi.loadPayConfig(new RequestListener<PayConfigBean.Data>() {

            @Override
            public void error(String msg) {
                ToastUtils.showShortToast(msg);
            }

            @Override
            public void onSuccess(PayConfigBean.Data data) {
                // Goods are rebuilt from the plain amount strings in the response, all unselected,
                // so a reload drops any earlier highlight.
                BuyCoinFragment.this.goods.clear();

                for (String text : data.getGoods()) {

                    Goods good = new Goods();
                    good.setName(text);
                    good.setSelect(false);
                    BuyCoinFragment.this.goods.add(good);

                }
                BuyCoinFragment.this.payments = data.getPayment();
                BuyCoinFragment.this.goodsAdapter.setGoods(BuyCoinFragment.this.goods);
                BuyCoinFragment.this.payAdapter.setItems(BuyCoinFragment.this.payments);
            }
        });
    }


    public final void setupViews() {
        String content = this.nav.getContent();
        // The nav content must be a JSON object with account and coin keys. Other text fails to
        // parse, and a missing key makes get return null, so toString throws.
        JsonObject params = (new JsonParser()).parse(content).getAsJsonObject();
        // Values are read as JSON text, so the surrounding quotes are stripped
        String account = params.get("account").toString().replace("\"", "");
        String coin = params.get("coin").toString().replace("\"", "");
        this.coidView.setText(coin);
        this.accountView.setText(account);
        this.moneyEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Any edit of the field makes the typed text the amount and removes every preset
            // highlight. Typing 50 sets selectedAmount to "50", and the button reads 确认充值：50元.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                BuyCoinFragment.this.selectedAmount = BuyCoinFragment.this.moneyEdit.getText().toString().trim();
                BuyCoinFragment.this.submitView.setText(String.format("确认充值：%s元", BuyCoinFragment.this.moneyEdit.getText().toString().trim()));

                for (int i = 0; i < BuyCoinFragment.this.goods.size(); ++i) {
                    BuyCoinFragment.this.goods.get(i).setSelect(false);
                }

                BuyCoinFragment.this.goodsAdapter.setGoods(BuyCoinFragment.this.goods);
            }

            public void afterTextChanged(Editable s) {
            }
        });
        this.moneyEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus only clears the preset highlights. selectedAmount keeps its
                // earlier value until the text actually changes.
                if (hasFocus) {
                    for (int i = 0; i < BuyCoinFragment.this.goods.size(); ++i) {
                        BuyCoinFragment.this.goods.get(i).setSelect(false);
                    }
                    BuyCoinFragment.this.goodsAdapter.setGoods(BuyCoinFragment.this.goods);
                }

            }
        });
        this.goodsAdapter = new PayMoneyAdapter(this.getActivity());
        this.moneyGrid.setAdapter(this.goodsAdapter);
        this.payAdapter = new PayWayAdapter(this.getActivity());
        this.payWayGrid.setAdapter(this.payAdapter);
        this.setupListeners();
    }

    public static BuyCoinFragment newInstance(Nav nav) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("nav", nav);
        BuyCoinFragment fragment = new BuyCoinFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public final void setupListeners() {
        this.moneyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Clearing the field comes first because setText("") fires the text watcher, which
            // empties selectedAmount and unselects every preset. Only after that are the tapped
            // preset marked and its name stored.
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BuyCoinFragment.this.moneyEdit.setText("");
                BuyCoinFragment.this.moneyEdit.clearFocus();

                for (int i = 0; i < BuyCoinFragment.this.goods.size(); ++i) {
                    BuyCoinFragment.this.goods.get(i).setSelect(false);
                }

                BuyCoinFragment.this.goods.get(position).setSelect(true);
                BuyCoinFragment.this.goodsAdapter.setGoods(BuyCoinFragment.this.goods);
                BuyCoinFragment.this.selectedAmount = BuyCoinFragment.this.goods.get(position).getName();
                BuyCoinFragment.this.submitView.setText(String.format("确认充值：%s元", BuyCoinFragment.this.selectedAmount));
            }
        });
        this.payWayGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // After a tap exactly one payment method is flagged: all flags are cleared, then
                // the tapped one is set and the grid redrawn.
                for (int i = 0; i < BuyCoinFragment.this.payments.size(); ++i) {
                    BuyCoinFragment.this.payments.get(i).setSelect(false);
                }

                BuyCoinFragment.this.payments.get(position).setSelect(true);
                BuyCoinFragment.this.payAdapter.setItems(BuyCoinFragment.this.payments);
            }
        });
        this.submitView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Submission needs both an amount and a payment method. Each missing piece stops
                // with its own toast and sends no request.
                if (TextUtils.isEmpty(BuyCoinFragment.this.selectedAmount)) {
                    ToastUtils.showShortToast("请选择要充值的金额");
                } else {
                    int selectedPayment = -1;

                    // The scan keeps the last flagged index. -1 means no method has been picked
                    // yet.
                    for (int i = 0; i < BuyCoinFragment.this.payments.size(); ++i) {
                        if (BuyCoinFragment.this.payments.get(i).getSelect()) {
                            selectedPayment = i;
                        }
                    }

                    if (selectedPayment == -1) {
                        ToastUtils.showShortToast("请选择充值方式");
                    } else {
                        PayApi.createPayOrder(BuyCoinFragment.this.selectedAmount, BuyCoinFragment.this.payments.get(selectedPayment).getType(), new RequestListener<String>() {

                            @Override
                            public void error(String msg) {
                                ToastUtils.showShortToast(msg);
                            }

                            @Override
                            public void onSuccess(String url) {
                                // The response is a payment page URL, opened through the browser
                                // route. isAdded skips the jump when the fragment has left its
                                // activity during the request, since getActivity could then be
                                // null.
                                if (isAdded()) NavRouter.jumpTo(BuyCoinFragment.this.getActivity(), (new Nav.NavBuilder("平台币充值", NavRouter.BROWSER)).setUrl(url).build());
                            }
                        });
                    }
                }
            }
        });
    }
}
