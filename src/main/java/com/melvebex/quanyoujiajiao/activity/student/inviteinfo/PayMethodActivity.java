/*
 * Lets the student pay for an invitation by one of three channels and sends each reported outcome
 * to PayResultActivity. init reads the ids and coupon values and shares teach_id and insert_id
 * with WXPayEntryActivity through its static fields. The WeChat row calls WXUtils.toPay, and its
 * result arrives in onNewIntent as an "errCode" extra. The rl_yinlian row calls YLUtils.toPay, and
 * onActivityResult reads a "pay_result" string. The Alipay row first posts check_before_pay, then
 * builds AliPay, whose callbacks land in the aliPay* methods. The "payresult" extra uses -1 for
 * success, 0 for failure or cancel, and 1 for waiting.
 */
package com.melvebex.quanyoujiajiao.activity.student.inviteinfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.activity.BaseActivity;
import com.melvebex.quanyoujiajiao.activity.LoginActivity;
import com.melvebex.quanyoujiajiao.bean.student.AliPayInfoBean;
import com.melvebex.quanyoujiajiao.global.App;
import com.melvebex.quanyoujiajiao.net.NetWorkUtils;
import com.melvebex.quanyoujiajiao.net.StatusUtils;
import com.melvebex.quanyoujiajiao.otherlogin.WXManager;
import com.melvebex.quanyoujiajiao.utils.ClickUtils;
import com.melvebex.quanyoujiajiao.utils.GsonUtils;
import com.melvebex.quanyoujiajiao.utils.UiUtils;
import com.melvebex.quanyoujiajiao.utils.WXUtils;
import com.melvebex.quanyoujiajiao.utils.YLUtils;
import com.melvebex.quanyoujiajiao.wxapi.AliPay;
import com.melvebex.quanyoujiajiao.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.lazzy.payjar.alipay.I_AliPay;

public class PayMethodActivity extends BaseActivity implements View.OnClickListener,I_AliPay.IAliPayLisener {

    private String teach_id;
    private String t_id;
    /**
     * Forwarded as "belongs_id", and only when non-null.
     */
    private String insert_id;
    private String coupon_id;
    private String coupon_cnt;
    private IWXAPI api;
    private AliPayInfoBean aliBean;
    private RelativeLayout rl_yinlian;
    private RelativeLayout rl_weichat;
    private RelativeLayout rl_zhifubao;

    @Override
    public void actrueLoadData() {
        getDataSuccess();
    }

    @Override
    public View actrueCreateSuccessView() {
        return UiUtils.inflateView(R.layout.activity_pay_method);
    }

    @Override
    public void init() {
        App.getInstance().addPayActivity(this);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");

        Intent intent = getIntent();
        teach_id = intent.getStringExtra("teach_id");
        WXPayEntryActivity.teach_id = teach_id;

        t_id = getIntent().getStringExtra("t_id");
        insert_id = getIntent().getStringExtra("insert_id");
        WXPayEntryActivity.belongs_id = insert_id;
        coupon_id = getIntent().getStringExtra("coupon_id");
        coupon_cnt = getIntent().getStringExtra("coupon_cnt");
        // Missing coupon values become empty strings, so the request map and payment helpers get
        // "" rather than null.
        if (coupon_id == null)
            coupon_id = "";

        if (coupon_cnt == null)
            coupon_cnt = "";

        ClickUtils.back(this);
        initTitleBar();
        initView();
        initListener();
    }

    private void initListener() {
        rl_yinlian.setOnClickListener(this);
        rl_weichat.setOnClickListener(this);
        rl_zhifubao.setOnClickListener(this);
    }

    private void initView() {
        rl_yinlian = (RelativeLayout) findViewById(R.id.rl_yinlian);
        rl_weichat = (RelativeLayout) findViewById(R.id.rl_weichat);
        rl_zhifubao = (RelativeLayout) findViewById(R.id.rl_zhifubao);
    }


