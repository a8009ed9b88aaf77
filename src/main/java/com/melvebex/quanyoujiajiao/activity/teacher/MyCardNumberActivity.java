/*
 * Lets a teacher view and change the bank card used for payouts. On load it fetches the first
 * saved card and keeps it in cardInfo; once the screen is built, the bank icon, name and number
 * are filled from it, and they stay empty when no card was returned. Tapping the bank row opens a
 * picker that writes the chosen icon and name into the views. Confirm reads those views back,
 * checks them and posts them, and closes the screen when the server reports success.
 */
package com.melvebex.quanyoujiajiao.activity.teacher;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.activity.BaseActivity;
import com.melvebex.quanyoujiajiao.bean.teacher.MyCard;
import com.melvebex.quanyoujiajiao.global.App;
import com.melvebex.quanyoujiajiao.net.NetWorkUtils;
import com.melvebex.quanyoujiajiao.net.StatusUtils;
import com.melvebex.quanyoujiajiao.utils.ClickUtils;
import com.melvebex.quanyoujiajiao.utils.GsonUtils;
import com.melvebex.quanyoujiajiao.utils.MyTextWatcher;
import com.melvebex.quanyoujiajiao.utils.UiUtils;
import com.melvebex.quanyoujiajiao.view.SelectBankDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCardNumberActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_bank_icon;
    private TextView tv_bank_name;
    private EditText et_card_number;
    private TextView tv_confirm;
    private RelativeLayout rl_bank;
    /**
     * First card of the server reply; it stays null when the list is missing or empty, and init
     * checks it to decide whether to prefill the fields.
     */
    private MyCard.Data cardInfo;

    @Override
    public void actrueLoadData() {
        getMyCard();
    }

    @Override
    public View actrueCreateSuccessView() {
        return UiUtils.inflateView(R.layout.activity_card_number_teacher);
    }

    @Override
    public void init() {
        ClickUtils.back(this);
        initTitleBar();
        initView();
        initOnclickLitener();
        App.getInstance().addActivity(this);
        // Runs only when getMyCard has already stored a card, and only after initView, because
        // initData writes into the views found there.
        if (cardInfo != null)
            initData();
    }

    public void getMyCard() {
        String url = "https://tutoring.example/resource?f=get_mycard&limit=1";
        NetWorkUtils.requestJsonObject(Request.Method.GET, url, new NetWorkUtils.OnJsonObjectFinishListener() {
            @Override
            public void onSuccess(JSONObject result) {
                String jsonStr = result.toString();
                System.out.println(result.toString());
                MyCard card = GsonUtils.jsonToBean(jsonStr, MyCard.class);
                ArrayList<MyCard.Data> data = card.data;
                // Only the first entry is kept; the request asks for at most one with limit=1.
                if (data != null && data.size() > 0) {
                    cardInfo = data.get(0);
                }
                // cardInfo is assigned before the reply is handed to getDataIng, so anything that
                // runs from that call already sees the loaded card.
                getDataIng(result);
            }

            @Override
            public void onFailure(VolleyError error) {
                getDataFailer();
            }
        }, null, "get_mycard", this, true);
    }

    private void initOnclickLitener() {
        tv_confirm.setOnClickListener(this);
        rl_bank.setOnClickListener(this);
    }

    public void initData() {
        ArrayList<String> list = new ArrayList<>();
        // The bank names are copied into a list so indexOf can locate the saved bank, and names
        // and images are read with the same index. For example, if cardInfo.bank equals names[2],
        // images[2] becomes the icon.
        for (int i = 0; i < SelectBankDialog.names.length; i++) {
            list.add(SelectBankDialog.names[i]);
        }
        int indexOf = list.indexOf(cardInfo.bank);
        iv_bank_icon.setImageResource(SelectBankDialog.images[indexOf]);
        tv_bank_name.setText(cardInfo.bank);
        et_card_number.setText(cardInfo.card_no);
    }

    private void initView() {
        iv_bank_icon = (ImageView) findViewById(R.id.iv_bank_icon);
        tv_bank_name = (TextView) findViewById(R.id.tv_bank_name);
        et_card_number = (EditText) findViewById(R.id.et_card_number);
        // updateCard and isBankCard remove every space when they read this field back, so spacing
        // in the field never reaches the check or the server.
        et_card_number.addTextChangedListener(new MyTextWatcher(et_card_number));
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        rl_bank = (RelativeLayout) findViewById(R.id.rl_bank);
    }

    private void initTitleBar() {
        findViewById(R.id.tv_right).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_middle)).setText("我的卡号");
    }

    /**
     * 选择银行
     */
    private void showSelectBankDialog() {
        SelectBankDialog selectBankDialog = new SelectBankDialog(this, new SelectBankDialog.OnFinishListener() {
            @Override
            public void completed(int imagesResID, String name) {
                // Only the views change here and nothing is stored; updateCard later reads the
                // bank name back from tv_bank_name.
                iv_bank_icon.setImageResource(imagesResID);
                tv_bank_name.setText(name);
            }
        });
        selectBankDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_bank:
                showSelectBankDialog();
                break;
            case R.id.tv_confirm:
                updateCard();
                break;
            default:
                break;
        }
    }

    private void updateCard() {
        String card_number = et_card_number.getText().toString().replace(" ", "");
        String bank_name = tv_bank_name.getText().toString().trim();
        // The checks run in order: an empty bank name stops first, then a bad number, and the
        // request is sent only when both pass.
        if ("".equals(bank_name)) {
            UiUtils.showToast("请选择银行类型");
        } else if (!isBankCard()) {
            UiUtils.showToast("请输入正确的银行卡号");
        } else {
            HashMap<String, String> map = new HashMap<>();
            map.put("bank_name", bank_name);
            map.put("card_no", card_number);
            NetWorkUtils.requestJsonObject(Request.Method.POST, "https://tutoring.example/profile?f=update_card", new NetWorkUtils.OnJsonObjectFinishListener() {
                @Override
                public void onSuccess(JSONObject result) {
                    try {
                        // A success status shows the server message and closes the screen. Status
                        // "1005" gets the same invalid-number toast as the local check. Any other
                        // status shows the server message and keeps the screen open.
                        if (StatusUtils.SUCCESS.equals(result.getString("status"))) {
                            UiUtils.showToast(result.getString("msg"));
                            finish();
                        } else if ("1005".equals(result.getString("status"))) {
                            UiUtils.showToast("请输入正确的银行卡号");
                        } else {
                            UiUtils.showToast(result.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        UiUtils.showToast("设置卡号失败");
                    }
                }

                @Override
                public void onFailure(VolleyError error) {
                    UiUtils.showToast("请检查你的网络");
                }
            }, map, "update_card", this, true);
        }
    }

    private boolean isBankCard() {
        // The check runs after spaces are removed, so a 16-digit number typed in groups of four
        // passes, while 15 digits, 20 digits, a letter or a dash fails.
        String regex = "^[0-9]{16,19}$"; //16到19位数字的银行卡号
        String card_number = et_card_number.getText().toString().replace(" ", "");
        if (card_number.matches(regex)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels queued requests tagged update_card, the tag that updateCard passes, so a late
        // save reply is not delivered to this closed screen.
        App.getRequestQueen().cancelAll("update_card");
    }
}