    private void initTitleBar() {
        TextView tv_middle = (TextView) findViewById(R.id.tv_middle);
        tv_middle.setText("支付方式");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_weichat:
                // Without the WeChat client the click only shows a toast, and no payment starts.
                if (!WXManager.instance().isWXAppInstalled()) {
                    UiUtils.showToast("请先安装最新版微信客户端");
                    break;
                }
                Log.i("pay", "微信支付开始");
                WXUtils.toPay(this, v, teach_id, coupon_id, coupon_cnt, api, t_id, insert_id);
                break;
            case R.id.rl_zhifubao:
                // Alipay needs order details built by the server first, so this starts with a
                // request and not the payment.
                getAliPayINfo();
                break;
            case R.id.rl_yinlian:
                YLUtils.toPay(this, v, teach_id, coupon_id, coupon_cnt, t_id, insert_id);
                break;
        }
    }

    /**
     * Does nothing until getAliPayINfo has stored aliBean. Registering this activity as the
     * listener is how aliPaySuccess, aliPayFail and aliPayWait get called.
     */
    private void AliPay() {
        if (aliBean != null) {
            Log.i("alipay", "before pay    " + aliBean.toString());
            // Order number, subject, body and amount all come from the server's response, not from
            // this screen's extras.
            AliPay aliPay = new AliPay(PayMethodActivity.this, aliBean.getOrder_sn(), aliBean.getSubject(), aliBean.getBody(), aliBean.getAmount());
            aliPay.setPayLisener(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // -806 is the fallback when the intent carries no errCode; it matches none of the branches
        // below, so nothing is shown.
        errCode = intent.getIntExtra("errCode", -806);
        // Success opens PayResultActivity without a "payresult" extra, unlike the other channels,
        // which send -1.
        if (errCode == BaseResp.ErrCode.ERR_OK) {
            Intent intent2 = new Intent(this, PayResultActivity.class);
            intent2.putExtra("coupon_id", coupon_id);
            intent2.putExtra("teach_id", teach_id);
            intent2.putExtra("belongs_id", insert_id);
            startActivity(intent2);
        } else {
            // Only a general error and a user cancel show a dialog; any other code leaves the page
            // as it is.
            String msg = "";
            if (errCode == BaseResp.ErrCode.ERR_COMM) {
                msg = "支付失败！";
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("支付结果通知");
                builder.setMessage(msg);
                builder.setInverseBackgroundForced(true);
                builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            } else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                msg = "用户取消了支付";
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("支付结果通知");
                builder.setMessage(msg);
                builder.setInverseBackgroundForced(true);
                builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        }
    }

    /**
     * Last WeChat result code read in onNewIntent.
     */
    private int errCode;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no data intent is ignored.
        if (data != null) {
            String str = data.getExtras().getString("pay_result");
            // The recognised values map to payresult -1 for "success" and 0 for both "fail" and
            // "cancel". Matching ignores case, and any other value starts nothing.
            if (str.equalsIgnoreCase("success")) {
                Intent intent2 = new Intent(this, PayResultActivity.class);
                intent2.putExtra("payresult", -1);
                if (insert_id != null) {
                    intent2.putExtra("belongs_id", insert_id);
                }
                intent2.putExtra("coupon_id", coupon_id);
                intent2.putExtra("teach_id", teach_id);
                startActivity(intent2);
            } else if (str.equalsIgnoreCase("fail")) {
                Intent intent2 = new Intent(this, PayResultActivity.class);
                intent2.putExtra("coupon_id", coupon_id);
                intent2.putExtra("teach_id", teach_id);
                if (insert_id != null) {
                    intent2.putExtra("belongs_id", insert_id);
                }
                intent2.putExtra("payresult", 0);
                startActivity(intent2);
            } else if (str.equalsIgnoreCase("cancel")) {
                Intent intent2 = new Intent(this, PayResultActivity.class);
                intent2.putExtra("teach_id", teach_id);
                if (insert_id != null) {
                    intent2.putExtra("belongs_id", insert_id);
                }
                intent2.putExtra("coupon_id", coupon_id);
                intent2.putExtra("payresult", 0);
                startActivity(intent2);
            }
        }
    }

    @Override
    public void aliPayFail() {
        Intent intent = new Intent(this, PayResultActivity.class);
        intent.putExtra("payresult", 0);
        if (insert_id != null) {
            intent.putExtra("belongs_id", insert_id);
        }
        intent.putExtra("coupon_id", coupon_id);
        intent.putExtra("teach_id", teach_id);
        startActivity(intent);

    }

    @Override
    public void aliPaySuccess() {
        Intent intent2 = new Intent(this, PayResultActivity.class);
        intent2.putExtra("payresult", -1);
        if (insert_id != null) {
            intent2.putExtra("belongs_id", insert_id);
        }
        intent2.putExtra("coupon_id", coupon_id);
        intent2.putExtra("teach_id", teach_id);
        startActivity(intent2);
    }

    @Override
    public void aliPayWait() {
        // 等待网站返回结果
        Intent intent2 = new Intent(this, PayResultActivity.class);
        intent2.putExtra("payresult", 1);
        if (insert_id != null) {
            intent2.putExtra("belongs_id", insert_id);
        }
        intent2.putExtra("teach_id", teach_id);
        startActivity(intent2);

    }

    /**
     * Posts the order to check_before_pay with pay_type "2". On success the "data" object is
     * parsed into aliBean and AliPay() runs. A not-logged-in status exits to LoginActivity, and
     * any other status shows the server's msg. The request is tagged "PAY" so that onDestroy can
     * cancel it.
     */
    private void getAliPayINfo() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("teach_id", teach_id);
        map.put("t_id", t_id);
        map.put("pay_type", "2");
        map.put("coupon_id", coupon_id);
        map.put("coupon_cnt", coupon_cnt);
        if (insert_id != null) {
            // belongs_id is sent only when an insert_id came with the intent.
            map.put("belongs_id", insert_id);
            Log.i("insert_id", "insert_id----------   " + insert_id);
        }
        // 支付前校验订单
        NetWorkUtils.requestJsonObject(Request.Method.POST, "https://api.example/teach?f=check_before_pay", new NetWorkUtils.OnJsonObjectFinishListener() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    String status = result.getString("status");
                    if (StatusUtils.SUCCESS.equals(status)) {
                        JSONObject data = result.getJSONObject("data");
                        Log.i("alipay", "data      " + data.toString());
                        aliBean = null;
                        aliBean = GsonUtils.jsonToBean(data.toString(), AliPayInfoBean.class);
                        Log.i("alipay", aliBean.toString());
                        AliPay();
                    } else if (StatusUtils.UNLOGIN.equals(status)) {
                        Intent i = new Intent(PayMethodActivity.this, LoginActivity.class);
                        App.getInstance().activityexit();
                        startActivity(i);
                    } else { // 报错
                        UiUtils.showToast(result.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(VolleyError error) {
                // A network failure only shows a toast; aliBean keeps whatever it held before.
                UiUtils.showToast("请检查您的网络");
            }
        }, map, "PAY", this, false);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending check_before_pay request so its response is not delivered after this
        // activity is destroyed.
        App.getRequestQueen().cancelAll("PAY");

    }


}
